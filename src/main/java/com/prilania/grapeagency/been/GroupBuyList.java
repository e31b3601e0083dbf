/*
 * Wraps a group-buy list response. state and code are read first. Only when they are "1" and
 * "AX0001" is each object in the result array parsed into a GroupBuyBean and appended to list in
 * array order.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//多个团购
public class GroupBuyList extends BaseBean<GroupBuyList> {

	public String state;
	public List<GroupBuyBean> list;//团购列表
	
	public String code;

	@Override
	public GroupBuyList parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code= jsonObj.optString("code");
		if (null == state || null == code || !state.equals("1") || !code.equals("AX0001")) {
			return this;
		}
		JSONArray jsArr = jsonObj.optJSONArray("result");
		// With the success pair but no result array, list stays null rather than empty. Each
		// element must be a JSON object, because GroupBuyBean.parseJSON dereferences its argument
		// without a check.
		if (jsArr != null) {
			list = new ArrayList<GroupBuyBean>();
			int resultlen = jsArr.length();
			for (int i = 0; i < resultlen; i++) {
				GroupBuyBean groupBuyBean = new GroupBuyBean();
				groupBuyBean.parseJSON(jsArr.optJSONObject(i));
				list.add(groupBuyBean);
			}
		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public GroupBuyList cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
