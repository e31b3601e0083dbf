/*
 * Holds one option read from the "key" and "value" entries of a JSON object, both kept as strings.
 * RecommendConditionItem creates one of these for each "sub" element.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class RecommendConditionMap extends BaseBean<RecommendConditionMap> {

	private static final long serialVersionUID = 1L;

	public String key;

	public String value;

	@Override
	public RecommendConditionMap parseJSON(JSONObject jsonObj) {
		// Absent entries give empty strings.
		key = jsonObj.optString("key");

		value = jsonObj.optString("value");

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecommendConditionMap cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
