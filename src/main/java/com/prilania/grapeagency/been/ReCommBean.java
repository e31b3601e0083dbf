/*
 * Parses one recommended wine. Nine string fields are copied by key, the "pics" array becomes a
 * String array, and each object in "reco_info" is passed to RecoInfoBean.parseJSON. ReCommListBean
 * creates one of these for each data element.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReCommBean extends BaseBean<ReCommBean> {

	public String cn_title;
	public String en_title;
	public String price;
	public String selltot;
	public String drink;
	public String wdrink;
	public String favonum;
	public String recotot;
	public String[] pics;
	public String md5id;
	public RecoInfoBean[] reco_info;

	@Override
	public ReCommBean parseJSON(JSONObject jsonObj) {
		cn_title = jsonObj.optString("cn_title");
		en_title = jsonObj.optString("en_title");
		price = jsonObj.optString("price");
		selltot = jsonObj.optString("selltot");
		drink = jsonObj.optString("drink");
		wdrink = jsonObj.optString("wdrink");
		favonum = jsonObj.optString("favonum");
		recotot = jsonObj.optString("recotot");
		md5id = jsonObj.optString("md5id");
		JSONArray picsArray = jsonObj.optJSONArray("pics");
		JSONArray recoInfoArray = jsonObj.optJSONArray("reco_info");
		// pics stays null when the array is missing or empty. Otherwise it has one slot per
		// element, and optString turns each element into text.
		if (picsArray != null && picsArray.length() > 0) {
			pics = new String[picsArray.length()];
			for (int i = 0; i < picsArray.length(); i++) {
				pics[i] = picsArray.optString(i);
			}
		}
		if (recoInfoArray != null && recoInfoArray.length() > 0) {
			reco_info = new RecoInfoBean[recoInfoArray.length()];
			for (int i = 0; i < recoInfoArray.length(); i++) {
				JSONObject recoInfo = recoInfoArray.optJSONObject(i);
				// A non-object element leaves a null slot, so reco_info keeps the array's length
				// and positions. For example, three elements where the second is a string give
				// [bean, null, bean].
				if(recoInfo!=null){
					reco_info[i] = new RecoInfoBean().parseJSON(recoInfo);
				}
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public ReCommBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
