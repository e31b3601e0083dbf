/*
 * Parses a paged list reply. The envelope's state and code are always stored, but the result
 * object is read only on success (state "1" and code "AX0001"). On success it supplies the totals
 * and one PerSonalPageBean for each data element.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerSonalPageListBean extends BaseBean<PerSonalPageListBean> {
	public String state;
	public String code;
	public String total;
	public int totalpage;
	public List<PerSonalPageBean> data;

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public PerSonalPageListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public PerSonalPageListBean parseJSON(JSONObject jsonObj) {

		this.state = jsonObj.optString("state");
		this.code = jsonObj.optString("code");

		// With any other state or code, total and data stay null and totalpage stays 0. A success
		// reply must carry a "result" object, because obj is used without a check.
		if (state != null && code != null && state.equals("1")
				&& code.equals("AX0001")) {
			JSONObject obj = jsonObj.optJSONObject("result");
			this.total = obj.optString("total");
			this.totalpage = obj.optInt("totalpage");
			JSONArray dataArray = obj.optJSONArray("data");
			// An empty data array leaves data null rather than an empty list.
			if (dataArray != null && dataArray.length() > 0) {

				data = new ArrayList<PerSonalPageBean>();
				for (int i = 0; i < dataArray.length(); i++) {
					PerSonalPageBean pageBean = new PerSonalPageBean().parseJSON(dataArray.optJSONObject(i));
					data.add(pageBean);
				}
			}
		}
		return this;
	}

}
