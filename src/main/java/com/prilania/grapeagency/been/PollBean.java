/*
 * Extracts the info text nested inside a reply's "result" object and returns the same instance.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PollBean extends BaseBean<PollBean> {

	public String state;
	public String code;
	public String info;

	@Override
	public PollBean parseJSON(JSONObject jsonObj) {

		// getJSONObject throws when "result" is missing or is not an object. The exception is
		// printed and swallowed, so info stays null and the method still returns this.
		try {
			info = jsonObj.getJSONObject("result").optString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public PollBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
