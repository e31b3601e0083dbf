/*
 * Reads one group of choices: a name, an sname, and a "data" array whose elements each become a
 * UserIdName, which in turn parses its own nested data list.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoChooseBean extends BaseBean<UserInfoChooseBean> {
	public String name;
	public String sname;
	public List<UserIdName> list;

	@Override
	public UserInfoChooseBean parseJSON(JSONObject jsonObj) {
		name = jsonObj.optString("name");
		sname = jsonObj.optString("sname");
		JSONArray array = jsonObj.optJSONArray("data");
		// A missing data array leaves list null instead of empty.
		if (array == null)
			return this;
		list = new ArrayList<UserIdName>();
		int count = array.length();
		for (int i = 0; i < count; i++) {
			UserIdName userIdName = new UserIdName();
			// Each element is passed on even when optJSONObject gives null for a non-object entry.
			// UserIdName then reads that null directly, which throws NullPointerException.
			userIdName.parseJSON(array.optJSONObject(i));
			list.add(userIdName);
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UserInfoChooseBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
