/*
 * Holds search criteria as thirteen private strings, each with a getter and a setter, and can
 * build an instance from a string map by reflection. getBean turns each map key into a setter name
 * and calls that setter with the map value. A key must therefore match a field name exactly, apart
 * from the capitalised first letter.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 搜索界面，搜索条件的javabean
 */
public class SearchConditionBean extends BaseBean<SearchConditionBean> {

	// 国家
	private String country;
	// 分页
	private String page;
	// 排序
	private String order;
	// 产地
	private String topchandi;
	// 榜单
	private String winetype;
	// 榜单处理
	private String winetypefilter;
	// 关键字
	private String keyword;
	// 品种
	private String sgrape;
	// 名酒/平价
	private String avgprice;
	// 装
	private String win_package;
	// 处理
	private String huojiangfilter;
	// 城市
	private String siteid;
	// 每页多少条
	private String pagenums;

	/**
	 * 按map中的每个键通过反射调用对应的setter，键package对应setWin_package
	 * 
	 * @param map
	 * @return
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static SearchConditionBean getBean(HashMap<String, String> map)
			throws NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Criteria not in the map stay null, because only the keys present are applied.
		SearchConditionBean bean = new SearchConditionBean();
		Class<?> clazz = bean.getClass();

		Method method;
		String methodName;
		String first;
		String rest;
		// The order of map iteration does not matter: each setter writes its own field, and a map
		// holds each key only once.
		for (String key : map.keySet()) {
			if (!key.equals("package")) {
				// Only the first character is upper-cased, so "siteid" gives "setSiteid" and
				// "sgrape" gives "setSgrape". An empty key makes subSequence throw before any
				// lookup happens.
				first = (String) key.subSequence(0, 1);
				rest = key.substring(1);
				methodName = "set" + first.toUpperCase() + rest;
			} else {
				methodName = "setWin_package";
			}
			// getDeclaredMethod looks only at methods declared in this class that take one String
			// parameter. An unknown key such as "city" therefore throws NoSuchMethodException, and
			// the partly filled bean is dropped.
			method = clazz.getDeclaredMethod(methodName, String.class);
			// A null map value is passed through and sets that field to null. Any exception thrown
			// by the setter arrives wrapped in InvocationTargetException.
			method.invoke(bean, map.get(key));
		}
		return bean;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getTopchandi() {
		return topchandi;
	}

	public void setTopchandi(String topchandi) {
		this.topchandi = topchandi;
	}

	public String getWinetype() {
		return winetype;
	}

	public void setWinetype(String winetype) {
		this.winetype = winetype;
	}

	public String getWinetypefilter() {
		return winetypefilter;
	}

	public void setWinetypefilter(String winetypefilter) {
		this.winetypefilter = winetypefilter;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSgrape() {
		return sgrape;
	}

	public void setSgrape(String sgrape) {
		this.sgrape = sgrape;
	}

	public String getAvgprice() {
		return avgprice;
	}

	public void setAvgprice(String avgprice) {
		this.avgprice = avgprice;
	}

	public String getWin_package() {
		return win_package;
	}

	/**
	 * getBean sends the "package" key to this setter. Renaming it breaks getBean at run time
	 * rather than at compile time.
	 */
	public void setWin_package(String win_package) {
		this.win_package = win_package;
	}

	public String getHuojiangfilter() {
		return huojiangfilter;
	}

	public void setHuojiangfilter(String huojiangfilter) {
		this.huojiangfilter = huojiangfilter;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getPagenums() {
		return pagenums;
	}

	public void setPagenums(String pagenums) {
		this.pagenums = pagenums;
	}

	@Override
	public SearchConditionBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SearchConditionBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
