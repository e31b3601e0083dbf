/*
 * Copies nine string fields out of one JSON object, each under the key with the same name as the
 * field. Absent keys become empty strings.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class RecommendBean extends BaseBean<RecommendBean> {

	private static final long serialVersionUID = 1L;

	public String name;
	
	public String sname;
	
	public String nickname;
	
	public String avaster;
	
	public String action;
	
	public String short_text;
	
	public String ctime;
	
	public String pic;
	
	public String bid;
	

	@Override
	public RecommendBean parseJSON(JSONObject jsonObj) {
		// No field is validated or converted, so ctime and bid stay as the raw text given in the
		// JSON.
		name=jsonObj.optString("name");
		
		sname=jsonObj.optString("sname");
		
		nickname=jsonObj.optString("nickname");
		
		avaster=jsonObj.optString("avaster");

		action=jsonObj.optString("action");

		short_text=jsonObj.optString("short_text");

		ctime=jsonObj.optString("ctime");

		pic=jsonObj.optString("pic");

		bid=jsonObj.optString("bid");
		
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecommendBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
