/*
 * Parses a panel with id, name and sname plus a nested data array. Each data element is handed to
 * PanelTwoBean.parseJSON and collected into paneltwolist in array order. The other overrides
 * return null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanelBean extends BaseBean<PanelBean> {
	public String id;
	public String name;
	public String sname;
	public List<PanelTwoBean> paneltwolist;

	@Override
	public PanelBean parseJSON(JSONObject jsonObj) {
		id = jsonObj.optString("id");
		name = jsonObj.optString("name");
		sname = jsonObj.optString("sname");

		JSONArray data = jsonObj.optJSONArray("data");
		// A missing data key leaves paneltwolist null, while an empty array gives an empty list.
		if (data != null) {
			paneltwolist = new ArrayList<PanelTwoBean>();
			int datalen = data.length();
			for (int i = 0; i < datalen; i++) {
				PanelTwoBean paneltwobean = new PanelTwoBean();
				paneltwobean.parseJSON(data.optJSONObject(i));
				paneltwolist.add(paneltwobean);

			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public PanelBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {

		return null;
	}

}
