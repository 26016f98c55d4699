/*
 * Drives the countdown end to end through AndroidHost. The setup screen's start button copies the
 * chosen length into time and starts ScarryService, and each one-second alarm lowers time. At zero
 * the service opens ShowActivity unless back was pressed. The scare and stop screens are also
 * checked, through the prefs file, the shadow alarm and media player, and host.screen.
 */
package com.obmetra.globle.scary.friends;

import static com.obmetra.globle.scary.friends.AndroidHost.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.animation.Animation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(HostRunner.class)
public class CountdownTest {
	AndroidHost host;

	@Before
	public void setUp() {
		host = new AndroidHost();
	}

	@Test
	public void startButtonStartsTheCountdown() throws Exception {
		// rb holds the length picked on the setup screen; the start button copies it into time.
		host.prefs().edit().putInt("rb", 20).commit();
		host.launch(MainActivity.class).findViewById(R.id.start_service).performClick();

		// start_service set to 1 marks a countdown in progress; it goes back to 0 once the count
		// reaches zero.
		assertEquals(1, host.prefs().getInt("start_service", 0));
		assertEquals(20, host.prefs().getInt("time", 0));
		assertEquals(ScarryService.class.getName(),
				shadowOf(host.app).peekNextStartedService().getComponent().getClassName());
		// Until settle runs, the service start is only queued; settling runs it, and the screen
		// that follows is Hpnosisiactivity.
		host.settle();
		assertTrue(host.screen instanceof Hpnosisiactivity);
		Animation spin = host.screen.findViewById(R.id.imagehy).getAnimation();
		assertEquals(Animation.INFINITE, spin.getRepeatCount());
	}

	@Test
	public void alarmTicksCountDownToTheScareScreen() throws Exception {
		// Trace: the first onStartCommand already counts once, so time goes from 3 to 2 before any
		// alarm fires.
		host.prefs().edit().putInt("start_service", 1).putInt("time", 3).commit();
		host.app.startService(new Intent(host.app, ScarryService.class));
		host.settle();
		AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		// The service arms an alarm that repeats every 1000 ms.
		assertEquals(1000, shadowOf(alarms).peekNextScheduledAlarm().interval);
		assertEquals(2, host.prefs().getInt("time", 0));

		// The first tick takes time from 2 to 1 and opens nothing. The second reaches 0, which
		// opens ShowActivity and clears start_service, backclick and the alarm.
		host.pass(1);
		assertNull(host.screen);
		host.pass(1);
		assertTrue(host.screen instanceof ShowActivity);
		assertEquals(0, host.prefs().getInt("start_service", 1));
		assertFalse(host.prefs().getBoolean("backclick", true));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void zeroAfterBackOpensNothingAndRearms() throws Exception {
		// With time at 1, zero comes on the very first onStartCommand, so this exercises the zero
		// branch with backclick already false.
		host.prefs().edit().putInt("start_service", 1).putInt("time", 1).putBoolean("backclick", false).commit();
		host.app.startService(new Intent(host.app, ScarryService.class));
		host.settle();

		// Zero with backclick false opens no screen, clears start_service and sets backclick back
		// to true.
		assertNull(host.screen);
		assertEquals(0, host.prefs().getInt("start_service", 1));
		assertTrue(host.prefs().getBoolean("backclick", false));
	}

	@Test
	public void scareScreenPlaysShowsAndReturns() throws Exception {
		// Index 5 makes the scare screen show image6.
		MainActivity.setbackground(AppHelper.imges, 5, host.app);
		// Built and created only, outside the host, so no service is running here.
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class).create().get();

		assertEquals(R.drawable.image6, background(show.findViewById(R.id.show_final_image)));
		assertEquals(R.raw.r1, ((ShadowMediaPlayer) shadowOf(show.mp1)).getSourceResId());
		assertTrue(show.mp1.isPlaying());
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		// Opening the scare screen raises the music stream to its maximum volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		View back = show.findViewById(R.id.returnapp);
		assertEquals(View.INVISIBLE, back.getVisibility());
		// The return button stays invisible at first and has become visible after three passed
		// seconds.
		host.pass(3);
		assertEquals(View.VISIBLE, back.getVisibility());

		// Return asks to stop the service, and settling then brings MainActivity up.
		back.performClick();
		assertEquals(ScarryService.class.getName(),
				shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
		host.settle();
		assertTrue(host.screen instanceof MainActivity);
	}

	@Test
	public void backOnScareScreenStopsTheSound() throws Exception {
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class).create().get();
		// Back stops the player and leads to MainActivity.
		show.onBackPressed();
		host.settle();

		assertEquals(ShadowMediaPlayer.State.STOPPED, ((ShadowMediaPlayer) shadowOf(show.mp1)).getState());
		assertTrue(host.screen instanceof MainActivity);
	}

	@Test
	public void backDuringCountdownOpensStopScreen() throws Exception {
		// Index 3 makes the stop screen show image4.
		MainActivity.setbackground(AppHelper.imges, 3, host.app);
		host.launch(MainActivity.class).findViewById(R.id.start_service).performClick();
		host.settle();
		// Here the current screen is Hpnosisiactivity, opened by the start button.
		host.screen.onBackPressed();
		host.settle();

		// Back during the countdown sets backclick, ends the service and opens StopActivity.
		assertTrue(host.prefs().getBoolean("backclick", false));
		assertNull(host.service);
		assertTrue(host.screen instanceof StopActivity);
		assertEquals(R.drawable.image4, background(host.screen.findViewById(R.id.stopshow_final_image)));
		// Fifteen seconds go by and no countdown tick replaces the stop screen.
		host.pass(15);
		assertTrue(host.screen instanceof StopActivity);

		host.screen.findViewById(R.id.stopreturnapp).performClick();
		// Return sets the static home flag and clears backclick before the next screen starts.
		assertTrue(StopActivity.home);
		assertFalse(host.prefs().getBoolean("backclick", true));
		host.settle();
		assertTrue(host.screen instanceof MainActivity);
		// MainActivity opened this way leaves backclick false, whereas a start from the launcher
		// leaves it true.
		assertFalse(host.prefs().getBoolean("backclick", true));
	}
}
