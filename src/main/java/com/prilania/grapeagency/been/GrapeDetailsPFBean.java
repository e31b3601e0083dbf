/*
 * Holds one score entry with name, year and value strings, read by parseJSON from a JSON object;
 * GrapeDetailsBean builds its pingfen list from these entries.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class GrapeDetailsPFBean extends BaseBean<GrapeDetailsPFBean> {

	private static final long serialVersionUID = 1L;
	public String name;
	public String year;
	public String value;

	@Override
	public GrapeDetailsPFBean parseJSON(JSONObject jsonObj) {
		// optString gives an empty string for any missing key.
		name = jsonObj.optString("name");
		year = jsonObj.optString("year");
		value = jsonObj.optString("value");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public GrapeDetailsPFBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
