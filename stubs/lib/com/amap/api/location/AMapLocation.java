/*
 * Stand-in for AMap's location fix: an Android location fix as it came from the device. AMap puts
 * the address in the fix's extras ("desc"); here the extras are the fix's own.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
