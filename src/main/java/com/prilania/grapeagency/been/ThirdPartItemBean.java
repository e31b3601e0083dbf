/*
 * Holds one linked third-party account from the othersns array: its type, open id, access token
 * and expiry, all as strings, with "" for any key the object lacks.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class ThirdPartItemBean extends BaseBean<ThirdPartItemBean> {
	public String type;
	public String open_id;
	public String expire;
	public String access_token;

	@Override
	public ThirdPartItemBean parseJSON(JSONObject jsonObj) {
		// jsonObj must not be null, because every field read calls into it directly.
		type = jsonObj.optString("type");
		open_id = jsonObj.optString("open_id");
		expire = jsonObj.optString("expire");
		access_token = jsonObj.optString("access_token");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public ThirdPartItemBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
