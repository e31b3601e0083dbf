/*
 * Reads counts from a response: state and code come from the top level, and the three counts come
 * from the first object in the result array. Unlike the list beans, it fills the counts without
 * checking state or code.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesBean extends BaseBean<MessagesBean> {

	private static final long serialVersionUID = 1L;
	public String sysmnum;//系统消息数量 
	public String reomnum;// 推荐消息数量
	public String follownum;// 新增粉丝数量
	public String state;
	public String code;


	@Override
	public MessagesBean parseJSON(JSONObject jsonObj) {
		state= jsonObj.optString("state");
		code = jsonObj.optString("code");
		
		JSONArray resultArr = jsonObj.optJSONArray("result");
		// A missing or empty result array, or a first element that is not an object, gives null
		// here, and the three counts then stay null. Any later elements are ignored.
		JSONObject resultObj = resultArr == null ? null : resultArr.optJSONObject(0);

		if (resultObj != null) {

			sysmnum = resultObj.optString("sysmnum");
			reomnum = resultObj.optString("reomnum");
			follownum = resultObj.optString("follownum");
		}

		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public MessagesBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
	
}
