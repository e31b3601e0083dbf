package com.prilania.grapeagency.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (the logged-in user, counters, tokens). A missing key reads as "".
 */
public class SharedPreferencesUtil {

	private static SharedPreferencesUtil instance;
	private SharedPreferences preferences;

	private SharedPreferencesUtil(Context context) {
		// The application context, so the singleton holds no screen.
		preferences = context.getApplicationContext().getSharedPreferences("grapeagency", Context.MODE_PRIVATE);
	}

	/** A null context (before any screen has made one) returns the instance made so far, if any. */
	public static synchronized SharedPreferencesUtil getinstance(Context context) {
		// The first non-null context decides. Later contexts are ignored, and null is returned
		// while none has come yet.
		if (instance == null && context != null) {
			instance = new SharedPreferencesUtil(context);
		}
		return instance;
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public void setString(String key, String value) {
		// commit writes before returning, so a read right after sees the value.
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void removeKey(String key) {
		preferences.edit().remove(key).commit();
	}
}
