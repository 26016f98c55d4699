/*
 * Runs the countdown as a series of service starts. onCreate schedules a repeating alarm that
 * sends a start intent to this service every second. Each onStartCommand lowers "time" in
 * "shprefmessage". At zero it clears "start_service", stops itself and, depending on "backclick",
 * either opens ShowActivity or just flips the flag. onDestroy cancels the same PendingIntent,
 * which is matched by an equal Intent and request code 0.
 */
package com.obmetra.globle.scary.friends;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

public class ScarryService extends Service {


	int serviceState;
	SharedPreferences shpref;
	boolean backclick;
	SharedPreferences.Editor editor;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate() {

		super.onCreate();


		shpref = getSharedPreferences("shprefmessage", MODE_PRIVATE);
		editor = shpref.edit();

		PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(
				this, ScarryService.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// restart the service every second
		alarmManager.cancel(pendingIntent);
		long firstMillis = System.currentTimeMillis(); // first run of service is
		// immediately
		int interval = 1000; // 1 second

		// Because of the cancel just above, recreating the service leaves a single repeating
		// schedule for this PendingIntent.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstMillis,
				interval, pendingIntent);

		Log.i("on create", "on service create");
	}



	@Override
	public void onDestroy() {

		// Cancels the repeating alarm, so a stopped service is not started again.
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getService(this, 0,
				new Intent(this, ScarryService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Ticks do nothing unless "start_service" is 1. It is reset to 0 at zero, where the service
		// stops itself.
		serviceState = shpref.getInt("start_service", 0);
		backclick = shpref.getBoolean("backclick", true);

		if (serviceState == 1) {

			// Defaults to 5 when unset. Example: a stored 3 becomes 2, then 1, then 0 on the third
			// tick, which ends the countdown.
			int time = shpref.getInt("time", 5);
			time = time - 1;

			Log.i("time", "time " + time);

			if (time <= 0) {
				serviceState = 0;
				time = 0;
				editor.putInt("start_service", 0);
				editor.commit();
				stopSelf();
				// A false value means no ShowActivity, and the flag is reset to true.
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
				if (backclick == false) {
					editor.putBoolean("backclick", true);
					editor.commit();
				} else {
					editor.putBoolean("backclick", false);
					editor.commit();
					Intent intentv = new Intent(getApplicationContext(),
							ShowActivity.class);
					intentv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentv);
				}

			}
			editor.putInt("time", time);
			editor.commit();

		}

		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

}
