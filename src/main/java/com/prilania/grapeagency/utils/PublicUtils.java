/*
 * Reports whether a connected network is active and reads the app's version code and name from the
 * package manager.
 */
package com.prilania.grapeagency.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and the app's own version.
 */
public class PublicUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/** The version code, as text. */
	public static String getAppVersion(Context context) {
		return String.valueOf(getPackageInfo(context).versionCode);
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup is of the running app's own package; the checked exception is rethrown
			// unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
