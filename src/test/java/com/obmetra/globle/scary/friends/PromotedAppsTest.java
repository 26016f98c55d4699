/*
 * Checks the promoted-apps grid on the scare and stop screens against PromoServer. The list the
 * screens fetch must hold exactly OTHERS, and the grid shows two different apps from it. A tap
 * asks for confirmation before opening the store, falling back to a web address when a browser can
 * take it. Offline and empty answers must hide the whole block, and PromoServer.posts shows
 * whether a request was made at all.
 */
package com.obmetra.globle.scary.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import promo.PromoServer;

@RunWith(HostRunner.class)
public class PromotedAppsTest {
	static final Set<String> OTHERS = new HashSet<>(Arrays.asList("org.example.ghostcamera",
			"org.example.nightsounds", "org.example.fakecall"));
	AndroidHost host;

	@Before
	public void setUp() throws Exception {
		// start returns at once after its first call, so the server stays up for the whole JVM.
		PromoServer.start();
		host = new AndroidHost();
	}

	@After
	public void tearDown() {
		// Restores the default answer so that one test's custom body does not reach the next.
		PromoServer.body = null;
	}

	/** The scare screen, as the countdown opens it at zero. */
	Activity showScreen() throws Exception {
		// time 1 reaches zero on the first start, so the service opens the scare screen straight
		// away.
		host.prefs().edit().putInt("start_service", 1).putInt("time", 1).commit();
		host.app.startService(new Intent(host.app, ScarryService.class));
		host.settle();
		return host.screen;
	}

	/** The stop screen, as back during the countdown opens it. */
	Activity stopScreen() throws Exception {
		// Launches Hpnosisiactivity directly, with no countdown; back on it opens StopActivity.
		host.launch(Hpnosisiactivity.class).onBackPressed();
		host.settle();
		return host.screen;
	}

	@Test
	public void scareScreenListsOtherAppsAndOpensTheStore() throws Exception {
		// The scare screen's web fallback uses http, while the stop screen's uses https.
		checkGridAndStore(showScreen(), "http://play.google.com/store/apps/details?id=");
	}

	@Test
	public void stopScreenListsOtherAppsAndOpensTheStore() throws Exception {
		checkGridAndStore(stopScreen(), "https://play.google.com/store/apps/details?id=");
	}

	void checkGridAndStore(Activity screen, String webStore) {
		Set<String> listed = new HashSet<>();
		for (linkclass.AdData app : linkclass.AdData.getArrAdData()) {
			listed.add(app.getPackage_name());
		}
		// The fetched list must hold exactly these three packages: nothing missing and nothing
		// extra.
		assertEquals(OTHERS, listed);
		GridView grid = screen.findViewById(R.id.gridView1);
		// The grid holds two tiles out of three. The test does not rely on which two, only that
		// each is listed and that they differ.
		assertEquals(2, grid.getCount());
		linkclass.AdData first = (linkclass.AdData) grid.getItemAtPosition(0);
		linkclass.AdData second = (linkclass.AdData) grid.getItemAtPosition(1);
		assertTrue(listed.contains(first.getPackage_name()));
		assertTrue(listed.contains(second.getPackage_name()));
		assertFalse(first.getPackage_name().equals(second.getPackage_name()));

		AlertDialog ask = tap(grid, 0);
		assertEquals("Are you sure you want to open " + first.getApp_name() + " in Play Store?",
				shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + first.getPackage_name(),
				shadowOf(host.app).getNextStartedActivity().getDataString());

		ask = tap(grid, 1);
		// No dismisses the dialog and starts nothing.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertNull(shadowOf(host.app).getNextStartedActivity());

		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
		packages.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		packages.addIntentFilterForActivity(browser, web);
		shadowOf(host.app).checkActivities(true);
		press(tap(grid, 1), DialogInterface.BUTTON_POSITIVE);
		assertEquals(webStore + second.getPackage_name(), shadowOf(host.app).getNextStartedActivity().getDataString());
	}

	AlertDialog tap(GridView grid, int position) {
		// Calls the grid's item-click listener directly with the child at that position; the row
		// id passed is the position too.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work the click posted to the main thread, such as dismissing the dialog and
		// starting the activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void offlineAsksNothing() throws Exception {
		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline.
		shadowOf(network).setActiveNetworkInfo(null);
		int posts = PromoServer.posts.get();

		assertEquals(View.GONE, showScreen().findViewById(R.id.staticlink_lay).getVisibility());
		assertEquals(View.GONE, stopScreen().findViewById(R.id.staticlink_lay).getVisibility());
		// Offline, neither screen posts to the server, and both hide the block.
		assertEquals(posts, PromoServer.posts.get());
	}

	@Test
	public void bodyWithoutDataShowsNoGrid() throws Exception {
		// Valid JSON with no data field: each screen still posts once, so posts rises by two, yet
		// both blocks stay hidden.
		PromoServer.body = "{\"apps\": []}";
		int posts = PromoServer.posts.get();

		assertEquals(View.GONE, showScreen().findViewById(R.id.staticlink_lay).getVisibility());
		assertEquals(View.GONE, stopScreen().findViewById(R.id.staticlink_lay).getVisibility());
		assertEquals(posts + 2, PromoServer.posts.get());
	}
}
