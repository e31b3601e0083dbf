/*
 * Parses a country listing reply into a list of CountryBean items. parseJSON accepts only state
 * "1" with code "AX0001", and here result is itself the array of countries rather than an object
 * that wraps one.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryListBean extends BaseBean<CountryListBean> {
	
	public String state;
	public String code;
	public List<CountryBean> list;

	@Override
	public CountryListBean parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code = jsonObj.optString("code");
		// With any other state or code pair, list stays null.
		if(null!=state&&null!=code&&state.equals("1")&&code.equals("AX0001")){
			JSONArray result = jsonObj.optJSONArray("result");
			if (null != result) {
				// A present but empty result array gives an empty list.
				list = new ArrayList<CountryBean>();
				
				int count = result.length();
				for (int i = 0; i < count; i++) {
					CountryBean bean = new CountryBean();
					bean.parseJSON(result.optJSONObject(i));
					list.add(bean);
				}
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public CountryListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}	
	
}
