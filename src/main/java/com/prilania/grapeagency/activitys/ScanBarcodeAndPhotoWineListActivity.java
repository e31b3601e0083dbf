/*
 * Looks up wines from a scanned code, a photographed label or both, and lists the matches; tapping
 * one opens GrapeDetailsActivity with its md5id. onCreate reads the code extra, turns the bitmap
 * held by the application into a Base64 JPEG string, and reads the mode from the intent's flags.
 * Only modes 200 and 300 start the GetInfoByCode search. Its result replaces both the data list
 * and the adapter's rows, so list positions index data directly.
 */
package com.prilania.grapeagency.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.adapter.ScanWineListAdapter;
import com.prilania.grapeagency.been.SearchWineDataBean;
import com.prilania.grapeagency.been.SearchWineResultBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.Base64;
import com.iss.view.common.ToastAlone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 扫描二维码后，点击搜索结果的列表
 *
 */
public class ScanBarcodeAndPhotoWineListActivity extends BaseActivity{
	
	private TextView title;
	private Button left;
	private Button right;
	private String code=null;
	private String winelabel=null;
	private ListView listView;
	private ScanWineListAdapter scanAdapter;
	private SearchWineResultBean searchWineResultBean;
	/**
	 * Holds the intent's flags value. It is used as the search mode and is also sent as the third
	 * request argument.
	 */
	private int flag=-1;
	private GrapeAgencyApplication myApp;
	/**
	 * Starts empty and is replaced by each successful search result; item clicks read md5id from
	 * it by position.
	 */
	private List<SearchWineDataBean> data;
	
	public ScanBarcodeAndPhotoWineListActivity(){
		data=new ArrayList<SearchWineDataBean>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before getExtra, which reads the bitmap stored on the application.
		myApp=(GrapeAgencyApplication)getApplication();
		getExtra(savedInstanceState);
		setContentView(R.layout.scanbarcodeandphoto_layout);
		scanAdapter=new ScanWineListAdapter(this);
		inteTitle();
		// Flags 200 and 300 start the same request. Any other value leaves the list empty and
		// sends no request.
		if(flag == 200){
			new GetInfoByCode(this).execute(code,winelabel,flag+"");
		}else if(flag == 300){
			new GetInfoByCode(this).execute(code,winelabel,flag+"");
		}
	}
	
	private void inteTitle(){
		title=(TextView)findViewById(R.id.title);	
		title.setText("搜索结果");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the photographing screen kept in a static field on the application, when
				// one is set, before leaving this one.
				if(GrapeAgencyApplication.photographMarkActivity != null)
				{
					GrapeAgencyApplication.photographMarkActivity.finish();
				}
				finish();
			}
		});
	}
	
	private void getExtra(Bundle savedInstanceState){
		Intent intent=getIntent();
		if(intent.getStringExtra("code")!=null)
			code=intent.getStringExtra("code");
		
		// The label image is passed through the application rather than the intent. After encoding
		// it is recycled and the reference cleared, so a second read finds null.
		if(myApp.getTemp()!=null){
			winelabel=bitmaptoString(myApp.getTemp());
		}
		flag=intent.getFlags();
	}
	
	 @SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap){
	        String string = null;
	        if(bitmap != null){
	            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
	            // Compression has to happen before the recycle call below, since a recycled Bitmap
	            // can no longer be compressed.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
	            byte[] bytes = bStream.toByteArray();
	            string = new String(Base64.encode(bytes));
	            Log.e("base", string);
	        }
	        // This recycles the application's stored bitmap, not the parameter, so it must be
	        // called only with that same bitmap and only while it is non-null.
	        myApp.getTemp().recycle();
	        myApp.setTemp(null);
	        return string;
	    }
	
	@Override
	protected void initView() {
		super.initView();
		listView=(ListView)findViewById(R.id.scanbarcodeandphoto_listview);
	}
	
	@Override
	protected void initData() {
		super.initData();
		listView.setAdapter(scanAdapter);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(ScanBarcodeAndPhotoWineListActivity.this,GrapeDetailsActivity.class);
				if(data != null){
					intent.putExtra("md5id", data.get(position).md5id);
				}
				startActivity(intent);
			}
		});
	}
	
	private class GetInfoByCode extends ItotemAsyncTask<String, String, SearchWineResultBean> {

		private Context context;
		public GetInfoByCode(Activity activity) {
			super(activity);
			this.context=activity;
		}

		@Override
		protected SearchWineResultBean doInBackground(String... params) {
			// A fresh bean is assigned first, so on any caught exception that bean is returned
			// rather than null.
			searchWineResultBean=new SearchWineResultBean();
			try {
				searchWineResultBean=ItotemNetLib.getInstance(context).getInfoByCode(params[0],params[1],params[2]);
			} catch (IOException e) {
				e.printStackTrace();
			} catch(TimeoutException e){
				e.printStackTrace();
			}catch (JSONException e) {
				e.printStackTrace();
			}
			return searchWineResultBean;
		}

		@Override
		protected void onPostExecute(SearchWineResultBean result) {
			super.onPostExecute(result);
			// A null result and a result without data both show the no-results toast and leave the
			// list unchanged.
			if(result != null&&result.data!=null){
				data=result.data;
				scanAdapter.setData(result.data);
			} else {
				ToastAlone.showToast(context, "暂无搜索结果", Toast.LENGTH_SHORT);
			}
		}
	}
}
