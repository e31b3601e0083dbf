/*
 * Stand-in for AMap's location provider names: AMap's network positioning is the device's network
 * provider here.
 */
package com.amap.api.location;

import android.location.LocationManager;

public class LocationProviderProxy {

	public static final String AMapNetwork = LocationManager.NETWORK_PROVIDER;
}
