/*
 * Parses an id and a name together with a "data" array whose elements are each handed to
 * CityBean.parseJSON. UserInfoChooseBean builds a list of these for each choice group.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserIdName extends BaseBean<UserIdName> {
	public String id;
	public String name;
	public List<CityBean> list;

	@Override
	public UserIdName parseJSON(JSONObject jsonObj) {
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		JSONArray array = jsonObj.optJSONArray("data");
		// Without a data array, list stays null rather than empty, so readers must check for null.
		if (array == null)
			return this;
		list = new ArrayList<CityBean>();
		int count = array.length();
		for (int i = 0; i < count; i++) {
			CityBean cityBean = new CityBean();
			// The element from optJSONObject is null for a non-object entry, and what then happens
			// depends on CityBean.
			cityBean.parseJSON(array.optJSONObject(i));

			list.add(cityBean);
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UserIdName cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
