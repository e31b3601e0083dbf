/*
 * Holds a pair of image URLs in urls, a two-slot array whose entries start as null. None of the
 * four overrides converts anything: each returns null, parseJSON included, so its result can't be
 * chained the way the sibling beans' results can.
 */
package com.prilania.grapeagency.been;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 两个不同图片
 */
public class ImageTwo extends BaseBean<ImageTwo> {

	private static final long serialVersionUID = 1L;

	public String[] urls = new String[2];

	@Override
	public JSONObject toJSON() {

		return null;
	}

	@Override
	public ImageTwo parseJSON(JSONObject jsonObj) {

		return null;
	}

	@Override
	public ImageTwo cursorToBean(Cursor cursor) {

		return null;
	}

	@Override
	public ContentValues beanToValues() {

		return null;
	}

}
