// Stand-in for Google Mobile Ads' InterstitialAd: the ad service is not rebuilt here. loadAd tells
// the listener onAdLoaded on the main thread, and show() puts up a plain placeholder dialog.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/**
	 * This stub ignores the ad unit id, whereas the real InterstitialAd requires one to be set
	 * before loadAd is called.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdLoaded();
			}
		});
	}

	public void show() {
		TextView placeholder = new TextView(context);
		placeholder.setText("Interstitial ad");
		placeholder.setTextSize(32);
		placeholder.setPadding(48, 96, 48, 96);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(placeholder);
		dialog.show();
	}
}
