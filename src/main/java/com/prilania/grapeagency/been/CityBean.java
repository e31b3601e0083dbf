/*
 * Holds one city's id and name, read from a JSON object by parseJSON, which fills the fields and
 * returns the same instance for chaining.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class CityBean extends BaseBean<CityBean> {

	public String id;
	public String name;
	
	@Override
	public CityBean parseJSON(JSONObject jsonObj) {
		// optString gives an empty string for a missing key.
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public CityBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}	
	
}
