/*
 * Copies the fifteen string fields of one entry out of a JSON object, each under the key with the
 * same name as the field. PerSonalPageListBean builds one of these for each element of its data
 * array.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class PerSonalPageBean extends BaseBean<PerSonalPageBean> {
	public String avaster, nickname, cn_title, en_title, price, ctime, agent,
			commnum, star, content, typename, pic, recotot, userid, md5id;

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public PerSonalPageBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public PerSonalPageBean parseJSON(JSONObject jsonObj) {

		// Every field goes through optString, so a missing key leaves an empty string rather than
		// null. Values that look numeric, such as price or star, stay as unparsed text.
		this.avaster = jsonObj.optString("avaster");

		this.nickname = jsonObj.optString("nickname");

		this.cn_title = jsonObj.optString("cn_title");

		this.en_title = jsonObj.optString("en_title");

		this.price = jsonObj.optString("price");

		this.ctime = jsonObj.optString("ctime");

		this.agent = jsonObj.optString("agent");

		this.commnum = jsonObj.optString("commnum");

		this.star = jsonObj.optString("star");

		this.content = jsonObj.optString("content");

		this.typename = jsonObj.optString("typename");

		this.pic = jsonObj.optString("pic");

		this.recotot = jsonObj.optString("recotot");

		this.userid = jsonObj.optString("userid");
		this.md5id = jsonObj.optString("md5id");
		return this;
	}

}
