/*
 * Lets the user pick a city within one province and saves it as part of their profile. The
 * province comes in the "city" intent extra as a UserIdName whose list holds its cities, and the
 * adapter shows that list. Tapping a row fills pro, city, pro_name and city_name, then starts a
 * PersonalInfoCityAycTask with the province and city ids at slots 8 and 9. The task calls
 * EditPersonalInfo in the background. If the reply's state is "1", it closes this screen and the
 * province screen held in GrapeAgencyApplication, stores the four values in shared preferences and
 * opens SettingPersonalData.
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
import android.widget.Toast;

import com.prilania.grapeagency.R;
import com.prilania.grapeagency.adapter.SettingCityAdapter;
import com.prilania.grapeagency.been.UserIdName;
import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.core.GrapeAgencyApplication;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/** 地区列表 */
public class SettingCityActivity extends BaseActivity {
	private TextView title;
	private Button left, right;
	private ListView listview;
	SettingCityAdapter adapter;
	/**
	 * Starts as null; the background task writes this field and then returns it.
	 */
	com.prilania.grapeagency.been.Result result;
	/**
	 * Set by the row click handler and read later by the task's onPostExecute; they stay null
	 * until a tap finds the "city" extra.
	 */
	String pro = null, city = null;
	String pro_name = null, city_name = null;
	SharedPreferencesUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_personal_pro_city_layout);
		share = SharedPreferencesUtil.getinstance(SettingCityActivity.this);
		inteTitle();
	}

	private void inteTitle() {
		title = (TextView) findViewById(R.id.title);
		title.setText("地区");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		listview = (ListView) findViewById(R.id.setting_procity_listview);
		adapter = new SettingCityAdapter(SettingCityActivity.this);
		listview.setAdapter(adapter);
		// Without the "city" extra the adapter gets no data and the list stays empty.
		if (getIntent() != null) {
			if (getIntent().getSerializableExtra("city") != null) {
				adapter.setData(((UserIdName) getIntent().getSerializableExtra(
						"city")).list);
			}

		}

	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void setListener() {
		super.setListener();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position indexes the same list the adapter was given, so a tap on row
				// 2 takes both id and name from list.get(2).
				if (getIntent() != null) {
					if (getIntent().getSerializableExtra("city") != null) {
						pro = ((UserIdName) getIntent().getSerializableExtra(
								"city")).id;
						city = ((UserIdName) getIntent().getSerializableExtra(
								"city")).list.get(position).id;
						pro_name = ((UserIdName) getIntent()
								.getSerializableExtra("city")).name;
						city_name = ((UserIdName) getIntent()
								.getSerializableExtra("city")).list.get(position).name;
					}

					ToastAlone.showToast(getApplicationContext(), pro + ""
							+ pro_name + "" + city + "" + city_name, 300);
				}
				// A new task is built for each tap, and onPostExecute reads the outer fields as
				// this tap left them.
				PersonalInfoCityAycTask task = new PersonalInfoCityAycTask(
						SettingCityActivity.this);
				// only the province and city slots are set, the rest stay null
				String[] fields = new String[14];
				fields[8] = pro;
				fields[9] = city;
				task.execute(fields);

			}
		});
	}

	class PersonalInfoCityAycTask extends
			ItotemAsyncTask<String, String, com.prilania.grapeagency.been.Result> {
		private Context con;

		public PersonalInfoCityAycTask(Activity taskContext) {
			super(taskContext);
			con = taskContext;
		}

		@Override
		protected com.prilania.grapeagency.been.Result doInBackground(String... params) {
			super.doInBackground(params);
			try {
				result = ItotemNetLib.getInstance(con).EditPersonalInfo(
						params[0], params[1], params[2], params[3],
						params[4], params[5], params[6], params[7], params[8],
						params[9], params[10], params[11], params[12],
						params[13]);

			} catch (IOException e) {
				e.printStackTrace();
				// errorStr, a field of the base task, gets a resource message chosen by exception
				// type; no catch reassigns result.
				errorStr = taskContext.getResources().getString(
						R.string.exception_network);
			} catch (TimeoutException e) {
				e.printStackTrace();
				errorStr = taskContext.getResources().getString(
						R.string.exception_timeout);
			} catch (JSONException e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_json);
			} catch (Exception e) {
				errorStr = taskContext.getResources().getString(
						R.string.exception_general);
			}

			return result;
		}

		@Override
		protected void onPostExecute(com.prilania.grapeagency.been.Result result) {
			super.onPostExecute(result);
			// Success needs a non-null reply whose state is exactly "1"; a null reply or any other
			// state shows the failure toast.
			if (result != null && result.state != null
					&& result.state.equals("1")) {
				// Also finishes the province screen registered in the application and clears the
				// reference, so a later success does not finish it again.
				if (GrapeAgencyApplication.personalProCity != null) {
					GrapeAgencyApplication.personalProCity.finish();
					GrapeAgencyApplication.personalProCity = null;
				}
				finish();

				// The ids and names are stored and SettingPersonalData opened only when all four
				// values were filled by the tap; otherwise the screen still closes and the success
				// toast still shows.
				if (pro != null && pro_name != null && city_name != null
						&& city != null) {
					share.setString("user_pro_id", pro);
					share.setString("user_pro_name", pro_name);
					share.setString("user_city_id", city);
					share.setString("user_city_name", city_name);
					Intent i = new Intent(con, SettingPersonalData.class);
					con.startActivity(i);
					((SettingCityActivity) con).finish();
				}
				ToastAlone.showToast(con, "编辑成功", Toast.LENGTH_SHORT);
			} else {
				ToastAlone.showToast(con, "编辑失败", Toast.LENGTH_SHORT);
			}
		}
	}
}
