/*
 * Builds one named group of options. name is copied, tag is read from the "stag" key, and each
 * element of the "sub" array becomes a RecommendConditionMap, in order.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendConditionItem extends BaseBean<RecommendConditionItem>{

	private static final long serialVersionUID = 1L;
	
	public String name;
	
	public String tag;
	
	public ArrayList<RecommendConditionMap> sub;

	@Override
	public RecommendConditionItem parseJSON(JSONObject jsonObj) {
		name=jsonObj.optString("name");
		
		// The field name and the key name differ here, so renaming either one breaks the mapping
		// without any error. A missing "stag" gives an empty tag.
		tag=jsonObj.optString("stag");
		
		JSONArray subJSONArray=jsonObj.optJSONArray("sub");
		
		// sub is always a new list. The "sub" array must be present, though, because its length is
		// read without a null check.
		sub=new ArrayList<RecommendConditionMap>();
		
		for (int index_i = 0; index_i < subJSONArray.length(); index_i++) {
			
			RecommendConditionMap recommendConditionMap=new RecommendConditionMap().parseJSON(subJSONArray.optJSONObject(index_i));
			
			sub.add(recommendConditionMap);
		
		}
		
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecommendConditionItem cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
