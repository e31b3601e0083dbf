/*
 * Lists the background choices and lets the user switch theirs. onCreate fills the list from the
 * adapter at once and starts a read-only BgTask. When that reply arrives, current is updated and
 * the list redraws with the tick moved. A tap starts a second BgTask carrying the chosen number,
 * and its reply decides between a success toast that closes the screen and a failure toast.
 */
package com.prilania.grapeagency.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;

/**
 * 个人主页背景: the backgrounds bg_1 to bg_10; the one in use is ticked, a tap saves its number
 * (revisePersonalBGURL, shown by OtherGrapeAgency as drawable "bg_"+n) and closes the screen.
 */
public class PersonalBgChooseActivity extends BaseActivity {
	/**
	 * Row positions 0 to 9 map to background numbers 1 to 10, both in getView and in the tap
	 * handler.
	 */
	private static final int COUNT = 10;
	private TextView title;
	private Button left, right;
	private ListView listview;
	private SharedPreferencesUtil share;
	/** The number of the background in use, "0" (the default) until it is known. */
	private String current = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_background_choose);
		share = SharedPreferencesUtil.getinstance(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("个人主页背景");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.personal_bg_listview);
		// adapter is a field initializer, so it already exists once the object is constructed and
		// is not null here.
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: the third row, at position 2, saves the number 3.
				new BgTask().execute((position + 1) + "");
			}
		});
		// Started without arguments, so the task reads the stored background instead of writing
		// one.
		new BgTask().execute();
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return COUNT;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused. The image and the tick are set on every call, so a recycled row
			// never keeps another row's state.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_bg_listview, parent, false);
			}
			String n = (position + 1) + "";
			((ImageView) convertView.findViewById(R.id.item_personal_bg)).setImageResource(getResources().getIdentifier("bg_" + n,
					"drawable", getPackageName()));
			// The tick shows only where the row number equals current. While current is 0, whether
			// not loaded yet or after a failed read, no row is ticked.
			convertView.findViewById(R.id.item_personal_bg_check).setVisibility(n.equals(current) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	};

	/** Without a parameter reads the background in use; with a number saves it. */
	class BgTask extends ItotemAsyncTask<String, String, String> {
		private String bgimg;

		public BgTask() {
			super(PersonalBgChooseActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (params.length == 0) {
					return ItotemNetLib.getInstance(taskContext).getPersonalBGURL(share.getString("user_id"));
				}
				bgimg = params[0];
				return ItotemNetLib.getInstance(taskContext).revisePersonalBGURL(share.getString("user_id"), bgimg);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// bgimg is set only in save mode, so null here means this was the initial read. A
			// failed read leaves the list as it was.
			if (bgimg == null) {
				if (result != null) {
					current = result;
					adapter.notifyDataSetChanged();
				}
			} else if ("true".equals(result)) {
				ToastAlone.showToast(PersonalBgChooseActivity.this, "编辑成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				ToastAlone.showToast(PersonalBgChooseActivity.this, "编辑失败", Toast.LENGTH_SHORT);
			}
		}
	}
}
