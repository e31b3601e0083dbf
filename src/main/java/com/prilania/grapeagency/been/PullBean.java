/*
 * Copies three count fields from a JSON object as strings, each keyed by the field's own name.
 * Nothing is converted to a number, so callers must parse the values before doing arithmetic.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 消息数量bean类
 */
public class PullBean extends BaseBean<PullBean> {

	public String sysmnum;
	public String reomnum;
	public String follownum;

	@Override
	public PullBean parseJSON(JSONObject jsonObj) {

		// An absent key yields an empty string, not null.
		this.sysmnum = jsonObj.optString("sysmnum");
		this.reomnum = jsonObj.optString("reomnum");
		this.follownum = jsonObj.optString("follownum");

		return this;

	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public PullBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
