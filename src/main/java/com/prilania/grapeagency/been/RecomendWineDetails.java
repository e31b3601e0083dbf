/*
 * Parses the envelope of a details reply. It stores state and code and passes the "result" object
 * to RecomendWineDetailsItem whatever their values are.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class RecomendWineDetails extends BaseBean<RecomendWineDetails>{

	private static final long serialVersionUID = 1L;

	public String state;
	
	public String code;
	
	public RecomendWineDetailsItem result;
	
	@Override
	public RecomendWineDetails parseJSON(JSONObject jsonObj) {
		state=jsonObj.optString("state");
		
		code=jsonObj.optString("code");
		
		// The reply must contain a "result" object. Otherwise optJSONObject returns null, and the
		// item's parseJSON would read from that null.
		result=new RecomendWineDetailsItem().parseJSON(jsonObj.optJSONObject("result"));
		
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecomendWineDetails cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
