/*
 * Holds a friend's name and profile image URL read from JSON, plus a selection flag.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class SinaFriendsInfoBean extends BaseBean<SinaFriendsInfoBean> {
	public String name;
	public String profile_image_url;
	/**
	 * parseJSON never touches this flag, so it starts false and keeps whatever value a caller
	 * sets, even across a reparse.
	 */
	public boolean isCheck = false;

	@Override
	public SinaFriendsInfoBean parseJSON(JSONObject jsonObj) {
		name = jsonObj.optString("name");
		profile_image_url = jsonObj.optString("profile_image_url");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SinaFriendsInfoBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
