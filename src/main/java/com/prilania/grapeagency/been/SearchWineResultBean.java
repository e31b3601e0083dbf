/*
 * Reads one page of wine search results: the total and page-count numbers, plus a list built by
 * handing each element of the "data" array to SearchWineDataBean.parseJSON.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchWineResultBean extends BaseBean<SearchWineResultBean> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	public int total;
	public int totalpage;
	public List<SearchWineDataBean> data;
	/**
	 * Reassigned for every element, so after parsing it refers to the last bean added to data. It
	 * keeps its old value when the array is empty.
	 */
	public SearchWineDataBean searchWineData;

	@Override
	public SearchWineResultBean parseJSON(JSONObject jsonObj) {
		// jsonObj must not be null, since this first optInt is called on it directly. Missing or
		// non-numeric counts become 0.
		this.total = jsonObj.optInt("total");
		this.totalpage = jsonObj.optInt("totalpage");
		JSONArray jsonArray = jsonObj.optJSONArray("data");
		// A fresh list is made on every call, so parsing twice replaces the results instead of
		// appending; without a data array it stays empty.
		this.data = new ArrayList<SearchWineDataBean>();
		// The null check sits in the loop condition, so a missing array simply skips the loop. A
		// non-object element comes back from optJSONObject as null and still adds a bean whose
		// fields are all null.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			searchWineData = new SearchWineDataBean();
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			searchWineData = searchWineData.parseJSON(jsonObject);
			this.data.add(searchWineData);
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SearchWineResultBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
