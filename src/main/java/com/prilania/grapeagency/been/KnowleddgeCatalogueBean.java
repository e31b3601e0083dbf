/*
 * Holds one knowledge-base catalogue entry: a name and a cataid that parseJSON copies from JSON.
 * Missing keys become empty strings and a null object throws; the other overrides return null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class KnowleddgeCatalogueBean extends BaseBean<KnowleddgeCatalogueBean> {

	public String name;
	public String cataid;

	@Override
	public KnowleddgeCatalogueBean parseJSON(JSONObject jsonObj) {
		name = jsonObj.optString("name");
		cataid =jsonObj.optString("cataid");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public KnowleddgeCatalogueBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
