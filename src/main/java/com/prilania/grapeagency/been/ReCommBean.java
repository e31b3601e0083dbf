package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recommended wine entry with its picture URLs and recommendation records.
 */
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
		JSONArray tempAarray = jsonObj.optJSONArray("pics");
		// Both arrays are read before either is used; an absent or empty one leaves its field null
		// instead of a zero-length array.
		JSONArray tempAarray2 = jsonObj.optJSONArray("reco_info");
		if (tempAarray != null && tempAarray.length() > 0) {
			pics = new String[tempAarray.length()];
			for (int i = 0; i < tempAarray.length(); i++) {
				pics[i] = tempAarray.optString(i);
			}
		}
		if (tempAarray2 != null && tempAarray2.length() > 0) {
			reco_info = new RecoInfoBean[tempAarray2.length()];
			for (int i = 0; i < tempAarray2.length(); i++) {
				JSONObject temp = tempAarray2.optJSONObject(i);
				// Non-object elements leave a null slot in reco_info, so the array length always
				// matches the JSON but entries may be null.
				if(temp!=null){
					reco_info[i] = new RecoInfoBean().parseJSON(temp);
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
