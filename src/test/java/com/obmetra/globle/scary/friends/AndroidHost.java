/*
 * Stands in for the system in tests. launch and settle turn the app's queued start and stop
 * requests into Robolectric activity and service lifecycles, and pass advances the clock and fires
 * alarms. screen, service and startId carry that state from call to call, so each test builds its
 * own host.
 */
package com.obmetra.globle.scary.friends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays Android's part under Robolectric, which starts nothing by itself: it starts the activities
 * and services that the app asks for, stops the service when asked or when it stops itself, delivers
 * the scheduled alarms each second that passes, and runs AsyncTask work on one background thread
 * that it can wait for.
 */
class AndroidHost {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A single thread, so once settle's empty task has run, every AsyncTask queued before it has
	 * finished.
	 */
	final ExecutorService background = Executors.newSingleThreadExecutor();
	/**
	 * The activity started most recently; it stays null until an activity is launched or started.
	 */
	Activity screen;
	/**
	 * The one live ScarryService, or null once it has stopped; a second start reuses it rather
	 * than building another.
	 */
	ServiceController<ScarryService> service;
	/**
	 * Rises with every start, in the way Android gives each onStartCommand a new, larger id.
	 */
	int startId;

	AndroidHost() {
		// a new process: the app's static state starts afresh
		StopActivity.home = false;
		// Sends all AsyncTask background work to the executor above, so settle can wait for it.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Treats every media source as known, with default info, so MediaPlayer can prepare and
		// play raw resources without registering each one first.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("shprefmessage", Context.MODE_PRIVATE);
	}

	/** The drawable resource that a view's background was made from. */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Starts an activity as the launcher does, then whatever it asks for. */
	<T extends Activity> T launch(Class<T> activity) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, activity.getName());
		// setup runs create, start, postCreate, resume and visible, so the screen is fully up
		// before settle handles what it asked for.
		screen = Robolectric.buildActivity(activity, intent).setup().get();
		settle();
		return activity.cast(screen);
	}

	/** Carries out what the app asked of Android until nothing is left to do. */
	void settle() throws Exception {
		// Each pass drains background work, then the main looper, then handles one request. Stops
		// come before service starts, and service starts before activities. The loop ends only
		// when a pass finds nothing left.
		while (true) {
			background.submit(() -> { }).get();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			if ((intent = shadowOf(app).getNextStoppedService()) != null
					|| (service != null && shadowOf(service.get()).isStoppedBySelf())) {
				if (service != null) {
					service.destroy();
					service = null;
				}
			} else if ((intent = shadowOf(app).getNextStartedService()) != null) {
				if (service == null) {
					// Only the first start creates the service; later ones deliver just another
					// onStartCommand.
					service = Robolectric.buildService(ScarryService.class, intent).create();
				}
				service.startCommand(0, ++startId);
			} else if ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				// Loads the class named in the intent's component and replaces screen with it;
				// nothing here pauses or destroys the previous activity.
				Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				screen = Robolectric.buildActivity(next, intent).setup().get();
			} else {
				return;
			}
		}
	}

	/** Lets seconds pass, one at a time: the clock moves on and every scheduled alarm goes off. */
	void pass(int seconds) throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (int second = 0; second < seconds; second++) {
			// Moves the main looper's clock on one second and runs whatever falls due, such as
			// postDelayed work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Fires every alarm still scheduled, whatever its trigger time, once for each second.
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				alarm.operation.send();
			}
			// Handles whatever the alarm started, so a tick that opens a screen shows up before
			// the next second.
			settle();
		}
	}
}
