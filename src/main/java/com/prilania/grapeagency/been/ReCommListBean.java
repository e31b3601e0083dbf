/*
 * Parses a paged list of recommended wines. It unpacks the page counts and a list of ReCommBean
 * only from a success envelope (state "1" and code "AX0001") that contains a "result" object.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReCommListBean extends BaseBean<ReCommListBean> {

	public String state;
	public String code;
	public int total;
	public int totalpage;
	public List<ReCommBean> list;

	@Override
	public ReCommListBean parseJSON(JSONObject jsonObj) {
		this.state = jsonObj.optString("state");
		this.code = jsonObj.optString("code");
		if (state != null && code != null && state.equals("1")
				&& code.equals("AX0001")) {
			JSONObject result = jsonObj.optJSONObject("result");
			// A missing result is tolerated here, unlike in PerSonalPageListBean: total and
			// totalpage stay 0 and list stays null.
			if (result != null) {
				totalpage = result.optInt("totalpage", 0);
				total = result.optInt("total", 0);
				JSONArray dataArray = result.optJSONArray("data");
				// list is created whenever the data array exists. An empty array therefore gives
				// an empty list, while a missing array leaves list null.
				if (dataArray != null) {
					list = new ArrayList<ReCommBean>();
					int count = dataArray.length();
					for (int i = 0; i < count; i++) {
						ReCommBean reCommBean = new ReCommBean();
						reCommBean.parseJSON(dataArray.optJSONObject(i));
						list.add(reCommBean);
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
	public ReCommListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
