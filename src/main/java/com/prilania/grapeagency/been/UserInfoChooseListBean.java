/*
 * Top level of the choice-list response. When state is "1" and code is "AX0001", each object in
 * the "result" array becomes a UserInfoChooseBean, giving three nested levels down to CityBean.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoChooseListBean extends BaseBean<UserInfoChooseListBean> {
	public String state;
	public String code;
	public List<UserInfoChooseBean> list;

	@Override
	public UserInfoChooseListBean parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code = jsonObj.optString("code");
		// Any other state or code returns at once with list left null.
		if (state == null || code == null || !state.equals("1")
				|| !code.equals("AX0001"))
			return this;
		// Here result is read as an array, unlike SystemMessages where it is an object. An object
		// under this key gives null, and list stays null.
		JSONArray array = jsonObj.optJSONArray("result");
		if (array == null)
			return this;
		list = new ArrayList<UserInfoChooseBean>();
		int count = array.length();
		for (int i = 0; i < count; i++) {
			UserInfoChooseBean chooseBean = new UserInfoChooseBean();
			chooseBean.parseJSON(array.optJSONObject(i));
			list.add(chooseBean);
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UserInfoChooseListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
