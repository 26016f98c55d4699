/*
 * Home screen for arming the countdown. The user picks a delay of 15, 20 or 25, or types a number;
 * the choice is stored as "rb" in the "shprefmessage" preferences. The start button copies "rb" to
 * "time", sets "start_service" to 1, starts ScarryService and opens Hpnosisiactivity. A background
 * index kept in the default preferences selects one of six drawables. A banner ad and an
 * interstitial ad are loaded, and the adshown flag stops the interstitial from appearing once the
 * user has left this screen by back, start or the image picker.
 */
package com.obmetra.globle.scary.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity implements View.OnClickListener {
	MediaPlayer mp1, mp2, mp3, mp4, mp5;
	ImageView start_service;

	SharedPreferences shprefs;
	ImageView radio15, radio20, radio25;
	ImageView scarry_image;
	EditText customvalue;
	static String second;
	static String minute;
	static String hour;
	SharedPreferences sharedPreferences;
	public static SimpleDateFormat sdt;
	public static SimpleDateFormat sdf;
	public static SimpleDateFormat df;
	public static SimpleDateFormat sdf_for_live;
	public static SimpleDateFormat sdf_hour;
	public static SimpleDateFormat sdf_minute;
	public static SimpleDateFormat sdf_second;
	public static Date current_datetime;
	/**
	 * True until the user leaves this screen; onAdLoaded checks it, so an interstitial that
	 * finishes loading after navigation is not shown.
	 */
	boolean adshown = true;
	public static String current_date;
	public static String current_time;
	public static String current_date_time;
	public static String current_date_for_live;
	SharedPreferences.Editor editor;
	static int j;
	int finaltime;
	Dialog dialog, dia_image;
	LinearLayout[] ll_img = new LinearLayout[5];
	int r0, i;
	RelativeLayout ll_image;
	TextView sound_text, image_text;

	String customtext1;
	String time;
	ImageView custom;
	int rbValue;
	int length;
	private InterstitialAd interstitialAd;

	@Override
	public void onBackPressed() {

		// Cleared first so that an ad still loading will not show. A false backclick makes
		// ScarryService, if a tick still reaches zero, skip ShowActivity and only reset the flag
		// to true.
		adshown = false;
		editor.putBoolean("backclick", false);
		editor.commit();
		stopService(new Intent(MainActivity.this, ScarryService.class));
		Intent i = new Intent(this, ExitActivity.class);
		startActivity(i);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		AdView adView = (AdView) this.findViewById(R.id.adView1);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));

		Toast.makeText(this, "Please wait ad loading...", 100).show();

		interstitialAd.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {

			}

			public void onAdLoaded() {

				// Loading is asynchronous, so the flag is read at load time rather than at request
				// time.
				if (adshown) {
					interstitialAd.show();
				}
			}
		});

		AdRequest adRequest1 = new AdRequest.Builder()
				.build();
		interstitialAd.loadAd(adRequest1);

		ll_image = (RelativeLayout) findViewById(R.id.ll_image);
		ll_image.setOnClickListener(MainActivity.this);

		start_service = (ImageView) findViewById(R.id.start_service);
		start_service.setOnClickListener(MainActivity.this);

		scarry_image = (ImageView) findViewById(R.id.scarry_image);

		shprefs = getSharedPreferences("shprefmessage", MODE_PRIVATE);
		editor = shprefs.edit();

		// Read from the default preferences under the AppHelper.imges key, with 0 when unset;
		// setbackground below is the matching writer. Values 0 to 5 map to image1 to image6 in the
		// chain below; any other value keeps image1, which the next line sets.
		int background = getbackground(AppHelper.imges, this);
		scarry_image.setBackgroundResource(R.drawable.image1);

		// When StopActivity.home is false, backclick is forced to true so that a countdown
		// reaching zero opens ShowActivity. The Log call repeats the same put, so the stored value
		// is unchanged.
		if (StopActivity.home == false) {
			editor.putBoolean("backclick", true);
			Log.d("backclick boolean", "" + editor.putBoolean("backclick",
					true));
			editor.commit();
		}

		if (background == 0) {
			scarry_image.setBackgroundResource(R.drawable.image1);
		}

		else if (background == 1) {
			scarry_image.setBackgroundResource(R.drawable.image2);
		}

		else if (background == 2) {
			scarry_image.setBackgroundResource(R.drawable.image3);
		}

		else if (background == 3) {
			scarry_image.setBackgroundResource(R.drawable.image4);
		}

		else if (background == 4) {
			scarry_image.setBackgroundResource(R.drawable.image5);
		}

		else if (background == 5) {
			scarry_image.setBackgroundResource(R.drawable.image6);
		}

		radio15 = (ImageView) findViewById(R.id.radio15);
		radio20 = (ImageView) findViewById(R.id.radio20);
		radio25 = (ImageView) findViewById(R.id.radio25);
		custom = (ImageView) findViewById(R.id.custom_min);

		// Each option image alternates between a storing press and a non-storing press using its
		// "on"/"off" tag. The storing branch resets the other three images to their plain
		// drawables and writes "rb"; the other branch only flips the tag back, so the next press
		// stores again.
		radio15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (radio15.getTag().equals("off")) {
					radio20.setBackgroundResource(R.drawable.sec_20);
					radio25.setBackgroundResource(R.drawable.sec_25);
					custom.setBackgroundResource(R.drawable.custom);
					radio15.setTag("on");
					radio15.setBackgroundResource(R.drawable.sec_15);
					editor.putInt("rb", 15);
					editor.commit();
				}

				else if (radio15.getTag().equals("on")) {
					radio15.setTag("off");
					radio15.setBackgroundResource(R.drawable.sec_151);

				}

			}
		});

		radio20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (radio20.getTag().equals("on")) {
					radio15.setBackgroundResource(R.drawable.sec_15);
					radio25.setBackgroundResource(R.drawable.sec_25);
					custom.setBackgroundResource(R.drawable.custom);
					radio20.setTag("off");
					radio20.setBackgroundResource(R.drawable.sec_201);
					editor.putInt("rb", 20);
					editor.commit();
				}

				else if (radio20.getTag().equals("off")) {
					radio20.setTag("on");
					radio20.setBackgroundResource(R.drawable.sec_20);

				}
			}
		});

		radio25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radio25.getTag().equals("on")) {
					radio15.setBackgroundResource(R.drawable.sec_15);
					radio20.setBackgroundResource(R.drawable.sec_20);
					custom.setBackgroundResource(R.drawable.custom);
					radio25.setTag("off");
					radio25.setBackgroundResource(R.drawable.sec_251);
					editor.putInt("rb", 25);
					editor.commit();
				}

				else if (radio25.getTag().equals("off")) {
					radio25.setTag("on");
					radio25.setBackgroundResource(R.drawable.sec_25);

				}
			}
		});

		custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens a dialog for a typed delay; the value is written to "rb" only if the yes
				// button gets text that parses as an int.
				if (custom.getTag().equals("on")) {
					radio15.setBackgroundResource(R.drawable.sec_15);
					radio20.setBackgroundResource(R.drawable.sec_20);
					radio25.setBackgroundResource(R.drawable.sec_25);
					custom.setTag("off");
					custom.setBackgroundResource(R.drawable.custom);
					dialog = new Dialog(MainActivity.this,
							R.style.FullHeightDialog);
					dialog.setContentView(R.layout.custom_dialog);
					customvalue = (EditText) dialog.findViewById(R.id.customtext);
					dialog.setCancelable(true);
					Button btnyes = (Button) dialog.findViewById(R.id.yes);
					btnyes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							customtext1 = customvalue.getText().toString();
							int customfinal;
							// Example: "30" stores rb = 30 and closes the dialog; "abc" or empty
							// text throws and returns with the dialog still open and rb unchanged.
							// A negative value such as "-5" is stored, and the service then
							// reaches zero on its first tick.
							try {
								customfinal = Integer.parseInt(customtext1);
							} catch (NumberFormatException e) {
								// not a number: keep the dialog open
								return;
							}
							editor.putInt("rb", customfinal);
							editor.commit();
							dialog.dismiss();
						}
					});

					Button btnno = (Button) dialog.findViewById(R.id.no);
					btnno.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}


				else if (custom.getTag().equals("off")) {
					custom.setTag("on");
					custom.setBackgroundResource(R.drawable.custom);

				}
			}
		});

		// Read once at creation, so later option presses do not change these fields.
		rbValue = shprefs.getInt("rb", 15);

		length = rbValue;

		// On a Home press the task goes to the back, the activity finishes, and the app's own
		// process is killed.
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

			@Override
			public void onHomePressed() {

				Log.e("Home::", "On Home Called...");

				MainActivity.this.moveTaskToBack(true);
				finish();
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);

			}

			@Override
			public void onHomeLongPressed() {

			}
		});
		mHomeWatcher.startWatch();

	}

	/**
	 * Writes to the default preferences, a store separate from "shprefmessage".
	 */
	public static void setbackground(String key, int value, Context c) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);

		editor.commit();
	}

	public static int getbackground(String key, Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt(key, 0);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.start_service:

			// Both values are committed before startService so the service's first onStartCommand
			// sees start_service = 1. Example: with rb = 20, time starts at 20 and drops by one
			// per tick, so ShowActivity opens after about 20 ticks.
			editor.putInt("start_service", 1);

			editor.putInt("time", shprefs.getInt("rb", 15));
			editor.commit();

			adshown = false;
			startService(new Intent(MainActivity.this, ScarryService.class));

			Intent intent = new Intent(getApplicationContext(),
					Hpnosisiactivity.class);
			startActivity(intent);

			MainActivity.this.finish();

			break;

		case R.id.ll_image:

			// Cleared before navigating so a late interstitial does not show over the picker.
			adshown = false;
			Intent toimageactivity = new Intent(MainActivity.this,
					Background_Choose.class);
			startActivity(toimageactivity);
			MainActivity.this.finish();

			break;

		default:
			break;
		}
	}
}
