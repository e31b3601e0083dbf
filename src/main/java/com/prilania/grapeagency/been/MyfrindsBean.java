/*
 * Models one friend entry and builds an alphabetical index over a friend list, the same way
 * GroupBean does for groups. sortByFword uppercases each fword and maps a non-letter or empty
 * first character to "}" so it sorts after 'Z'. It then sorts by first character, renames "}" to
 * "#", and writes positions into the shared GrapeAgencyApplication.placeint (row to letter) and
 * placestr (letter to first row).
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.iss.bean.BaseBean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MyfrindsBean extends BaseBean<MyfrindsBean> implements
		Comparable<MyfrindsBean> {

	public String userid;
	public String nickname;
	public String fword;
	public String avaster;
	/**
	 * 是否显示字母
	 */
	public boolean isAlphashow;

	@Override
	public MyfrindsBean parseJSON(JSONObject jsonObj) {
		nickname = jsonObj.optString("nickname");
		fword = jsonObj.optString("fword");
		userid = jsonObj.optString("userid");
		avaster = jsonObj.optString("avaster");
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public MyfrindsBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	/**
	 * Compares only the uppercase first character; a null or empty fword throws.
	 */
	@Override
	public int compareTo(MyfrindsBean another) {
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

	public static List<MyfrindsBean> sortByFword(List<MyfrindsBean> list_frindsBean) {

		String statefword = "";

		setList(list_frindsBean);
		MyfrindsBean[] friendsBeanArr = new MyfrindsBean[list_frindsBean.size()];
		int index = 0;
		for (MyfrindsBean friendsBean : list_frindsBean) {
			friendsBeanArr[index] = friendsBean;
			index = index + 1;
		}
		
		// The property is set for the whole process, not scoped to this one sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		
		// The object sort is stable, so friends who share a letter keep their input order.
		Arrays.sort(friendsBeanArr);
		List<MyfrindsBean> list = Arrays.asList(friendsBeanArr);
		for (MyfrindsBean friendsBean : list) {
			if (friendsBean.fword.equals("}")) {
				friendsBean.fword = "#";
			}

		}

		// Example: sorted fwords A, A, C, # give isAlphashow true, false, true, true, and placestr
		// maps A to 0, C to 2 and # to 3; placeint gets an entry for every row. Earlier entries in
		// both collections are not cleared here.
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

	private static void setList(List<MyfrindsBean> list) {
		// A null or empty list is left untouched by the normalizing pass.
		if (null == list || list.size() == 0) {
			return;
		}
		for (MyfrindsBean bean : list) {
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
