/*
 * Stand-in for the Umeng analytics service: events are counted by a remote service that is not
 * rebuilt here, so this does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Does nothing, unlike Umeng, which reports the event.
	 */
	public static void onEvent(Context context, String eventId) {
	}
}
