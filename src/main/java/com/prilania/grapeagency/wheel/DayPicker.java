/*
 * Shows a dialog with year, month and day wheels set to a given date, and hands the chosen date to
 * a listener on confirm. Positions map to values by offset: the year from 1900, the month with 0
 * for January, the day with 0 for the 1st. When the year or month wheel changes, the day wheel is
 * rebuilt for that month's length.
 */
package com.prilania.grapeagency.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prilania.grapeagency.activitys.R;

import java.util.Calendar;

/**
 * 年月日三个滚轮的日期选择框（布局datetimepick）
 */
public class DayPicker {
	private static final int START_YEAR = 1900;
	private Activity activity;

	public DayPicker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出选择框，初始为calendar的日期；点“确定”后回调listener（月份从0开始）
	 */
	public void showDateTimePicker(Calendar calendar, final OnDateSettedListener listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.datetimepick);
		final WheelView year = (WheelView) dialog.findViewById(R.id.datetime_wheelView_year);
		final WheelView month = (WheelView) dialog.findViewById(R.id.datetime_wheelView_month);
		final WheelView day = (WheelView) dialog.findViewById(R.id.datetime_wheelView_day);
		// Runs to the later of the current year and the given one, so a future date still has a
		// position.
		int endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), calendar.get(Calendar.YEAR));
		year.setAdapter(new NumericWheelAdapter(START_YEAR, endYear));
		year.setLabel("年");
		year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCurrentItem(calendar.get(Calendar.MONTH));
		day.setLabel("日");
		// The day wheel needs an adapter before its position is set, since setCurrentItem ignores
		// a wheel without one.
		setDays(year, month, day);
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// 年或月改变时，日的范围随之改变
		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays(year, month, day);
			}
		};
		year.addChangingListener(changed);
		month.addChangingListener(changed);
		((Button) dialog.findViewById(R.id.datetime_wheelView_done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.OnDateSetted(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1);
			}
		});
		((Button) dialog.findViewById(R.id.datetime_wheelView_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void setDays(WheelView year, WheelView month, WheelView day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setAdapter(new NumericWheelAdapter(1, max));
		// setAdapter keeps the old position, so a day past the new month's end moves to its last
		// day: day 31, moved to a 30-day month, becomes 30.
		if (day.getCurrentItem() >= max) {
			day.setCurrentItem(max - 1);
		}
	}
}
