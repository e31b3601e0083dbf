/*
 * Holds one wine search-result entry read from a JSON object, with every field kept as the raw
 * string the server sent. parseJSON fills all fifteen public fields in one pass and returns the
 * same instance, so a caller such as the result bean's loop can create and parse in one chain.
 * Prices, counts and scores stay text, and nothing here converts or checks them.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class SearchWineDataBean extends BaseBean<SearchWineDataBean> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	public String md5id;
	public String cn_title;
	public String en_title;
	public String price;
	public String shoptot;
	public String selltot;
	public String commnum;
	public String recotot;
	public String favonum;
	public String fenname;
	public String fen;
	public String awardname;
	public String award;
	public String highpinfen;
	public String pic;

	@Override
	public SearchWineDataBean parseJSON(JSONObject jsonObj) {
		// A null object leaves every field untouched, so a fresh bean keeps all fields null. With
		// a non-null object, any missing key becomes "" through optString rather than null.
		if (jsonObj != null) {
			this.md5id = jsonObj.optString("md5id");
			this.cn_title = jsonObj.optString("cn_title");
			this.en_title = jsonObj.optString("en_title");
			this.price = jsonObj.optString("price");
			this.shoptot = jsonObj.optString("shoptot");
			this.selltot = jsonObj.optString("selltot");
			this.commnum = jsonObj.optString("commnum");
			this.recotot = jsonObj.optString("recotot");
			this.favonum = jsonObj.optString("favonum");
			this.fenname = jsonObj.optString("fenname");
			this.fen = jsonObj.optString("fen");
			this.awardname = jsonObj.optString("awardname");
			this.award = jsonObj.optString("award");
			this.highpinfen = jsonObj.optString("highpinfen");
			this.pic = jsonObj.optString("pic");
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SearchWineDataBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
