/*
 * Models a named group keyed by the first letter fword, and builds an alphabetical index over a
 * list of groups. sortByFword normalizes each fword, sorts by its first character, and records
 * positions in the shared GrapeAgencyApplication.placeint and placestr. isAlphashow marks the
 * first row of each letter.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.iss.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GroupBean extends BaseBean<GroupBean>implements
		Comparable<GroupBean> {
	public String name;
	public String bid;
	public String fword;

	/**
	 * 是否显示字母
	 */
	public boolean isAlphashow;

	@Override
	public GroupBean parseJSON(JSONObject jsonObj) {
		name = jsonObj.optString("name");
		bid = jsonObj.optString("bid");
		fword = jsonObj.optString("fword");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public GroupBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	/**
	 * Compares only the uppercase first character, so "Apple" and "apricot" rank equal; a null or
	 * empty fword throws.
	 */
	@Override
	public int compareTo(GroupBean another) {
		int rs = 0;
		int thisChar = fword.toUpperCase().charAt(0);
		int anotherChar = another.fword.toUpperCase().charAt(0);
		if (thisChar < anotherChar) {
			rs = -1;
		} else if (thisChar > anotherChar) {
			rs = 1;
		} else {
			rs = 0;
		}
		return rs;
	}

	/**
	 * Example: fwords "b", "1", "a", "B" become "B", "}", "A", "B". They sort to A, B, B, }
	 * because '}' comes after 'Z' and the object sort is stable, and then "}" turns into "#".
	 * isAlphashow becomes true, true, false, true, and placestr maps A to 0, B to 1 and # to 3.
	 * The returned list is a fixed-size view over the sorted array. Earlier entries in the two
	 * shared collections are not removed here.
	 */
	public static List<GroupBean> sortByFword(List<GroupBean> list_groupBean) {

		String statefword = "";

		setList(list_groupBean);
		GroupBean[] groupBeanArr = new GroupBean[list_groupBean.size()];
		int index = 0;
		for (GroupBean groupBean : list_groupBean) {
			groupBeanArr[index] = groupBean;
			index = index + 1;
		}
		Arrays.sort(groupBeanArr);
		List<GroupBean> list = Arrays.asList(groupBeanArr);
		for (GroupBean groupBean : list) {
			if (groupBean.fword.equals("}")) {
				groupBean.fword = "#";
			}

		}

		for (int i = 0; i < list.size(); i++) {
			String current_fword = list.get(i).fword;
			GrapeAgencyApplication.placeint.put(i, current_fword);

			if (!current_fword.equals(statefword)) {
				list.get(i).isAlphashow = true;
				GrapeAgencyApplication.placestr.put(current_fword, i);
			} else {
				list.get(i).isAlphashow = false;
			}
			statefword = current_fword;
		}
		return list;
	}

	private static void setList(List<GroupBean> list) {
		for (GroupBean bean : list) {
			if (!check(bean.fword))
				bean.fword = "}";
			bean.fword = bean.fword.toUpperCase();
		}
	}

	private static boolean check(String str) {
		boolean isLetter = false;
		if (str.length() == 0)
			return false;
		int ch = str.charAt(0);
		if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
			isLetter = true;
		}
		return isLetter;
	}

}
