/*
 * Lists shops near a point handed over by NearBuyWineActivity. getExtra reads latitude, longitude
 * and size from the intent. Each onResume centres the adapter on that point and runs
 * GetShopByPointAsyncTask. Its onPostExecute gives a non-empty result to NearBuyWineListAdapter
 * and toasts any error text set in doInBackground. The map button opens a new NearBuyWineActivity
 * without extras.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.NearBuyWineListAdapter;
import com.prilania.grapeagency.been.ShopByPointBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class NearBuyWineListActivity extends BaseActivity {
	private Context mContext;
	// ============================标题标签
	private Button left;
	private ImageView right;
	private TextView title;

	private ListView listView;
	private NearBuyWineListAdapter nearWineAdapter;

	private Double geoLat;
	private Double geoLng;
	/**
	 * Radius value chosen on the map screen, sent as the third request parameter.
	 */
	private Double size;

	private String flag = "";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtra only reads the intent, so it can run before setContentView.
		getExtra(savedInstanceState);
		setContentView(R.layout.near_buy_wine_list);
		mContext = this;
		inteTitle();
		// Created here because onResume uses it; initData attaches it to the list view.
		nearWineAdapter = new NearBuyWineListAdapter(mContext);
	}

	private void getExtra(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing or null extra reads as 0, so leaving the map before its first fix gives the
		// point (0, 0) and size 0.
		geoLat = intent.getDoubleExtra("geoLat", 0);
		geoLng = intent.getDoubleExtra("geoLng", 0);
		size = intent.getDoubleExtra("size", 0);
	}

	/**
	 * 标题标签
	 */
	private void inteTitle() {
		title = (TextView) findViewById(R.id.near_buy_wine_list_title);
		title.setText("搜附近");
		left = (Button) findViewById(R.id.near_buy_wine_list_left);
		right = (ImageView) findViewById(R.id.near_buy_wine_list_right);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击地图按钮
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动地图
				Intent intent = new Intent(NearBuyWineListActivity.this,
						NearBuyWineActivity.class);
				// No extras are passed; the map screen gets its position from new location fixes.
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.near_buy_wine_list);
	}

	@Override
	protected void onResume() {
		// Every resume, the first one included, re-centres the adapter and refetches, so returning
		// to this screen reloads the list.
		super.onResume();
		// 设置当前中心点位置
		nearWineAdapter.setMarker(new LatLng(geoLat, geoLng));
		// 获取数据
		new GetShopByPointAsyncTask(this, true, true, true).execute(geoLat,
				geoLng, size);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initData() {
		super.initData();

		listView.setAdapter(nearWineAdapter);
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取附近店铺信息
	 * 
	 */
	private class GetShopByPointAsyncTask extends
			ItotemAsyncTask<Double, String, List<ShopByPointBean>> {
		private Context context = null;
		private List<ShopByPointBean> shopList = null;
		/**
		 * Set in doInBackground when the request fails, and read on the main thread in
		 * onPostExecute.
		 */
		private String errorStr = null;

		public GetShopByPointAsyncTask(Activity activity, boolean cancelable,
				boolean interruptTask, boolean isShow) {
			super(activity, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			}, cancelable, interruptTask, isShow, "加载中...");
			this.context = activity;
			// On an exception this empty list is returned, so setData is skipped and the list
			// keeps its earlier rows.
			shopList = new ArrayList<ShopByPointBean>();
		}

		@Override
		protected List<ShopByPointBean> doInBackground(Double... params) {
			try {
				shopList = ItotemNetLib.getInstance(context).getShopByPoint(
						params[0], params[1], params[2]);
			} catch (IOException e) {
				errorStr = "连接服务器异常!";
			} catch (TimeoutException e) {
				errorStr = "连接超时，请检查网络!";
			} catch (JSONException e) {
				errorStr = "数据解析异常!";
			}
			return shopList;
		}

		@Override
		protected void onPostExecute(List<ShopByPointBean> result) {
			super.onPostExecute(result);
			// The error toast is shown on its own; after a failure the result is empty, so the
			// adapter is not touched.
			if (errorStr != null) {
				Toast.makeText(context, errorStr, Toast.LENGTH_LONG).show();
			}
			// Only a non-empty result reaches the adapter; an empty response leaves the previous
			// rows in place.
			if (result != null && result.size() > 0) {
				nearWineAdapter.setData(result);
			}
		}
	}

}
