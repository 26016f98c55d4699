/*
 * Shows a spinning image while the countdown service runs, and lets the back key abort it.
 * onCreate opens the same "shprefmessage" preferences the service reads, then starts the clockwise
 * animation on the image view. onBackPressed sets "backclick", stops ScarryService and moves on to
 * StopActivity.
 */
package com.obmetra.globle.scary.friends;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Hpnosisiactivity extends Activity implements Animation.AnimationListener {
	Matrix matrix;

	Animation animClockwise;
	Bitmap bMap;
	SharedPreferences shprefs;
	SharedPreferences.Editor editor;
	/**
	 * Set in onCreate so other code can reach the running instance; nothing in this class clears
	 * it.
	 */
	static Hpnosisiactivity activity;
	ImageView imagehy;

	private void start_animation() {
		animClockwise = AnimationUtils.loadAnimation(Hpnosisiactivity.this,
				R.anim.clockwise);
		// The three listener callbacks below are empty, so the animation's end or repeat triggers
		// nothing.
		animClockwise.setAnimationListener(this);
		imagehy.startAnimation(animClockwise);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hypnosis);

		shprefs = getSharedPreferences("shprefmessage", MODE_PRIVATE);
		editor = shprefs.edit();
		activity = this;
		imagehy = (ImageView) findViewById(R.id.imagehy);

		start_animation();

	}

	@Override
	public void onAnimationEnd(Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	@Override
	public void onBackPressed() {

		// The flag is committed before stopService so the stored value is already written when the
		// service is torn down.
		editor.putBoolean("backclick", true);
		editor.commit();
		stopService(new Intent(Hpnosisiactivity.this, ScarryService.class));

		Intent i = new Intent(getApplicationContext(), StopActivity.class);
		startActivity(i);
		Hpnosisiactivity.this.finish();

	}
}
