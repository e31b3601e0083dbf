/*
 * Stand-in for AMap's location fix: an Android location fix as it came from the device. AMap always
 * puts the fix's address in its extras ("desc"); here it is the device fix's own "desc" extra, or an
 * empty address when the fix has none.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
		Bundle extras = getExtras() != null ? getExtras() : new Bundle();
		if (extras.getString("desc") == null) {
			extras.putString("desc", "");
		}
		setExtras(extras);
	}
}
