/*
 * Holds one collected wine's md5id, Chinese and English titles and picture address, read from a
 * JSON object by parseJSON, which returns the same instance.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class CollectionBean extends BaseBean<CollectionBean> {
	
	public String md5id;
	public String cn_title;
	public String en_title;
	public String pic;

	@Override
	public CollectionBean parseJSON(JSONObject jsonObj) {
		// Missing keys become empty strings through optString, so these fields are not left null
		// by this method.
		md5id = jsonObj.optString("md5id");
		cn_title = jsonObj.optString("cn_title");
		en_title = jsonObj.optString("en_title");
		pic = jsonObj.optString("pic");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public CollectionBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}	
	
}
