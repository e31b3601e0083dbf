/*
 * Shows the group-buy offers for one item, identified by the md5id intent extra, and shows the
 * item's Chinese and English names when both extras are present. The inner task stores the fetched
 * response in the activity's result field and hands its list to the adapter. Item clicks then read
 * that same field to open BusinessDetailsActivity with the chosen offer and its url. A fetch
 * starts only while result is still null; otherwise the held list is given to the adapter
 * directly.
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

import com.prilania.grapeagency.adapter.MyGroupBuyAdapter;
import com.prilania.grapeagency.been.GroupBuyList;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 团购项目类
 */
public class GrapeBuyActivity extends BaseActivity
{
	private String TAG = "GrapeBuyActivity";

	private Button left, right;
	private TextView title;

	private ListView listview;
	private MyGroupBuyAdapter adapter;
	private TextView e_name, c_name;

	private GroupBuyAycTask groupBuyAycTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_buy_layout);
		inteTitle();
	}

	/**
	 * Sets up the title bar: the left button closes the screen and the right one is hidden but
	 * still takes up space.
	 */
	private void inteTitle()
	{
		title = (TextView) findViewById(R.id.title);
		title.setText("购买");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void initView()
	{
		listview = (ListView) findViewById(R.id.group_buy_lv);
		e_name = (TextView) findViewById(R.id.group_buy_e_name);
		c_name = (TextView) findViewById(R.id.group_buy_c_name);
	}

	@Override
	protected void initData()
	{
		adapter = new MyGroupBuyAdapter(this);
		listview.setAdapter(adapter);

		if (getIntent() != null)
		{
			// The names are shown only when both extras are present; if either is missing, both
			// text views keep their layout text.
			if (getIntent().getStringExtra("e_name") != null
					&& getIntent().getStringExtra("c_name") != null)
			{
				c_name.setText(getIntent().getStringExtra("c_name"));
				e_name.setText(getIntent().getStringExtra("e_name"));
			}
		}

		// Skips the network call when result already holds a response, so an existing list is
		// reused instead of fetched again.
		if (getIntent().getStringExtra("md5id") != null && result == null)
		{

			groupBuyAycTask = new GroupBuyAycTask(this);
			groupBuyAycTask.execute(getIntent().getStringExtra("md5id"));
		} else if (result != null)
		{
			adapter.setData(result.list);
		}
	}

	@Override
	protected void setListener()
	{
		// The rows come from result.list, so the clicked position indexes that same list; the
		// offer and its url are both taken from that element.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				Intent intent = new Intent(GrapeBuyActivity.this,
						BusinessDetailsActivity.class);
				intent.putExtra("md5id", getIntent().getStringExtra("md5id"));
				intent.putExtra("groupbuy",
						result.list.get(position));
				intent.putExtra("url", result.list.get(position).url);
				startActivity(intent);
			}

		});
	}

	/**
	 * Shared between the activity and GroupBuyAycTask, whose doInBackground assigns it from the
	 * background thread.
	 */
	GroupBuyList result;

	private class GroupBuyAycTask extends ItotemAsyncTask<String, String, GroupBuyList>
	{
		private Context con;

		public GroupBuyAycTask(Activity context)
		{
			super(context);
			this.con = context;
		}

		@Override
		protected GroupBuyList doInBackground(String... params)
		{
			try
			{
				// A cancelled task returns whatever result already holds without fetching.
				if (isCancelled())
				{
					return result;
				}
				result = ItotemNetLib.getInstance(GrapeBuyActivity.this)
						.getGroupBuy(params[0]);
			} catch (IOException e)
			{
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} catch (TimeoutException e)
			{
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e)
			{
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e)
			{
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}
			return result;
		}

		@Override
		protected void onPostExecute(GroupBuyList result)
		{
			super.onPostExecute(result);
			// An empty list leaves the adapter untouched, so any rows already shown remain.
			if (result != null && result.list.size() > 0)
			{
				adapter.setData(result.list);
			}
		}
	}

}
