/*
 * Holds three strings, name, sname and svalue, which parseJSON copies from same-named JSON keys.
 * Missing keys become empty strings and a null object throws; the other overrides return null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 团购排序
 */
public class OrderBean extends BaseBean<OrderBean> {
	public String name;
	public String sname;
	public String svalue;

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public OrderBean parseJSON(JSONObject jsonObj) {
		name = jsonObj.optString("name");
		sname = jsonObj.optString("sname");
		svalue = jsonObj.optString("svalue");

		return this;
	}

	@Override
	public OrderBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
