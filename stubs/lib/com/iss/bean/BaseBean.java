/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): the base of every bean.
 * Beans are handed between screens as Serializable extras and fill themselves from JSON replies.
 */
package com.iss.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseBean<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract T parseJSON(JSONObject jsonObj);

	public abstract JSONObject toJSON();

	public abstract T cursorToBean(Cursor cursor);

	public abstract ContentValues beanToValues();
}
