/*
 * Holds the account details returned on login. parseJSON copies six fields from same-named keys
 * and turns missing ones into empty strings. It does not read state or code, which stay null
 * unless assigned directly.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class LoginBean extends BaseBean<LoginBean> {

	public String userid;
	public String email;
	public String nickname;
	public String open_user_id;
	public String pts_token;
	public String expire;
	public String state;
	public String code;

	@Override
	public LoginBean parseJSON(JSONObject jsonObj) {
		userid = jsonObj.optString("userid");
		email = jsonObj.optString("email");
		nickname = jsonObj.optString("nickname");
		open_user_id = jsonObj.optString("open_user_id");
		pts_token = jsonObj.optString("pts_token");
		expire = jsonObj.optString("expire");

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public LoginBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
