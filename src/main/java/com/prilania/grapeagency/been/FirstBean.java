/*
 * Holds one recommended wine entry from the first page: type, titles, price, score, the
 * recommending user's nickname, avatar and id, the recommendation time and text, and picture
 * addresses. parseJSON copies each string field and turns the pics array into a String array.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstBean extends BaseBean<FirstBean> {
	public String type_name;
	public String type_id;
	public String cn_title;
	public String en_title;
	public String price;
	public String score;
	public String nickname;
	public String avaster;
	public String userid;
	public String reco_time;
	public String reco_content;
	public String[] pics;

	@Override
	public FirstBean parseJSON(JSONObject jsonObj) {
		type_name = jsonObj.optString("type_name");
		type_id = jsonObj.optString("type_id");
		cn_title = jsonObj.optString("cn_title");
		en_title = jsonObj.optString("en_title");
		price = jsonObj.optString("price");
		score = jsonObj.optString("score");
		nickname = jsonObj.optString("nickname");
		avaster = jsonObj.optString("avaster");
		userid = jsonObj.optString("userid");
		reco_time = jsonObj.optString("reco_time");
		reco_content = jsonObj.optString("reco_content");

		JSONArray array1 = jsonObj.optJSONArray("pics");
		// pics is created only for a non-empty array, so a missing or empty pics leaves the field
		// null; ["a.jpg","b.jpg"] gives an array of length 2.
		if (null != array1 && array1.length() > 0) {
			pics = new String[array1.length()];
			for (int j = 0; j < array1.length(); j++) {
				// optString turns a non-string element into its text form.
				pics[j] = array1.optString(j);
			}

		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public FirstBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
