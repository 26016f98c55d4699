/*
 * Registers one receiver for ACTION_CLOSE_SYSTEM_DIALOGS and routes its reason extra to the
 * listener. The listener must be set before startWatch, because onReceive calls it with no null
 * check.
 */
package com.obmetra.globle.scary.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home key is pressed (onHomePressed) or held for the recent apps
 * (onHomeLongPressed), from the reason that the system gives when it closes its dialogs.
 */
public class HomeWatcher {
	private Context mContext;
	private OnHomePressedListener mListener;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// Each call registers a new receiver on mContext, so calling startWatch twice makes every
		// event reach the listener twice.
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any other reason, or a missing one, calls neither method.
				String reason = intent.getStringExtra("reason");
				if ("homekey".equals(reason)) {
					mListener.onHomePressed();
				} else if ("recentapps".equals(reason)) {
					mListener.onHomeLongPressed();
				}
			}
		}, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
}
