/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): one toast for the whole
 * app, so a new message replaces the one on screen instead of queueing behind it.
 */
package com.iss.view.common;

import android.content.Context;
import android.widget.Toast;

public class ToastAlone {

	private static Toast toast;

	public static Toast makeText(Context context, CharSequence text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		return toast;
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		makeText(context, text, duration).show();
	}
}
