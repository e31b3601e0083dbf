/*
 * Holds one comment panel entry with name, sname and svalue strings, read by parseJSON from a JSON
 * object; it returns the same instance so callers can add the result straight to a list.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class CommentPanelBean extends BaseBean {
	
	public String name;
	public String sname;
	public String svalue;
	@Override
	public CommentPanelBean parseJSON(JSONObject jsonObj) {
		name=jsonObj.optString("name");
		sname=jsonObj.optString("sname");
		svalue=jsonObj.optString("svalue");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public CommentPanelBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}	
	
}
