/*
 * Parses a friend list response, turning each element of the result array into a MyfrindsBean
 * appended to list in array order. The list comes out unsorted; MyfrindsBean.sortByFword can order
 * it.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyfrindsListBean extends BaseBean<MyfrindsListBean> {

	public String state;
	public List<MyfrindsBean> list;
	public String code;

	@Override
	public MyfrindsListBean parseJSON(JSONObject jsonObj) {
		state = jsonObj.optString("state");
		code = jsonObj.optString("code");
		// Only state "1" with code "AX0001" fills list. Any other pair leaves it null.
		if (null == state || null == code || !state.equals("1") || !code.equals("AX0001")) {
			return this;
		}
		JSONArray jsArr = jsonObj.optJSONArray("result");
		// Even on success, a missing result array leaves list null, while an empty one gives an
		// empty list. Each element must be a JSON object, or the child parseJSON throws on null.
		if (jsArr != null) {
			list = new ArrayList<MyfrindsBean>();
			int resultlen = jsArr.length();
			for (int i = 0; i < resultlen; i++) {
				MyfrindsBean friendsBean = new MyfrindsBean();
				friendsBean.parseJSON(jsArr.optJSONObject(i));
				list.add(friendsBean);
			}
		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public MyfrindsListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
