/*
 * Parses one page of a collection listing reply into CollectionBean items plus page totals.
 * parseJSON checks the reply's state and code first, then reads totals and the data array from the
 * nested result object, building one CollectionBean per element.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionListBean extends BaseBean<CollectionListBean> {
	
	public String state;
	public String code;
	public List<CollectionBean> list;
	
	public int totalpage;
	public int total;

	@Override
	public CollectionListBean parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code = jsonObj.optString("code");
		// Only state "1" with code "AX0001" is accepted; for any other pair list stays null and
		// totalpage and total stay 0.
		if(null!=state&&null!=code&&state.equals("1")&&code.equals("AX0001")){
			JSONObject result = jsonObj.optJSONObject("result");
			if(null!=result){
				// Missing counts default to 0, for example a result without totalpage gives
				// totalpage 0.
				totalpage = result.optInt("totalpage",0);
				total = result.optInt("total",0);
				JSONArray data = result.optJSONArray("data");
				if (null != data) {
					// The list is built only when a data array exists; an empty array gives an
					// empty list rather than null.
					list = new ArrayList<CollectionBean>();
					
					int count = data.length();
					for (int i = 0; i < count; i++) {
						CollectionBean collectionBean = new CollectionBean();
						collectionBean.parseJSON(data.optJSONObject(i));
						list.add(collectionBean);
					}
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
	public CollectionListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}	
	
}
