/*
 * Holds one wine comment: the commenter's nickname and avatar, shop name, colour feeling, drinking
 * or storing action, colour, comment text and time. parseJSON copies each key with optString,
 * which gives an empty string for a missing key, and returns the same instance.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class GrapeDetailsCommentDataBean extends BaseBean {

	public String nickname;
	public String avaster;
	public String sitename;//店铺昵称
	public String comm_word;//颜色感受
	public String isdrink;//行为(饮用(已喝)/储藏(未喝))
	public String commtype;//颜色
	public String content;//评论
	/**
	 * Time of the comment, stored as the raw string from the reply.
	 */
	public String itime;
	@Override
	public GrapeDetailsCommentDataBean parseJSON(JSONObject jsonObj) {
		nickname=jsonObj.optString("nickname");
		avaster=jsonObj.optString("avaster");
		sitename=jsonObj.optString("sitename");
		comm_word=jsonObj.optString("comm_word");
		isdrink=jsonObj.optString("isdrink");
		commtype=jsonObj.optString("commtype");
		content=jsonObj.optString("content");
		itime=jsonObj.optString("itime");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public Object cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
