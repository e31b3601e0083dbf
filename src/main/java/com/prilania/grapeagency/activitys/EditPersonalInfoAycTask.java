/*
 * Sends an edit of the user's profile to the server in the background. When the server returns
 * state "1", it copies the edited values into shared preferences and closes the editing screen
 * that started it. The caller passes fourteen strings in a fixed order and leaves every field it
 * is not editing null. doInBackground copies them into fields, so onPostExecute can tell from the
 * non-null ones which preference keys to write and which activity type to cast the context to and
 * finish. On failure a toast is shown and the same screens are finished; for a city edit,
 * SettingPersonalData is also started.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.prilania.grapeagency.been.Result;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class EditPersonalInfoAycTask extends ItotemAsyncTask<String, String, Result> {
	/**
	 * Copies of the request parameters kept for onPostExecute; a null value means that field was
	 * not part of this edit.
	 */
	String nickname, gender, tel, year, month,
			day, blood, bloodname, educ, pro, city, prof,
			marr, description, avaster;

	private Context con;
	public Handler handler;

	/**
	 * The handler is only used after a successful edit that included a year, to post message 2;
	 * the one-argument constructor leaves it null, so that step is skipped.
	 */
	public EditPersonalInfoAycTask(Activity context, Handler handler)
	{
		super(context);
		this.con = context;
		this.handler = handler;
	}

	public EditPersonalInfoAycTask(Activity context)
	{
		super(context);
		this.con = context;
	}

	/**
	 * Needs at least fourteen params in the order nickname, gender, tel, year, month, day, blood,
	 * educ, pro, city, prof, marr, description, avaster. With fewer, the index error is caught by
	 * the general branch and the result stays null.
	 */
	@Override
	protected Result doInBackground(String... params)
	{
		Result result = null;
		try
		{
			this.nickname = params[0];
			this.gender = params[1];
			this.tel = params[2];
			this.year = params[3];
			this.month = params[4];
			this.day = params[5];
			this.blood = params[6];
			this.educ = params[7];
			this.pro = params[8];
			this.city = params[9];
			this.prof = params[10];
			this.marr = params[11];
			this.description = params[12];
			this.avaster = params[13];
			// The network call receives the raw params in the same order they were copied into the
			// fields above.
			result = ItotemNetLib.getInstance(con).EditPersonalInfo(
					params[0], params[1], params[2], params[3], params[4],
					params[5], params[6], params[7], params[8], params[9],
					params[10], params[11],params[12],params[13]);
		} catch (IOException e)
		{
			// Each failure leaves result null, so onPostExecute takes the failure branch;
			// errorStr, inherited from the base task, holds the matching resource message.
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
	protected void onPostExecute(Result result)
	{
		super.onPostExecute(result);
		// Only a non-null result whose state is exactly "1" counts as success; a null state or any
		// other code falls to the failure branch.
		if (result != null && result.state != null
				&& result.state.equals("1"))
		{
			SharedPreferencesUtil share = SharedPreferencesUtil
					.getinstance(con);

			if (nickname != null)
			{
				share.setString("user_nickname", nickname);
			}

			if (gender != null)
			{
				share.setString("user_sex", gender);
				((SettingSexActivity) con).finish();
			}

			// The birthday is stored only when all three parts are present, joined with dashes and
			// no padding, so year "1990", month "5", day "12" becomes "1990-5-12".
			if (year != null && month != null && day != null)
			{
				share.setString("user_birthday", year + "-" + month + "-"
						+ day);
			}

			// The code is parsed as an int and mapped to a display name plus id, e.g. "3" stores
			// "B" and "3". A code outside 1 to 5 writes nothing but still finishes the screen, and
			// a non-numeric code throws NumberFormatException here.
			if (blood != null)
			{
				switch (Integer.parseInt(blood))
				{
					case 1:
						share.setString("user_blood_name", "A");
						share.setString("user_blood_id", "1");
						break;
					case 2:
						share.setString("user_blood_name", "AB");
						share.setString("user_blood_id", "2");
						break;
					case 3:
						share.setString("user_blood_name", "B");
						share.setString("user_blood_id", "3");
						break;
					case 4:
						share.setString("user_blood_name", "O");
						share.setString("user_blood_id", "4");
						break;
					case 5:
						share.setString("user_blood_name", "其他");
						share.setString("user_blood_id", "5");
						break;
				}
				((PersonalBloodActivity) con).finish();

			}

			// Same mapping scheme as blood with codes 1 to 6; a code with no case leaves both
			// stored values unchanged.
			if (marr != null)
			{
				switch (Integer.parseInt(marr))
				{
					case 1:
						share.setString("user_marr_name", "单身");
						share.setString("user_marr_id", "1");
						break;
					case 2:
						share.setString("user_marr_name", "交往中");
						share.setString("user_marr_id", "2");
						break;
					case 3:
						share.setString("user_marr_name", "已婚");
						share.setString("user_marr_id", "3");
						break;
					case 4:
						share.setString("user_marr_name", "分居");
						share.setString("user_marr_id", "4");
						break;
					case 5:
						share.setString("user_marr_name", "离异");
						share.setString("user_marr_id", "5");
						break;
					case 6:
						share.setString("user_marr_name", "丧偶");
						share.setString("user_marr_id", "6");
						break;
				}
				((PersonalLoveActivity) con).finish();
			}

			// Profession codes 1 to 6 map the same way, each storing its label and the code
			// itself.
			if (prof != null)
			{
				switch (Integer.parseInt(prof))
				{
					case 1:
						share.setString("user_prof_name", "在校学生");
						share.setString("user_prof_id", "1");
						break;
					case 2:
						share.setString("user_prof_name", "固定工作者");
						share.setString("user_prof_id", "2");
						break;
					case 3:
						share.setString("user_prof_name", "自由职业者");
						share.setString("user_prof_id", "3");
						break;
					case 4:
						share.setString("user_prof_name", "待业/无业/失业");
						share.setString("user_prof_id", "4");
						break;
					case 5:
						share.setString("user_prof_name", "退休");
						share.setString("user_prof_id", "5");
						break;
					case 6:
						share.setString("user_prof_name", "其他");
						share.setString("user_prof_id", "6");
						break;
				}
				((PersonalProfession) con).finish();
			}

			// Education codes run 1 to 7 from lowest to highest level, each storing its label and
			// the code itself.
			if (educ != null)
			{
				switch (Integer.parseInt(educ))
				{
					case 1:
						share.setString("user_educ_name", "小学及以下");
						share.setString("user_educ_id", "1");
						break;
					case 2:
						share.setString("user_educ_name", "初中");
						share.setString("user_educ_id", "2");
						break;
					case 3:
						share.setString("user_educ_name", "高中");
						share.setString("user_educ_id", "3");
						break;
					case 4:
						share.setString("user_educ_name", "中专/技校");
						share.setString("user_educ_id", "4");
						break;
					case 5:
						share.setString("user_educ_name", "高职/大专");
						share.setString("user_educ_id", "5");
						break;
					case 6:
						share.setString("user_educ_name", "大学本科");
						share.setString("user_educ_id", "6");
						break;
					case 7:
						share.setString("user_educ_name", "研究生及以上");
						share.setString("user_educ_id", "7");
						break;
				}
				((PersonalEducational) con).finish();
			}

			if (nickname != null)
			{
				share.setString("user_nickname", nickname);
				((SettingNameActivity) con).finish();
			}

			if(description != null){
				share.setString("user_description", description);
				((PersonalIntroduceActivity) con).finish();
			}
			
			// Message 2 is sent only when a handler was supplied and the edit included a year.
			if (year != null && handler != null)
			{
				handler.sendEmptyMessage(2);
			}
			ToastAlone.showToast(con, "编辑成功", Toast.LENGTH_SHORT);
		} else
		{
			ToastAlone.showToast(con, "编辑失败", Toast.LENGTH_SHORT);

			if (blood != null)
			{
				((PersonalBloodActivity) con).finish();
			}

			if (gender != null)
			{
				((SettingSexActivity) con).finish();
			}
			if (marr != null)
			{
				((PersonalLoveActivity) con).finish();
			}

			if (prof != null)
			{
				((PersonalProfession) con).finish();
			}
			
			if (educ != null)
			{
				((PersonalEducational) con).finish();
			}
			
			// Both province and city must be set; SettingPersonalData is started before the city
			// screen finishes.
			if (pro != null && city != null)
			{
				Intent intent = new Intent(con, SettingPersonalData.class);
				con.startActivity(intent);
				((SettingCityActivity) con).finish();
			}
			if (nickname != null)
			{
				((SettingNameActivity) con).finish();

			}
			if(description!=null)
			{
				((PersonalIntroduceActivity) con).finish();
			}

		}

	}

}
