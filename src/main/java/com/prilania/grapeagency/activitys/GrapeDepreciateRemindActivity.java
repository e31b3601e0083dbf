/*
 * Lets the user subscribe to a price-drop or promotion reminder for one item, identified by the
 * md5id extra, and choose how long it lasts. The two radio groups only update string codes held in
 * fields, and both codes start at "1". Pressing the right title button sends the item id, both
 * codes, the stored pts_token and the device's ANDROID_ID through NoticeAsyncTask. The activity
 * closes only when the server answers "1"; otherwise a failure toast is shown and the screen stays
 * open.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.grapeagency.core.BaseActivity;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 降价提醒Activity
 */
public class GrapeDepreciateRemindActivity extends BaseActivity
{

	private Button left, right;
	private TextView title;
	private RadioGroup sale_alert_alert_type, sale_alert_alert_time;
	private RadioButton sale_alert_alert_type_down, sale_alert_alert_type_sale,
			sale_alert_alert_time_week, sale_alert_alert_time_month,
			sale_alert_alert_time_year, sale_alert_alert_time_forever;

	/**
	 * notitype and stime keep the label of the checked option, while only the matching _svalue
	 * codes are sent. Both codes default to "1", so confirming without touching either group sends
	 * price-drop for one week.
	 */
	private String notitype;
	private String notitype_svalue = "1";
	private String stime;
	private String stime_svalue = "1";
	private String md5id;
	private String cn_name;
	private String en_name;
	private TextView sale_alert_ChName, sale_alert_EnName;
	/**
	 * Device id from Settings.Secure, read once in onCreate and sent as the last parameter of
	 * every request.
	 */
	private String android_id;
	private SharedPreferencesUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getExtra(savedInstanceState);
		setContentView(R.layout.sale_alert);
		inteTitle();
		share = SharedPreferencesUtil.getinstance(this);
		android_id = Settings.Secure.getString(
				this.getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

	}
	
	/**
	 * Reads the item id and both names from the launching intent; the names are shown later by
	 * initData and the id is sent on confirm.
	 */
	private void getExtra(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		md5id = intent.getStringExtra("md5id");
		cn_name = intent.getStringExtra("c_name");
		en_name = intent.getStringExtra("e_name");
	}

	private void inteTitle()
	{
		title = (TextView) findViewById(R.id.title);
		title.setText("降价提醒");
		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		right.setText("确定");
		left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new task is built on each click with the codes and token read at that moment,
				// so the latest selection and the stored token are what get sent.
				NoticeAsyncTask noticeAsyncTask = new NoticeAsyncTask(GrapeDepreciateRemindActivity.this, true, true,
						true);
				noticeAsyncTask.execute(md5id, notitype_svalue, stime_svalue,
						share.getString("pts_token"), android_id);
			}
		});
	}

	@Override
	protected void initView()
	{
		super.initView();
		// sale_alert
		sale_alert_ChName = (TextView) findViewById(R.id.sale_alert_ChName);
		sale_alert_EnName = (TextView) findViewById(R.id.sale_alert_EnName);
		sale_alert_alert_type = (RadioGroup) findViewById(R.id.sale_alert_alert_type);
		sale_alert_alert_time = (RadioGroup) findViewById(R.id.sale_alert_alert_time);
		sale_alert_alert_type_down = (RadioButton) findViewById(R.id.sale_alert_alert_type_down);
		sale_alert_alert_type_sale = (RadioButton) findViewById(R.id.sale_alert_alert_type_sale);
		sale_alert_alert_time_week = (RadioButton) findViewById(R.id.sale_alert_alert_time_week);
		sale_alert_alert_time_month = (RadioButton) findViewById(R.id.sale_alert_alert_time_month);
		sale_alert_alert_time_year = (RadioButton) findViewById(R.id.sale_alert_alert_time_year);
		sale_alert_alert_time_forever = (RadioButton) findViewById(R.id.sale_alert_alert_time_forever);

	}

	@Override
	protected void initData()
	{
		super.initData();
		sale_alert_ChName.setText(cn_name);
		sale_alert_EnName.setText(en_name);
	}

	@Override
	protected void setListener()
	{
		super.setListener();
		sale_alert_alert_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Maps the checked button to a code: down gives "1" and sale gives "2"; any other
				// id leaves the previous values.
				switch (checkedId)
				{
				case R.id.sale_alert_alert_type_down:
					notitype = "价格下降时提醒我";
					notitype_svalue = "1";
					break;
				case R.id.sale_alert_alert_type_sale:
					notitype = "商家有促销活动时提醒";
					notitype_svalue = "2";
					break;
				default:
					break;
				}

			}
		});

		sale_alert_alert_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Duration codes run week "1", month "2", year "3", forever "4"; an unmatched id
				// keeps the previous choice.
				switch (checkedId)
				{
				case R.id.sale_alert_alert_time_week:
					stime = "一周";
					stime_svalue = "1";
					break;
				case R.id.sale_alert_alert_time_month:
					stime = "一月";
					stime_svalue = "2";
					break;
				case R.id.sale_alert_alert_time_year:
					stime = "一年";
					stime_svalue = "3";
					break;
				case R.id.sale_alert_alert_time_forever:
					stime = "永久";
					stime_svalue = "4";
					break;
				default:
					break;
				}
			}
		});
	}
	
	private class NoticeAsyncTask extends ItotemAsyncTask<String, String, String>
	{
		private Context context;
		public NoticeAsyncTask(Activity activity, boolean interruptTask, boolean interruptIfRunning, boolean isShow)
		{
			// The last argument is the text passed to the base task along with the isShow flag.
			super(activity, new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{

				}
			}, true, true, isShow, "加载中 ...");
			this.context = activity;
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			// Each caught exception only prints a stack trace and leaves response null, which
			// onPostExecute reports as failure.
			String response = null;
			try
			{
				response =  ItotemNetLib.getInstance(context).settingNotice(params[0], params[1], params[2], params[3], params[4]);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			} catch (TimeoutException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The literal comes first, so a null response counts as failure instead of throwing;
			// finish() here closes the outer activity.
			if ("1".equals(result)) {
				Toast.makeText(context, "设置成功!", Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				Toast.makeText(context, "设置失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
