/*
 * Holds one wine's detail attributes as seventeen public strings, which parseJSON fills from a
 * JSON object and callers read directly. parseJSON is the only working conversion: toJSON,
 * cursorToBean and beanToValues each return null, so this bean can't be written back to JSON or to
 * a database row.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

public class GrapeDetailsParam extends BaseBean<GrapeDetailsParam> {

	private static final long serialVersionUID = 1L;

	public String winetype;//葡萄酒类型

	public String country;//产地
	public String chandi;//产地
	public String showgrape;//主要葡萄品种
	public String wineclassshow;//酒庄等级


	public String jiujing;//酒精度(%Vol)
	public String rongliang;//容量(ml)
	public String year;//陈年
	public String xiangwei;//香味
	public String seze;//色泽



	public String caiyao;
	public String xingjiu;// 醒酒
	public String pcwendu;//品尝温度
	public String xiangmutong;
	public String jiuti;//酒体
	public String kougan;//口感
	public String tangfen;//酸度/含糖量/糖分


	@Override
	public JSONObject toJSON() {

		return null;
	}

	/**
	 * Copies each field from the JSON key of the same name. optString turns a missing key into an
	 * empty string, so every field is non-null afterwards. A null jsonObj throws
	 * NullPointerException at the first read. Returns this so the call can be chained.
	 */
	@Override
	public GrapeDetailsParam parseJSON(JSONObject jsonObj) {

		winetype=jsonObj.optString("winetype");

		country=jsonObj.optString("country");
		chandi=jsonObj.optString("chandi");
		showgrape=jsonObj.optString("showgrape");
		wineclassshow=jsonObj.optString("wineclassshow");


		jiujing=jsonObj.optString("jiujing");
		rongliang=jsonObj.optString("rongliang");
		year=jsonObj.optString("year");
		xiangwei=jsonObj.optString("xiangwei");
		seze=jsonObj.optString("seze");

		caiyao=jsonObj.optString("caiyao");
		xingjiu=jsonObj.optString("xingjiu");
		pcwendu=jsonObj.optString("pcwendu");
		xiangmutong=jsonObj.optString("xiangmutong");
		jiuti=jsonObj.optString("jiuti");
		kougan=jsonObj.optString("kougan");
		tangfen=jsonObj.optString("tangfen");
		return this;
	}

	@Override
	public GrapeDetailsParam cursorToBean(Cursor cursor) {

		return null;
	}

	@Override
	public ContentValues beanToValues() {

		return null;
	}


}
