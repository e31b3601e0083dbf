/*
 * Holds one country's id and name, read from a JSON object by parseJSON, which returns the same
 * instance for chaining.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class CountryBean extends BaseBean<CountryBean> {
	
	public String id;
	public String name;

	@Override
	public CountryBean parseJSON(JSONObject jsonObj) {
		// optString yields an empty string for a missing key.
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public CountryBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}	
	
}
