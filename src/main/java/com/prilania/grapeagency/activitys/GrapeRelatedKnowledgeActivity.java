/*
 * Lists knowledge articles related to one wine and opens a detail screen for the one tapped.
 * onCreate reads md5id, c_name and e_name from the Intent, and initData attaches an empty adapter
 * and shows the two names. onResume starts a background fetch keyed by md5id while no list is
 * held; otherwise it re-applies the held list, so returning to the screen does not fetch again.
 * The fetched list lives in the field result, which the click handler indexes by row position.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.GrapeRelatedKnowledgeAdapter;
import com.prilania.grapeagency.been.GetWineKnowLedgeBean;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

//相关知识
public class GrapeRelatedKnowledgeActivity  extends BaseActivity{

	private ListView listview;
	private GrapeRelatedKnowledgeAdapter adapter;
	private TextView grape_details_grape_name;
	private TextView grape_details_grape_english_name;
	private String md5id;
	private String c_name;
	private String e_name;
	private Button left;
	private Button right;
	private TextView title;
	/**
	 * Written by GetWineKnowLedge on its worker thread, then read by onResume and the click
	 * handler. Rows match this list one to one, because doInBackground returns this same object
	 * and onPostExecute hands it to the adapter.
	 */
	ArrayList<GetWineKnowLedgeBean> result;
	private String TAG = "GrapeRelatedKnowledgeActivity";
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.grape_related_knowledge_layout);
			md5id = getIntent().getStringExtra("md5id");
			c_name = getIntent().getStringExtra("c_name");
			e_name = getIntent().getStringExtra("e_name");
			inteTitle();
		}
	    private void inteTitle() {
	    	title = (TextView) findViewById(R.id.title);
	    	title.setText("相关知识");
	    	left = (Button) findViewById(R.id.left);
	    	right = (Button)findViewById(R.id.right);
	    	right.setVisibility(View.INVISIBLE);
	    	left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	    }
		@Override
		protected void initView() {
			super.initView();
			listview = (ListView)findViewById(R.id.grape_related_knowledge_listview);
			grape_details_grape_name = (TextView)findViewById(R.id.grape_details_grape_name);
			grape_details_grape_english_name = (TextView)findViewById(R.id.grape_details_grape_english_name);
		}
		@Override
		protected void initData() {
			super.initData();
			adapter = new GrapeRelatedKnowledgeAdapter(GrapeRelatedKnowledgeActivity.this);
		    listview.setAdapter(adapter);
		    grape_details_grape_name.setText(c_name);
		    grape_details_grape_english_name.setText(e_name);
		}
		@Override
		protected void onResume() {
			super.onResume();
			// A null result together with a known md5id means nothing has been loaded yet. When
			// md5id is null, no fetch is started.
			if(result==null&&md5id!=null){
				new GetWineKnowLedge(GrapeRelatedKnowledgeActivity.this).execute(md5id);
			}else{
				adapter.setData(result);
			}
		}
		@Override
		protected void setListener() {
			super.setListener();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes result directly, which relies on result being the list
					// currently shown. The detail screen receives the article's bid and name under
					// "bid" and "title".
					Intent intent = new Intent(GrapeRelatedKnowledgeActivity.this,WineKnowledgeDetailsActivity.class);
					intent.putExtra("bid", result.get(position).bid);
					intent.putExtra("title", result.get(position).name);
					startActivity(intent);
				}
				
			});
		}
		class GetWineKnowLedge extends ItotemAsyncTask<String, String, ArrayList<GetWineKnowLedgeBean>> {
	
			private Context con;
	
			public GetWineKnowLedge(Activity activity) {
				super(activity);
				this.con = activity;
			}
			
			@Override
			protected ArrayList<GetWineKnowLedgeBean> doInBackground(String... params) {
				try {
					// If the task is cancelled before the request, it returns whatever list is
					// already held instead of fetching.
					if (isCancelled()) return result;					
					// Assigns the outer activity field rather than a local, so the list outlives
					// the task for onResume and clicks.
					result = ItotemNetLib.getInstance(con).getWineKnowLedge(params[0]);
				} catch (IOException e) {
					e.printStackTrace();
					errorStr = taskContext.getResources().getString(R.string.exception_network);
				} catch (TimeoutException e) {
					e.printStackTrace();
					errorStr = taskContext.getResources().getString(R.string.exception_timeout);
				} catch (JSONException e) {
					errorStr = taskContext.getResources().getString(R.string.exception_json);
				} catch (Exception e) {
					errorStr = taskContext.getResources().getString(R.string.exception_general);
				}
				return result;
			}
	
			@Override
			protected void onPostExecute(ArrayList<GetWineKnowLedgeBean> result) {
				super.onPostExecute(result);
				// A null or empty list leaves the adapter unchanged.
				if (result == null || result.size() == 0) {
					return;
				}
				adapter.setData(result);
	
			}
	
		}
}
