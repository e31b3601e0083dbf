/*
 * Stand-in for the Sina Weibo Android SDK's sign-in entry point (com.weibo.sdk.android.Weibo, not
 * served anywhere): instead of the web sign-in dialog, authorize completes at once as one Weibo user
 * with a uid and a fresh token this stand-in issues itself, valid for a day.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {

	/** The one Weibo user who signs in on this device (the backend replacement has friends for it). */
	private static final String UID = "1921000001";
	private static Weibo instance;
	private static int issued;

	/**
	 * Ignores appKey and redirectUrl; the SDK stores both.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "2.00" + UID + "_" + (++issued) + "_" + System.currentTimeMillis());
		values.putString("expires_in", "86400");
		values.putString("uid", UID);
		listener.onComplete(values);
	}
}
