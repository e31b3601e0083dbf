/*
 * Parses a wine detail object into its text fields, lists of picture addresses, award strings and
 * GrapeDetailsPFBean scores, an optional RecoInfoBean and a GrapeDetailsParam. parseJSON reads the
 * plain strings first, then each array in turn, reusing a single JSONArray variable, then reco and
 * param. Every call replaces the three lists with new ones, so entries from an earlier parse are
 * not kept.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrapeDetailsBean extends BaseBean<GrapeDetailsBean> {

	private static final long serialVersionUID = 1L;

	public String md5id;
	public String cn_title;
	public String en_title;
	public String price;
	public String recotot;
	public String shoptot;
	public String voiceurl;
	public String internalprice;
	// 图片
	public ArrayList<String> pics;
	// 获得的奖项和荣誉
	public ArrayList<String> huojiang;
	// 评分
	public ArrayList<GrapeDetailsPFBean> pingfen;
	// 参数
	public GrapeDetailsParam param;
	public RecoInfoBean reco;
	
	@Override
	public GrapeDetailsBean parseJSON(JSONObject jsonObj) {
		md5id = jsonObj.optString("md5id");
		cn_title = jsonObj.optString("cn_title");
		en_title = jsonObj.optString("en_title");
		price = jsonObj.optString("price");
		recotot = jsonObj.optString("recotot");
		shoptot = jsonObj.optString("shoptot");
		voiceurl = jsonObj.optString("voiceurl");
		internalprice = jsonObj.optString("internalprice");
		// All three lists are always non-null after parsing; a pics array of two strings gives two
		// entries.
		pics = new ArrayList<String>();
		// param must be present; a missing pics, huojiang or pingfen array leaves its list empty.
		JSONArray jSONArray = jsonObj.optJSONArray("pics");
		for (int i = 0; jSONArray != null && i < jSONArray.length(); i++) {
			pics.add(jSONArray.optString(i));
		}
		jSONArray = jsonObj.optJSONArray("huojiang");
		huojiang = new ArrayList<String>();
		for (int i = 0; jSONArray != null && i < jSONArray.length(); i++) {
			huojiang.add(jSONArray.optString(i));
		}
		jSONArray = jsonObj.optJSONArray("pingfen");
		pingfen = new ArrayList<GrapeDetailsPFBean>();
		for (int i = 0; jSONArray != null && i < jSONArray.length(); i++) {
			// Each score element is parsed into its own GrapeDetailsPFBean holding name, year and
			// value.
			GrapeDetailsPFBean grapeDetailsPFBean = new GrapeDetailsPFBean().parseJSON(jSONArray.optJSONObject(i));
			pingfen.add(grapeDetailsPFBean);
		}
		JSONObject recoObj = jsonObj.optJSONObject("reco");
		// reco is set only when a reco object exists; otherwise it keeps whatever value it already
		// held, null on a fresh bean.
		if(recoObj!=null){
			reco = new RecoInfoBean().parseJSON(recoObj);
		}
		param = new GrapeDetailsParam().parseJSON(jsonObj.optJSONObject("param"));
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public GrapeDetailsBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
