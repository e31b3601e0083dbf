/*
 * Maps one shop record from JSON: its two coordinates, contact details, number and distance. Each
 * is held as the string given by optString, which yields "" for a missing key.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class ShopByPointBean extends BaseBean<ShopByPointBean> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Coordinates stay text, so any caller doing map or distance math must parse them itself.
	 */
	public String xpoint;
	public String ypoint;
	public String name;
	public String tel;
	public String address;
	public String number;
	public String distance;

	@Override
	public ShopByPointBean parseJSON(JSONObject jsonObj) {
		// There is no null check here, so a null argument throws NullPointerException at this
		// first call.
		this.xpoint = jsonObj.optString("xpoint");
		this.ypoint = jsonObj.optString("ypoint");
		this.name = jsonObj.optString("name");
		this.tel = jsonObj.optString("tel");
		this.address = jsonObj.optString("address");
		this.number = jsonObj.optString("number");
		this.distance = jsonObj.optString("distance");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public ShopByPointBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
