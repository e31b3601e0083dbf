/*
 * Shows shops near the device's position on an AMap map. Each location fix arrives in
 * onLocationChanged, which stores the coordinates, wraps the address text, builds a camera
 * position and posts an empty message to handler. The handler sets up the map once and, on the
 * first fix only, starts GetShopByPointAsyncTask, whose onPostExecute adds one numbered marker per
 * shop. The RotatView wheel redraws the own-position marker and circle, then refetches with a new
 * radius and zoom. The list button hands the coordinates and size to NearBuyWineListActivity, and
 * location updates run only between onResume and onPause.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.prilania.grapeagency.R;
import com.prilania.grapeagency.been.ShopByPointBean;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.view.RotatView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

@SuppressLint("InflateParams")
public class NearBuyWineActivity extends FragmentActivity implements
		AMap.OnMarkerClickListener, AMapLocationListener, AMap.InfoWindowAdapter {
	/**
	 * Set to this activity in onCreate; getView inflates marker layouts with it.
	 */
	private Context mContext;

	private AMap aMap;
	/**
	 * Obtained in onCreate and set to null in onDestroy; enableMyLocation obtains a new instance
	 * if it finds null.
	 */
	private LocationManagerProxy mAMapLocManager = null;

	// 解析出来的坐标点
	private Double geoLat;
	/**
	 * Both coordinates stay null until the first fix; callers test geoLat for null before using
	 * either one.
	 */
	private Double geoLng;
	/**
	 * Address of the latest fix after line breaks are inserted; it is the snippet of the
	 * own-position marker.
	 */
	private String desc = null;

	// ============================标题标签
	private Button left;
	private ImageView right;
	private TextView title;

	// ============================地图上的标签
	private ImageView one_km;
	private ImageView two_km;
	private ImageView three_km;
	private ImageView near_buy_wine_imageview4;
	private ImageView near_buy_wine_up;
	private ImageView map_pink_image;
	// =========================第一次加载的标记
	private int fixCount = 0;
	// 定义一个InfoWindow对象
	private View windowInfoContentLayout;

	/**
	 * Own-position marker added by setUpMap on the first map setup.
	 */
	private Marker defaultMarker;

	// 当前定位的镜头位置
	private CameraPosition cameraPosition;

	/**
	 * A single flag for all markers, flipped on every marker click, so clicks alternate between
	 * showing and hiding whichever marker was clicked.
	 */
	private boolean inforWindowIsVisible = false;

	// 默认显示范围3公里
	private Double size = 2.0;

	/**
	 * Runs on each location fix. The map is set up lazily here because it needs geoLat and geoLng;
	 * shops are fetched only on the first fix (fixCount == 1), always with radius 2.0, so later
	 * fixes do not reload markers.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// init runs on every message; the map setup inside it is guarded, but the view lookups
			// and listener assignments repeat on each fix.
			init();
			// The three Double values fill the varargs as latitude, longitude and radius, the
			// order doInBackground reads them in.
			if (geoLat != null && fixCount == 1) {
				new GetShopByPointAsyncTask(NearBuyWineActivity.this

						, true, true, true).execute(geoLat, geoLng, 2.0);
			}
		}
	};
	/**
	 * Wheel view from the layout; the done callback reads its current value through getKiloMetre.
	 */
	private RotatView rotatView;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.near_buy_wine);
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		inteTitle();
		rotatView=(RotatView) findViewById(R.id.myRotatView);
		// The wheel's value is mapped to a request size and zoom level: 1 -> 1 at zoom 15, 3 -> 2
		// at zoom 14, 5 -> 3 at zoom 13, 10 -> 4 at zoom 12. Any other value leaves dsize null and
		// cameraPosition unchanged.
		rotatView.setChoose(new KmSelect() {
			
			@SuppressLint("ShowToast")
			@Override
			public void done() {	
				// Before the first fix the coordinates are null, so the wheel only shows a waiting
				// toast and nothing is redrawn.
				if(geoLat==null){
					Toast.makeText(NearBuyWineActivity.this, "请等待定位...", Toast.LENGTH_SHORT).show();
				}else{
					int kilometre=rotatView.getKiloMetre();
					Double dsize=null;
					if(kilometre==1){
						dsize=1d;
						cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(geoLat, geoLng)).zoom(15).bearing(0)
						.tilt(0).build();
					}else if(kilometre==3){
						dsize=2d;
						cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(geoLat, geoLng)).zoom(14).bearing(0)
						.tilt(0).build();
					}else if(kilometre==5){
						dsize=3d;
						cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(geoLat, geoLng)).zoom(13).bearing(0)
						.tilt(0).build();
					}else if(kilometre==10){
						dsize=4d;
						cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(geoLat, geoLng)).zoom(12).bearing(0)
						.tilt(0).build();
					}
					aMap.animateCamera(
							CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
					// clear removes every marker and circle, including shop markers from earlier
					// fetches, so the own marker and circle are added again before the new shops
					// arrive.
					aMap.clear();
					aMap.addMarker(new MarkerOptions()
					.position(new LatLng(geoLat, geoLng)).title("当前位置")
					.snippet(desc)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.map_my_point)));
					// The circle keeps a fixed 460 m radius whatever the wheel selects; only the
					// zoom and request size change.
					aMap.addCircle(new CircleOptions()
					.center(new LatLng(geoLat, geoLng)).radius(460)
					.strokeColor(Color.TRANSPARENT)
					.fillColor(getResources().getColor(R.color.map_circle)).strokeWidth(3));
					// size is also the value the list button passes on, so the list screen uses
					// the last wheel choice.
					size=dsize;
					new GetShopByPointAsyncTask(NearBuyWineActivity.this, true, true,
							true).execute(geoLat, geoLng, size);
				}
				
			}
		});
	}

	/**
	 * 标题标签
	 */
	private void inteTitle() {
		title = (TextView) findViewById(R.id.near_buy_wine_title);
		title.setText("搜附近");
		left = (Button) findViewById(R.id.near_buy_wine_left);
		right = (ImageView) findViewById(R.id.near_buy_wine_right);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击列表按钮
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(NearBuyWineActivity.this,
						NearBuyWineListActivity.class);
				// Boxed Double extras are stored as Serializable, so before the first fix null
				// coordinates are passed and the list screen reads them as 0.
				intent.putExtra("geoLat", geoLat);
				intent.putExtra("geoLng", geoLng);
				intent.putExtra("size", size);
				startActivity(intent);
				// This screen finishes so the list replaces it; the list's map button starts a new
				// map screen that locates again.
				finish();
			}
		});
	}

	/**
	 * 获取实例
	 */
	private void init() {
		// The map is fetched and set up once; cameraPosition must already be set by
		// onLocationChanged, since the camera moves to it here.
		if (aMap == null) {
			// The map comes from the fragment with id map in the near_buy_wine layout.
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);

			// cameraPosition was built at zoom 14 by onLocationChanged just before the message
			// that led here.
			aMap.animateCamera(
					CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);

			// setUpMap needs geoLat and geoLng; they are set because init is only reached through
			// the handler after a fix.
			setUpMap();
		}
		one_km = (ImageView) findViewById(R.id.near_buy_wine_imageview);
		two_km = (ImageView) findViewById(R.id.near_buy_wine_imageview2);
		three_km = (ImageView) findViewById(R.id.near_buy_wine_imageview3);
		near_buy_wine_imageview4 = (ImageView) findViewById(R.id.near_buy_wine_imageview4);
		map_pink_image = (ImageView) findViewById(R.id.near_buy_wine_imageview5);

		near_buy_wine_up = (ImageView) findViewById(R.id.near_buy_wine_up);

		// 设置点击事件
		one_km.setOnClickListener(listener);
		two_km.setOnClickListener(listener);
		three_km.setOnClickListener(listener);
		map_pink_image.setOnClickListener(listener);
		near_buy_wine_imageview4.setOnClickListener(listener);
		near_buy_wine_up.setOnClickListener(listener);

	}

	/**
	 * 地图初始化
	 */
	private void setUpMap() {
		defaultMarker = aMap.addMarker(new MarkerOptions()
				.position(new LatLng(geoLat, geoLng)).title("当前位置")
				.snippet(desc)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.map_my_point)));
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.addCircle(new CircleOptions()
				.center(new LatLng(geoLat, geoLng)).radius(460)
				.strokeColor(Color.TRANSPARENT)
				.fillColor(getResources().getColor(R.color.map_circle)).strokeWidth(3));
	}

	@SuppressLint("InflateParams")
	private View getView(String tag, String number) {
		// Builds the shop marker view: the pin drawable as background and the shop number as text,
		// later turned into a bitmap by getViewBitmap.
		View view = View.inflate(mContext, R.layout.map_marker, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.map_marker_imageview);
		TextView textView = (TextView) view
				.findViewById(R.id.map_marker_textview);
		imageView.setBackgroundResource(R.drawable.pin_image);
		textView.setText(number);
		return view;
	}

	/**
	 * view转bitmap
	 */
	private static Bitmap getViewBitmap(View view) {
		// Measuring with UNSPECIFIED lets the view take its natural size; the layout call then
		// gives it those bounds so the drawing cache is not empty.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		// The cache bitmap is used right away by BitmapDescriptorFactory.fromBitmap in
		// onPostExecute.
		return view.getDrawingCache();
	}

	private void enableMyLocation() {
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(this);
		}
		mAMapLocManager.setGpsEnable(true);
		// Network provider with at least 5000 ms and 10 m between updates; fixes are delivered to
		// onLocationChanged(AMapLocation).
		mAMapLocManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 5000, 10, this);// 注册监听函数，动态更新
	}

	/**
	 * Called from onPause and undone by onResume; fixCount is never reset, so after a resume new
	 * fixes do not reload shops.
	 */
	private void disableMyLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Updates are removed before the manager is destroyed, and the field is cleared so a later
		// enableMyLocation would get a fresh instance.
		if (mAMapLocManager != null) {
			// 移除定位请求
			mAMapLocManager.removeUpdates(this);
			// 定位资源的销毁
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		enableMyLocation();
	}

	@Override
	protected void onPause() {
		disableMyLocation();
		super.onPause();
	}

	/**
	 * Returning null from both adapter methods leaves the map's default info window, which shows
	 * the marker title and snippet.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * This and the three callbacks below come from Android's LocationListener and do nothing; AMap
	 * fixes are handled in the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {

			// From here on geoLat and geoLng are non-null, which the wheel callback and the
			// handler rely on.
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			System.out.println(geoLat + "***" + geoLng);
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc");
			}
			// 地址换行
			// desc is read from the location extras and stays null if they never held an
			// address; then the address is empty.
			String address = desc != null ? desc : "";
			// A line break is inserted after 20 characters, and after 40 for long addresses; the
			// second insert is at 40 in the already lengthened buffer, so it falls after the 39th
			// original character. For 45 characters the result is 20 + 19 + 6.
			StringBuffer strBuffer = new StringBuffer(address);
			if (address.length() >= 21 && address.length() < 41) {
				strBuffer.insert(20, "\n");
			} else if (address.length() >= 41) {
				strBuffer.insert(20, "\n");
				strBuffer.insert(40, "\n");
			}
			desc = strBuffer.toString();
			// Built at zoom 14 on every fix, but only the first map setup in init animates to it.
			cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(geoLat, geoLng)).zoom(14).bearing(0)
					.tilt(0).build();
			Message msg = new Message();
			if (handler != null) {
				if (aMap != null) {
					aMap.getUiSettings().setZoomControlsEnabled(false);
				}
				// fixCount counts fixes; only the handler run for the first one loads shops.
				fixCount++;
				// The handler was created on the main thread with the activity, so init and the
				// map calls run there.
				handler.sendMessage(msg);

			}
		}
	}

	/**
	 * 获取附近店铺信息
	 * 
	 */
	private class GetShopByPointAsyncTask extends
			ItotemAsyncTask<Double, String, List<ShopByPointBean>> {
		/**
		 * Used to get the ItotemNetLib instance in the background.
		 */
		private Context context = null;
		/**
		 * Starts as an empty list, so when the request throws, doInBackground returns it and
		 * onPostExecute adds no markers.
		 */
		private List<ShopByPointBean> shopList = null;

		public GetShopByPointAsyncTask(Activity activity, boolean cancelable,
				boolean interruptTask, boolean isShow) {
			// The cancel listener does nothing; the three flags and the loading text are handed to
			// the base task.
			super(activity, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			}, cancelable, interruptTask, isShow, "加载中...");
			this.context = activity;
			shopList = new ArrayList<ShopByPointBean>();
		}

		@Override
		protected List<ShopByPointBean> doInBackground(Double... params) {
			try {
				// params are latitude, longitude and radius, in the order the execute calls pass
				// them.
				shopList = ItotemNetLib.getInstance(context).getShopByPoint(
						params[0], params[1], params[2]);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return shopList;
		}

		@SuppressLint("InflateParams")
		@Override
		protected void onPostExecute(List<ShopByPointBean> result) {
			super.onPostExecute(result);

			if (result != null) {
				// 加载附近店铺数据
				for (int i = 0; i < result.size(); i++) {
					// 地址换行
					String address = result.get(i).address;
					// Same wrapping as the own address: a 30-character address becomes 20 + 10 on
					// two lines.
					StringBuffer strBuffer = new StringBuffer(address);
					if (address.length() >= 21 && address.length() < 41) {
						strBuffer.insert(20, "\n");
					} else if (address.length() >= 41) {
						strBuffer.insert(20, "\n");
						strBuffer.insert(40, "\n");
					}
					// 电话
					String addressAndPhone;
					// The phone number is added on its own line only when it is neither null nor
					// empty.
					if (result.get(i).tel == null
							|| result.get(i).tel.equals("")) {
						addressAndPhone = strBuffer.toString();
					} else {
						addressAndPhone = strBuffer.toString() + "\n"
								+ result.get(i).tel;
					}
					// A number holding the text "null" is blanked so the pin label shows nothing.
					if (result.get(i).number.equals("null")) {
						result.get(i).number = "";
					}
					// xpoint is read as latitude and ypoint as longitude; a non-numeric value
					// makes parseDouble throw NumberFormatException here.
					aMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(Double
											.parseDouble(result.get(i).xpoint),
											Double.parseDouble(result.get(i).ypoint)))
							.title(result.get(i).name)
							.snippet(addressAndPhone)
							.icon(BitmapDescriptorFactory
									.fromBitmap(NearBuyWineActivity.getViewBitmap(NearBuyWineActivity.this
											.getView("aMap",
													result.get(i).number))))
							.draggable(true));

				}
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (inforWindowIsVisible) {
			marker.hideInfoWindow();
			inforWindowIsVisible = false;
		} else {
			marker.showInfoWindow();
			inforWindowIsVisible = true;
		}
		// Returning true marks the click as handled, so only the toggle above decides whether the
		// info window shows.
		return true;
	}
	
	/**
	 * Callback that RotatView receives through setChoose; done reads the selected value back from
	 * rotatView.
	 */
	public interface KmSelect{
		void done();
	}
	
}
