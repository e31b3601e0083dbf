/*
 * Stand-in for AMap's map UI settings: the zoom buttons belong to AMap's renderer, which is not
 * rebuilt here, so there is nothing to switch.
 */
package com.amap.api.maps;

public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
