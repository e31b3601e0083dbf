/*
 * Holds one recommendation comment read from JSON as ten string fields, each copied from the key
 * of the same name. ReCommBean builds these for "reco_info" elements, and RecomendWineDetailsItem
 * builds them for "data" elements.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class RecoInfoBean extends BaseBean<RecoInfoBean>{

	private static final long serialVersionUID = 1L;
	
	public String userid;
	public String ctime;
	public String content;
	public String agent;
	public String star;
	public String typename;
	public String nickname;
	public String avaster;
	public String recoid;
	public String commnum;
	
	@Override
	public RecoInfoBean parseJSON(JSONObject jsonObj) {
		
		// Callers must pass a non-null object, because jsonObj is used directly. Every field uses
		// optString, so absent keys become empty strings.
		this.userid = jsonObj.optString("userid");
		this.ctime = jsonObj.optString("ctime");
		this.content = jsonObj.optString("content");
		this.agent = jsonObj.optString("agent");
		this.star = jsonObj.optString("star");
		this.typename = jsonObj.optString("typename");
		this.nickname = jsonObj.optString("nickname");
		this.avaster = jsonObj.optString("avaster");
		this.recoid = jsonObj.optString("recoid");
		this.commnum = jsonObj.optString("commnum");
		
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecoInfoBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
