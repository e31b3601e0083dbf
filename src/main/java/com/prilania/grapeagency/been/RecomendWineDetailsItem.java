/*
 * Reads one page of recommendation comments. total and totalpage are kept as strings, and each
 * element of "data" becomes a RecoInfoBean, in order.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomendWineDetailsItem extends BaseBean<RecomendWineDetailsItem>{

	private static final long serialVersionUID = 1L;
	
	public String total;
	
	public String totalpage;
	
	public ArrayList<RecoInfoBean> data;
	

	@Override
	public RecomendWineDetailsItem parseJSON(JSONObject jsonObj) {
		
		total=jsonObj.optString("total");
		
		totalpage=jsonObj.optString("totalpage");
		
		JSONArray dataJSONArray=jsonObj.optJSONArray("data");
		
		// data is replaced with a new list on each call, so parsing again does not append to the
		// old items. The input must carry a "data" array whose elements are all objects, because
		// neither the array nor its elements are checked for null before use.
		data=new ArrayList<RecoInfoBean>();
		
		for (int index_i = 0; index_i < dataJSONArray.length(); index_i++) {
			RecoInfoBean recoInfoBean=new RecoInfoBean().parseJSON(dataJSONArray.optJSONObject(index_i));
			
			data.add(recoInfoBean);
		}
		
		
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public RecomendWineDetailsItem cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
