/*
 * Copies the "tid" and "name" entries of a JSON object into two string fields and returns the same
 * instance. Missing entries become empty strings, because optString is used.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class RecommendDetailsCondition extends BaseBean<RecommendDetailsCondition>{

	private static final long serialVersionUID = 1L;
	
	public String tid;
	
	public String name;
	
	@Override
	public RecommendDetailsCondition parseJSON(JSONObject jsonObj) {
		tid=jsonObj.optString("tid");
		
		name=jsonObj.optString("name");
		
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecommendDetailsCondition cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
