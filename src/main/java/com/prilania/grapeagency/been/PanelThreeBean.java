/*
 * Holds five strings, id, name, sname, expid and pid, each copied by parseJSON from the JSON key
 * of the same name, so missing keys become empty strings; toJSON, cursorToBean and beanToValues
 * return null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class PanelThreeBean extends BaseBean<PanelThreeBean> {
	public String id;
	public String name;
	public String sname;
	public String expid;
	public String pid;

	@Override
	public PanelThreeBean parseJSON(JSONObject jsonObj) {
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		sname = jsonObj.optString("sname");
		expid = jsonObj.optString("expid");
		pid = jsonObj.optString("pid");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public PanelThreeBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {

		return null;
	}

}
