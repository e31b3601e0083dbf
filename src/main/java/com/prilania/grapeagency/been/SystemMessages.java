/*
 * Collects message texts from a response envelope. The "info" string of each object in
 * result.sysres is gathered only when state is "1" and code is "AX0001".
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessages extends BaseBean<SystemMessages> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	public String state;
	public String code;
	public ArrayList<String> info;

	@Override
	public SystemMessages parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code = jsonObj.optString("code");
		// optString never returns null, so these equals calls always run. On any other state or
		// code, info stays null.
		if (state.equals("1") && code.equals("AX0001")) {
			// A matching response must carry a "result" object. Otherwise optJSONObject returns
			// null and this chained call throws NullPointerException.
			JSONArray jsonArray = jsonObj.optJSONObject("result").optJSONArray(
					"sysres");
			// An empty or absent list returns early and leaves info null rather than an empty
			// list.
			if (jsonArray == null || jsonArray.length() == 0) {
				return this;
			}
			info = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject infos = jsonArray.optJSONObject(i);
				info.add(infos.optString("info"));
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SystemMessages cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
