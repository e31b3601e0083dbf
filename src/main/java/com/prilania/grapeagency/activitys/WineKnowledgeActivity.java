/*
 * Shows the knowledge catalogue list, fetched once when the screen is created. The fetched bean is
 * kept in the field result and in the application's mCatalogueListBean, where the entry list
 * screen reads it for its drop-down menu. Tapping a row opens CountryActivity for positions 4 and
 * 6 and the entry list screen for every other row, passing the entry's id and name. The "bottom"
 * extra hides the back button and pads the list bottom by 58 dp.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.adapter.WineKnowledgeAdapter;
import com.prilania.grapeagency.been.KnowleddgeCatalogueListBean;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.PublicUtils;
import com.iss.utils.DimensionPixelUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class WineKnowledgeActivity extends ActivityGroup {

	/**
	 * Written by the background task and read by the click listener by position. Its list is the
	 * one given to the adapter, so rows match.
	 */
	KnowleddgeCatalogueListBean result;
	private android.widget.ListView listviewId_for_wineKnowledgeList;
	private WineKnowledgeAdapter knowledgeAdapter;
	private TextView title;
	private Button left;
	private Button right;
	private boolean isbottom;
	private GrapeAgencyApplication myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wineknowledge);
		// Read before inteTitle and initView, since both branch on it.
		isbottom=getIntent().getBooleanExtra("bottom", false);
		inteTitle();
		initView();
		initData();
		setListener();
		// Must be set before the task starts, because doInBackground writes the catalogue into it.
		myApp= (GrapeAgencyApplication) getApplication();
		new WineKnowledgeAycTask(this).execute();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("知识");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		if(!isbottom){
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WineKnowledgeActivity.this.finish();
			}
		});
		}else{
			left.setVisibility(View.INVISIBLE);
		}

	}

	protected void initView() {
		listviewId_for_wineKnowledgeList = ((android.widget.ListView) this.findViewById(R.id.listviewId_for_wineKnowledgeList));
		if(isbottom){
			// Converts 58 dp to pixels for the list's bottom padding.
			float length=DimensionPixelUtil.dip2px(this, 58);
			listviewId_for_wineKnowledgeList.setPadding(0, 0, 0, (int)length);
		}
	}

	protected void setListener() {

		// 错酒知识库列表
		listviewId_for_wineKnowledgeList.setOnItemClickListener(new ListviewId_for_wineKnowledgeListListener());
	}

	protected void initData() {
		// The adapter starts empty and is filled by the task's onPostExecute.
		knowledgeAdapter = new WineKnowledgeAdapter(this);
		listviewId_for_wineKnowledgeList.setAdapter(knowledgeAdapter);
	}

	class ListviewId_for_wineKnowledgeListListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			Intent intent;
		// these catalogue entries are browsed by country
		if(position==4||position==6){
			intent=new Intent();
			intent.setClass(WineKnowledgeActivity.this, CountryActivity.class);
			intent.putExtra("cataId", result.list.get(position).cataid);
			intent.putExtra("name", result.list.get(position).name);
			startActivity(intent);
		}else{
			intent=new Intent();
			intent.setClass(WineKnowledgeActivity.this,
					WineKnowLedgeExpandablelistActivity2.class);
			// "cataId" and "name" are the extras WineKnowLedgeExpandablelistActivity2 reads. No
			// "care" is sent, so that screen loads with an empty care value.
			intent.putExtra("cataId", result.list.get(position).cataid);
			intent.putExtra("name", result.list.get(position).name);
			startActivity(intent);
		}
		}
	}

	private class WineKnowledgeAycTask extends ItotemAsyncTask<String, String, KnowleddgeCatalogueListBean> {
		private Context con;
		public WineKnowledgeAycTask(Activity context) {
			super(context);
			con=context;
		}

		@Override
		protected KnowleddgeCatalogueListBean doInBackground(String... params) {
			try{
			result = ItotemNetLib.getInstance(WineKnowledgeActivity.this).getKnowledgeMulu();
			myApp.mCatalogueListBean=result;
		} catch (IOException e) {
			errorStr = taskContext.getResources().getString(R.string.exception_network);
			e.printStackTrace();
		} catch (TimeoutException e) {
			errorStr = taskContext.getResources().getString(R.string.exception_timeout);
			e.printStackTrace();
		} catch (JSONException e) {
			errorStr = taskContext.getResources().getString(R.string.exception_json);
		} catch (Exception e) {
			errorStr = taskContext.getResources().getString(R.string.exception_general);
		}
			return result;
		}

		@Override
		protected void onPostExecute(KnowleddgeCatalogueListBean result) {
			super.onPostExecute(result);
			// A non-empty list fills the adapter. Otherwise a toast shows the network message if
			// no network is available, or else errorStr if set. An empty list without an error
			// shows nothing.
			if(result!=null&&result.list!=null&&result.list.size()>0){
				knowledgeAdapter.setData(result.list);
			}else{
				boolean netWorkStatus = PublicUtils.isNetworkAvailable(taskContext);
				if (!netWorkStatus) {
					Toast.makeText(WineKnowledgeActivity.this,taskContext.getResources().getString(R.string.exception_network), Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(errorStr)) {
					Toast.makeText(WineKnowledgeActivity.this, errorStr, Toast.LENGTH_SHORT).show();
				} 
			}
		}
		
	}
}
