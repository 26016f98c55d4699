/*
 * Exercises MainActivity, the setup screen. The tests cover what the launcher opens, the
 * interstitial, the length buttons and custom-length dialog that store rb, the image picker round
 * trip, and what back and the home key do. Each test launches through AndroidHost, so the screen
 * changes and service stops the app asks for are carried out by settle.
 */
package com.obmetra.globle.scary.friends;

import static com.obmetra.globle.scary.friends.AndroidHost.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(HostRunner.class)
public class SetupScreenTest {
	AndroidHost host;

	@Before
	public void setUp() {
		host = new AndroidHost();
	}

	@Test
	public void launcherOpensSetupScreenWithImage1() throws Exception {
		// The launcher class is read from the manifest, so this also checks that MainActivity is
		// the launcher entry.
		MainActivity main = host.launch(StartApp.launcher().asSubclass(MainActivity.class));

		assertEquals(R.drawable.image1, background(main.findViewById(R.id.scarry_image)));
		// A start from the launcher leaves backclick true.
		assertTrue(host.prefs().getBoolean("backclick", false));
	}

	@Test
	public void interstitialShowsOnlyWhileTheScreenIsUp() throws Exception {
		MainActivity main = host.launch(MainActivity.class);
		// The ad stub's onAdLoaded is posted to the main looper, which launch drains, so the
		// interstitial is showing once launch returns.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// The dialog's context wraps the activity, so its base context tells which screen put it
		// up.
		assertEquals(main, ((ContextWrapper) ad.getContext()).getBaseContext());

		ShadowDialog.reset();
		// This screen is created but never resumed; even after idling and a start tap, no ad
		// dialog appears for it.
		MainActivity late = Robolectric.buildActivity(MainActivity.class).create().get();
		late.findViewById(R.id.start_service).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void lengthButtonsStoreSecondsAndSwapImages() throws Exception {
		MainActivity main = host.launch(MainActivity.class);

		// A tap stores the button's seconds in rb and gives that button its sec_201 image.
		main.findViewById(R.id.radio20).performClick();
		assertEquals(20, host.prefs().getInt("rb", 0));
		assertEquals(R.drawable.sec_201, background(main.findViewById(R.id.radio20)));

		// Picking 25 shows sec_251 on it and puts the 20 button back on sec_20.
		main.findViewById(R.id.radio25).performClick();
		assertEquals(25, host.prefs().getInt("rb", 0));
		assertEquals(R.drawable.sec_251, background(main.findViewById(R.id.radio25)));
		assertEquals(R.drawable.sec_20, background(main.findViewById(R.id.radio20)));

		// The first tap on 15 here leaves it on sec_15, and 25 returns to sec_25.
		main.findViewById(R.id.radio15).performClick();
		assertEquals(15, host.prefs().getInt("rb", 0));
		assertEquals(R.drawable.sec_15, background(main.findViewById(R.id.radio15)));
		assertEquals(R.drawable.sec_25, background(main.findViewById(R.id.radio25)));

		// A second tap on 15 shows sec_151, and rb stays 15.
		main.findViewById(R.id.radio15).performClick();
		assertEquals(R.drawable.sec_151, background(main.findViewById(R.id.radio15)));
		assertEquals(15, host.prefs().getInt("rb", 0));
	}

	@Test
	public void customDialogStoresOnlyNumbers() throws Exception {
		MainActivity main = host.launch(MainActivity.class);
		main.findViewById(R.id.custom_min).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = dialog.findViewById(R.id.customtext);

		// Letters are refused: the dialog stays open and rb stays unset, so the default of -1
		// comes back.
		text.setText("abc");
		dialog.findViewById(R.id.yes).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(-1, host.prefs().getInt("rb", -1));

		// Digits are stored in rb, here 40, and close the dialog.
		text.setText("40");
		dialog.findViewById(R.id.yes).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(40, host.prefs().getInt("rb", -1));

		// After two taps the latest dialog is the one checked; No closes it, and rb keeps 40.
		main.findViewById(R.id.custom_min).performClick();
		main.findViewById(R.id.custom_min).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(40, host.prefs().getInt("rb", -1));
	}

	@Test
	public void imageAreaChoosesTheScareImage() throws Exception {
		// ll_image opens Background_Choose; choose6 then stores 5 and brings MainActivity back
		// showing image6.
		host.launch(MainActivity.class).findViewById(R.id.ll_image).performClick();
		host.settle();
		host.screen.findViewById(R.id.choose6).performClick();
		host.settle();

		assertEquals(5, MainActivity.getbackground(AppHelper.imges, host.app));
		assertTrue(host.screen instanceof MainActivity);
		assertEquals(R.drawable.image6, background(host.screen.findViewById(R.id.scarry_image)));
	}

	@Test
	public void backStopsTheCountdownAndEndsTheApp() throws Exception {
		// Back clears backclick and asks to stop the service; settling then opens ExitActivity,
		// which finishes at once.
		host.launch(MainActivity.class).onBackPressed();

		assertFalse(host.prefs().getBoolean("backclick", true));
		assertEquals(ScarryService.class.getName(),
				shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
		host.settle();
		assertTrue(host.screen instanceof ExitActivity);
		assertTrue(host.screen.isFinishing());
	}

	@Test
	public void homeKillsTheProcess() throws Exception {
		MainActivity main = host.launch(MainActivity.class);

		// The recentapps reason, sent for a long press, leaves the process alone.
		host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		host.settle();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// The homekey reason finishes the screen and kills the app's own process.
		host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		host.settle();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
