/*
 * Reacts to the "com.grape.play_alarm" broadcast by creating a SoberAlarmStartActivity object and
 * a MediaPlayer, showing a short toast and printing both objects with the default ringtone URI to
 * standard output; any other action is ignored.
 */
package com.prilania.grapeagency.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.widget.Toast;

import com.prilania.grapeagency.activitys.SoberAlarmStartActivity;

public class AlarmReceiver extends BroadcastReceiver {

	private SoberAlarmStartActivity soberAlarm;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.grape.play_alarm")) {
			soberAlarm = new SoberAlarmStartActivity ();
			MediaPlayer mp = new MediaPlayer();// 创建MediaPlayer对象
			Toast.makeText(context, "播放音乐", Toast.LENGTH_SHORT).show();  

			try {
				// Only the print runs inside the try; each catch branch prints the stack trace and
				// lets onReceive return normally.
				System.out.println(" ******************************    "+soberAlarm+"&*&*&"+RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)+" ****"+mp);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
