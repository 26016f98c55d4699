/*
 * Closes itself inside onCreate, so starting it shows nothing and leaves no screen behind.
 */
package com.obmetra.globle.scary.friends;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by back on the setup screen. It ends the app by finishing at once.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
