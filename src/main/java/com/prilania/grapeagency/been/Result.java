/*
 * Reads only the "state" and "code" entries of a JSON object as strings and ignores everything
 * else, including any "result" payload. Absent entries become empty strings.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class Result extends BaseBean<Result>{
	
	private static final long serialVersionUID = 1L;
	
	public String state;
	
	public String code;

	@Override
	public Result parseJSON(JSONObject jsonObj) {
		state=jsonObj.optString("state");
		
		code=jsonObj.optString("code");
		
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public Result cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
