/*
 * Holds one group-buy offer parsed from a JSON object: mostly strings, plus an int pricetrend and
 * an optional promotion array. Only parseJSON does any work; the other overrides return null.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购
 */
public class GroupBuyBean extends BaseBean<GroupBuyBean> {

	public String title;// 标题
	public String price;// 价格
	public int pricetrend;// 调价趋势
	public String siteid;// 平台id
	public String sitename;// 平台名称
	public String shopname;// 店铺名
	public String icon;// 图标
	public String selltot;// 销量
	public String url;// 链接
	public String good_comment_rate;// 好评率
	public String[] cuxiao_arr;// 促销,可空

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public GroupBuyBean parseJSON(JSONObject jsonObj) {
		title = jsonObj.optString("title");
		price = jsonObj.optString("price");
		// optInt gives 0 when the key is missing or not numeric, so a stored 0 can't be told apart
		// from an absent trend.
		pricetrend = jsonObj.optInt("pricetrend");
		siteid = jsonObj.optString("siteid");
		sitename = jsonObj.optString("sitename");
		shopname = jsonObj.optString("shopname");
		icon = jsonObj.optString("icon");
		selltot = jsonObj.optString("selltot");
		url = jsonObj.optString("url");
		good_comment_rate = jsonObj.optString("good_comment_rate");
		JSONArray jsArr = jsonObj.optJSONArray("cuxiao_arr");
		// A missing or empty cuxiao_arr leaves the field null rather than a zero-length array, so
		// readers must null-check it before indexing. The array is sized once and filled position
		// by position from the JSON array.
		if (jsArr != null && jsArr.length() > 0) {
			cuxiao_arr = new String[jsArr.length()];
			for (int i = 0; i < jsArr.length(); i++) {
				cuxiao_arr[i] = jsArr.optString(i);
			}
		}
		return this;
	}

	@Override
	public GroupBuyBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
