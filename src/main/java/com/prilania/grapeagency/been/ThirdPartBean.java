/*
 * Parses a third-party login response. It reads the account fields and a token with its expiry as
 * strings, then turns each entry of the "othersns" array into a ThirdPartItemBean appended to
 * othersns.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartBean extends BaseBean<ThirdPartBean> {
	public String code;
	public String state;
	public String userid;
	public String email;
	public String nickname;
	public String pts_token;
	public String expire;
	/**
	 * Created once with the bean and only ever appended to, so parsing twice on one instance keeps
	 * the earlier entries as well.
	 */
	public ArrayList<ThirdPartItemBean> othersns = new ArrayList<ThirdPartItemBean>();

	@Override
	public ThirdPartBean parseJSON(JSONObject jsonObj) {

		code = jsonObj.optString("code");
		state = jsonObj.optString("state");
		userid = jsonObj.optString("userid");
		email = jsonObj.optString("email");
		nickname = jsonObj.optString("nickname");
		pts_token = jsonObj.optString("pts_token");
		expire = jsonObj.optString("expire");
		JSONArray arry = jsonObj.optJSONArray("othersns");
		if (arry == null || arry.length() <= 0) {
			return this;
		}
		for (int i = 0; i < arry.length(); i++) {
			try {
				// An element that is not a JSON object fails this cast with ClassCastException,
				// which the catch below does not cover. Only a JSONException is printed, and then
				// the loop goes on.
				JSONObject obj = (JSONObject) arry.get(i);
				othersns.add(new ThirdPartItemBean().parseJSON(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public ThirdPartBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
