/*
 * Downloads the user's profile in the background using the single string parameter. When the
 * returned bean has a non-null userid, it copies the bean's fields into shared preferences under
 * the user_* keys that the edit task also writes. Any exception leaves the result null, which the
 * post step reports with a failure toast.
 */
package com.prilania.grapeagency.activitys;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.prilania.grapeagency.been.UserInfoBean;
import com.prilania.grapeagency.network.ItotemAsyncTask;
import com.prilania.grapeagency.network.ItotemNetLib;
import com.prilania.grapeagency.utils.SharedPreferencesUtil;
import com.iss.view.common.ToastAlone;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class GetPersonalInfoAycTask extends ItotemAsyncTask<String, String, UserInfoBean>
{
	private Context con;

	public GetPersonalInfoAycTask(Activity context)
	{
		super(context);
		this.con = context;
	}

	@Override
	protected UserInfoBean doInBackground(String... params)
	{
		UserInfoBean result = null;
		try
		{
			// Only params[0] is read; an empty params array throws here and is caught by the
			// general branch.
			result = ItotemNetLib.getInstance(con).getPersonalInfo(params[0]);
		} catch (IOException e)
		{
			e.printStackTrace();
			// As in the other tasks, errorStr is filled from a string resource chosen by exception
			// type, and result stays null.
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
	protected void onPostExecute(UserInfoBean result)
	{
		super.onPostExecute(result);
		// A bean without a userid is treated as a failed fetch even though it is non-null.
		if (result != null && result.userid != null)
		{
			SharedPreferencesUtil share = SharedPreferencesUtil
					.getinstance(con);
			// Each field is passed to setString exactly as returned, including the paired name and
			// id values for blood, marriage, profession and education.
			share.setString("user_pic", result.avaster);
			share.setString("user_sex", result.sex);
			share.setString("user_blood_name", result.bloodname);
			share.setString("user_blood_id", result.blood);
			share.setString("user_marr_name", result.marrname);
			share.setString("user_marr_id", result.marr);
			share.setString("user_pro_name", result.proname);
			share.setString("user_city_name", result.cityname);
			share.setString("user_prof_name", result.profname);
			share.setString("user_prof_id", result.prof);
			share.setString("user_educ_name", result.educname);
			share.setString("user_educ_id", result.educ);
			share.setString("user_birthday", result.birthday);
			share.setString("user_description", result.description);
		} else
		{
			ToastAlone.showToast(con, "获取个人信息失败", Toast.LENGTH_SHORT);
		}

	}
}
