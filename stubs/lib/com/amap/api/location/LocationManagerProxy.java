/*
 * Stand-in for AMap's location service: AMap locates through its own servers, which are not rebuilt
 * here, so this hands on the device's own fixes (Android's LocationManager) as AMapLocations: the
 * last known fix of the provider as soon as updates are asked for, then each new one.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The device's provider named in requestLocationUpdates is the one used; GPS is not mixed in. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		final LocationListener deviceListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		listeners.put(listener, deviceListener);
		final Location last = locationManager.getLastKnownLocation(provider);
		if (last != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listeners.get(listener) == deviceListener) {
						listener.onLocationChanged(new AMapLocation(last));
					}
				}
			});
		}
		locationManager.requestLocationUpdates(provider, minTime, minDistance, deviceListener,
				Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener deviceListener = listeners.remove(listener);
		if (deviceListener != null) {
			locationManager.removeUpdates(deviceListener);
		}
	}

	public void destory() {
		for (LocationListener deviceListener : listeners.values()) {
			locationManager.removeUpdates(deviceListener);
		}
		listeners.clear();
	}
}
