/*
 * Wires six image tiles to one click handler that finds the tapped view's position in choices,
 * saves that position through MainActivity.setbackground, and hands control to a fresh
 * MainActivity before finishing.
 */
package com.obmetra.globle.scary.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Scare image picker. Picking image1 to image6 stores its index 0 to 5 under AppHelper.imges and
 * reopens MainActivity.
 */
public class Background_Choose extends Activity implements View.OnClickListener {
	/**
	 * Order matters: a tile's position here is the index that gets stored, so choose1 saves 0 and
	 * choose6 saves 5.
	 */
	static final int[] choices = { R.id.choose1, R.id.choose2, R.id.choose3, R.id.choose4,
			R.id.choose5, R.id.choose6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_choose);

		for (int id : choices) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int index = 0; index < choices.length; index++) {
			if (v.getId() == choices[index]) {
				MainActivity.setbackground(AppHelper.imges, index, this);
				startActivity(new Intent(Background_Choose.this, MainActivity.class));
				// finish takes the picker off the back stack, so back from the reopened
				// MainActivity does not land here again.
				finish();
			}
		}
	}
}
