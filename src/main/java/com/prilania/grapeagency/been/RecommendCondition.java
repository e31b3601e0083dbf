/*
 * Parses a reply into two levels. state and code are stored, each "result" element becomes a
 * RecommendConditionItem (a named group), and each of that group's "sub" elements becomes a
 * RecommendConditionMap key/value pair.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendCondition extends BaseBean<RecommendCondition> {
	private static final long serialVersionUID = 1L;

	public String state;

	public String code;

	public ArrayList<RecommendConditionItem> result;

	@Override
	public RecommendCondition parseJSON(JSONObject jsonObj) {

		state = jsonObj.optString("state");

		code = jsonObj.optString("code");

		// Without a "result" array, as in an error reply, result stays an empty list.
		JSONArray resultJSONArray = jsonObj.optJSONArray("result");

		// A new list replaces any earlier one, so calling parseJSON twice does not pile up items.
		result = new ArrayList<RecommendConditionItem>();

		// The null test sits in the loop condition, so a missing array gives zero passes. Each
		// element must still be an object for the item's parseJSON.
		for (int index_i = 0; resultJSONArray != null && index_i < resultJSONArray.length(); index_i++) {
			RecommendConditionItem recommendConditionItem = new RecommendConditionItem()
					.parseJSON(resultJSONArray.optJSONObject(index_i));

			result.add(recommendConditionItem);
		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecommendCondition cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
