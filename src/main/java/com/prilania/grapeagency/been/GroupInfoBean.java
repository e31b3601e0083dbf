/*
 * Parses a group list response into list_groupBean, one GroupBean per result element in array
 * order, but only when state is "1" and code is "AX0001"; otherwise it returns with the list still
 * null. The list comes out unsorted; GroupBean.sortByFword can order it.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoBean extends BaseBean<GroupInfoBean> {
	public List<GroupBean> list_groupBean;
	public String state;
	public String code;

	@Override
	public GroupInfoBean parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code = jsonObj.optString("code");
		if (null == state || !state.equals("1") || null == code
				|| !code.equals("AX0001")) {
			return this;
		}
		JSONArray jsArr = jsonObj.optJSONArray("result");
		if (jsArr != null) {
			list_groupBean = new ArrayList<GroupBean>();
			int len = jsArr.length();
			for (int i = 0; i < len; i++) {
				GroupBean gb = new GroupBean();
				// A non-object element reaches GroupBean.parseJSON as null and throws there.
				gb.parseJSON(jsArr.optJSONObject(i));
				list_groupBean.add(gb);
			}
		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public GroupInfoBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
