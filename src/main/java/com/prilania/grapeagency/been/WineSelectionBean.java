/*
 * Parses a wine selection response whose "result" object carries two independent arrays, "panel"
 * and "order", which are turned into PanelBean and OrderBean lists. Only state is checked for "1";
 * code is stored but does not gate parsing.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WineSelectionBean extends BaseBean<WineSelectionBean> {
	public String state;
	public String code;
	public List<PanelBean> panellist;
	public List<OrderBean> orderlist;

	@Override
	public WineSelectionBean parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code = jsonObj.optString("code");
		// On a failed state or a missing result object, both lists remain null.
		if (state == null || !state.equals("1"))
			return this;
		JSONObject result = jsonObj.optJSONObject("result");
		if (result == null)
			return this;

		JSONArray panel = result.optJSONArray("panel");
		// Each array is handled on its own. An absent one leaves its list null while an empty one
		// gives an empty list, so one list can be filled while the other is null.
		if (panel != null) {
			panellist = new ArrayList<PanelBean>();
			for (int i = 0; i < panel.length(); i++) {
				PanelBean panelbean = new PanelBean();
				panelbean.parseJSON(panel.optJSONObject(i));
				panellist.add(panelbean);
			}
		}

		JSONArray order = result.optJSONArray("order");
		if (order != null) {
			orderlist = new ArrayList<OrderBean>();
			for (int i = 0; i < order.length(); i++) {
				OrderBean orderbean = new OrderBean();
				orderbean.parseJSON(order.optJSONObject(i));
				orderlist.add(orderbean);
			}
		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public WineSelectionBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
