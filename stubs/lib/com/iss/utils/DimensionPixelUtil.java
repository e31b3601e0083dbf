/*
 * Stand-in for the maker's in-house framework (com.iss, not served anywhere): dip to pixel conversion.
 */
package com.iss.utils;

import android.content.Context;

public class DimensionPixelUtil {

	public static float dip2px(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}
}
