/*
 * Drives the nearby-shops map screen and its list screen under Robolectric. A network location is
 * planted in the shadowed LocationManager before the map screen starts, and the dial is then
 * turned with synthetic touch gestures so that the shop marker titles and camera zoom can be
 * checked at each radius. The list test opens the list from the map's right button, checks that
 * its rows name the same shops in the same order as the map's markers, and then goes back. The
 * last test starts with no planted location, so a dial turn only toasts, and then opens the list
 * while the server is down.
 */
package com.prilania.grapeagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.prilania.grapeagency.activitys.NearBuyWineActivity;
import com.prilania.grapeagency.activitys.NearBuyWineListActivity;
import com.prilania.grapeagency.activitys.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nearby shops (data.json "shops"), seen from a fix 223 m from 王府井名酒汇 in Beijing. */
@RunWith(RobolectricTestRunner.class)
public class NearBuyWineTest extends AppTestCase {

	/** The device's network location, as AMap's location service hands it on. */
	private static void fixNearWangfujing() {
		// Uses the network provider because the shadow keeps last-known locations per provider,
		// and the same provider name is passed to setLastKnownLocation below.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.905);
		fix.setLongitude(116.405);
		Bundle extras = new Bundle();
		// The desc extra must match the snippet the first test expects on marker 0, the
		// current-position marker, so the two strings have to change together.
		extras.putString("desc", "北京市东城区王府井大街");
		fix.setExtras(extras);
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/** A finger turning the dial a quarter, clockwise (wider) or anticlockwise. */
	private static void turn(View dial, boolean clockwise) {
		// Reads the dial's laid-out size, so the dial must already be measured; with zero width
		// and height all three points collapse to the origin and the gesture turns nothing.
		float w = dial.getWidth(), h = dial.getHeight();
		// The three points lie on the lower-right quarter of the dial's box: right edge middle,
		// near the corner, bottom edge middle; for a 200×200 dial they are (200,100), (170,170)
		// and (100,200).
		float[][] path = { { w, h / 2 }, { w * 0.85f, h * 0.85f }, { w / 2, h } };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			// Clockwise walks the points from right-middle to bottom-middle and anticlockwise
			// walks them backwards, while the actions stay DOWN, MOVE, UP in that order.
			float[] p = path[clockwise ? i : 2 - i];
			// Every event uses t as both down time and event time, with meta state 0.
			dial.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], p[0], p[1], 0));
		}
		settle();
	}

	private static AMap map(NearBuyWineActivity screen) {
		// Finds the map fragment by the layout id R.id.map and asks it for its AMap; the cast
		// fails if that id holds some other fragment type.
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static List<String> shopsOnMap(NearBuyWineActivity screen) {
		List<String> names = new ArrayList<String>();
		for (Marker marker : map(screen).getMapScreenMarkers()) {
			// Leaves out the marker titled 当前位置, so only shop titles remain, in the map's own
			// marker order.
			if (!marker.getTitle().equals("当前位置")) {
				names.add(marker.getTitle());
			}
		}
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void mapShowsTheShopsWithinTheDialsRadius() {
		fixNearWangfujing();
		NearBuyWineActivity screen = start(NearBuyWineActivity.class, new Intent()); // Home "附近"
		assertEquals("搜附近", ((TextView) screen.findViewById(R.id.near_buy_wine_title)).getText().toString());
		// 3 km at first
		assertEquals(Arrays.asList("王府井名酒汇", "前门红酒坊", "东四葡萄酒屋", "什刹海进口酒行"), shopsOnMap(screen));
		// Index 1 because index 0 is the current-position marker; a shop's snippet is its address
		// and phone joined by a newline.
		Marker first = map(screen).getMapScreenMarkers().get(1);
		assertEquals("北京市东城区王府井大街88号\n010-65121234", first.getSnippet());
		assertEquals("北京市东城区王府井大街", map(screen).getMapScreenMarkers().get(0).getSnippet());
		// The starting radius gives zoom 14, and the delta of 0 requires an exact float match.
		assertEquals(14, map(screen).getCameraPosition().zoom, 0);

		View dial = screen.findViewById(R.id.myRotatView);
		// Each call is a separate down-move-up gesture, so two calls count as two steps of the
		// dial.
		turn(dial, true);
		turn(dial, true); // 10 km: all but 中关村酒庄直营店 (12.4 km)
		assertEquals(Arrays.asList("王府井名酒汇", "前门红酒坊", "东四葡萄酒屋", "什刹海进口酒行", "菜市口酒窖",
				"亚运村葡萄酒会所", "国贸红酒专卖", "丽泽酒业"), shopsOnMap(screen));
		// At the wider radius the camera zooms out from 14 to 12.
		assertEquals(12, map(screen).getCameraPosition().zoom, 0);
		turn(dial, false);
		turn(dial, false);
		// Three anticlockwise steps from 10 km reach 1 km, which leaves only the shop 223 m away.
		turn(dial, false); // 1 km
		assertEquals(Arrays.asList("王府井名酒汇"), shopsOnMap(screen));
	}

	@Test
	public void listShowsTheMapsShopsWithDistancesAndGoesBack() {
		fixNearWangfujing();
		NearBuyWineActivity screen = start(NearBuyWineActivity.class, new Intent());
		screen.findViewById(R.id.near_buy_wine_right).performClick();
		// The map screen finishes itself when it opens the list.
		assertTrue(screen.isFinishing());
		NearBuyWineListActivity list = follow(screen);
		ListView rows = (ListView) list.findViewById(R.id.near_buy_wine_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			names.add(text(rows.getAdapter().getView(i, null, rows), R.id.near_buy_wine_list_item_name));
		}
		// shopsOnMap still reads the finished map screen, whose radius was never turned, so the
		// list must give exactly those shops in that order.
		assertEquals(shopsOnMap(screen), names);
		View nearest = rows.getAdapter().getView(0, null, rows);
		assertEquals("1", text(nearest, R.id.near_buy_wine_list_item_letter));
		assertEquals("北京市东城区王府井大街88号", text(nearest, R.id.near_buy_wine_list_item_address));
		assertEquals("010-65121234", text(nearest, R.id.near_buy_wine_list_item_tel));
		// A distance under a kilometre shows as metres with two decimals; row 2, 1.72 km away,
		// switches to kilometres, also with two decimals.
		assertEquals("223.00米", text(nearest, R.id.near_buy_wine_list_item_distance));
		View noPhone = rows.getAdapter().getView(2, null, rows);
		assertEquals("东四葡萄酒屋", text(noPhone, R.id.near_buy_wine_list_item_name));
		// This shop has no phone number, so its tel view is removed with GONE instead of showing
		// empty text.
		assertEquals(View.GONE, noPhone.findViewById(R.id.near_buy_wine_list_item_tel).getVisibility());
		assertEquals("1.72公里", text(noPhone, R.id.near_buy_wine_list_item_distance));

		list.findViewById(R.id.near_buy_wine_list_right).performClick();
		assertTrue(list.isFinishing());
		NearBuyWineActivity again = follow(list);
		// Coming back from the list rebuilds the map with the same shops.
		assertEquals(names, shopsOnMap(again));
	}

	@Test
	public void dialWaitsForTheFirstFixAndListNeedsTheServer() throws Exception {
		// No location is planted in this test, so the screen has no position when the dial is
		// turned.
		NearBuyWineActivity screen = start(NearBuyWineActivity.class, new Intent());
		turn(screen.findViewById(R.id.myRotatView), true);
		assertEquals("请等待定位...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shopsOnMap(screen).size());

		// With the server marked down, opening the list straight from an intent that carries
		// coordinates and a size of 2.0 ends in the connection-error toast.
		serverDown(true);
		start(NearBuyWineListActivity.class, new Intent().putExtra("geoLat", 39.905).putExtra("geoLng", 116.405)
				.putExtra("size", 2.0));
		assertEquals("连接服务器异常!", ShadowToast.getTextOfLatestToast());
	}
}
