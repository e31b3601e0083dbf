/*
 * Holds one wine knowledge entry's bid and name, read from a JSON object by parseJSON, which
 * returns the same instance.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class GetWineKnowLedgeBean extends BaseBean<GetWineKnowLedgeBean> {
 
	private static final long serialVersionUID = 1L;
	public String bid;
	public String name;
	@Override
	public GetWineKnowLedgeBean parseJSON(JSONObject jsonObj) {
		// Missing keys become empty strings through optString.
		bid=jsonObj.optString("bid");
		name=jsonObj.optString("name");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public GetWineKnowLedgeBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
