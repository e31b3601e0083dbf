/*
 * Reads update information from JSON: a description, a path, a name and a version, each as a
 * string.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class UpDateBean extends BaseBean<UpDateBean> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	public String desc;
	public String dpath;
	public String name;
	public String ver;

	@Override
	public UpDateBean parseJSON(JSONObject jsonObj) {
		this.desc = jsonObj.optString("desc");
		this.dpath = jsonObj.optString("dpath");
		this.name = jsonObj.optString("name");
		// The version stays text, so comparing versions is left to callers. A missing key gives ""
		// rather than null.
		this.ver = jsonObj.optString("ver");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UpDateBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
