/*
 * Stand-in for AMap's map fragment (a support-v4 Fragment, placed with a <fragment> tag): AMap's
 * renderer is not rebuilt here, so it shows a blank area and keeps one AMap for what the app puts
 * on the map.
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final AMap map = new AMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(0xFFF5F0EB);
		return view;
	}

	public AMap getMap() {
		return map;
	}
}
