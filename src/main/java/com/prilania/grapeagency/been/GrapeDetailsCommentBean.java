/*
 * Parses a paged comment reply: state and code are always read, while the totals and the comment
 * list are filled only when the status matches and a result object is present. Otherwise those
 * fields keep what they held, which is 0 and null on a new bean. The other conversions all return
 * null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged comment list of a wine, a shop or a recommendation; filled only on state "1" with code
 * "AX0001" and a present "result" object.
 */
public class GrapeDetailsCommentBean extends BaseBean<GrapeDetailsCommentBean> {

	private static final long serialVersionUID = 1L;

	public String state;
	public String code;
	public int total;
	public int totalpage;
	public List<GrapeDetailsCommentDataBean> data;

	@Override
	public GrapeDetailsCommentBean parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code = jsonObj.optString("code");
		// optString gives an empty string for a missing key, so these equals calls never meet
		// null.
		if (state.equals("1") && code.equals("AX0001")) {
			JSONObject result = jsonObj.optJSONObject("result");
			if (result != null) {
				total = result.optInt("total", 0);
				totalpage = result.optInt("totalpage", 0);
				JSONArray array = result.optJSONArray("data");
				if (array != null) {
					// A missing data array leaves data null, not empty.
					data = new ArrayList<GrapeDetailsCommentDataBean>();
					for (int i = 0; i < array.length(); i++) {
						data.add(new GrapeDetailsCommentDataBean().parseJSON(array.optJSONObject(i)));
					}
				}
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public GrapeDetailsCommentBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
