/*
 * Stand-in for the ad network SDK's interstitial ad (com.baidu.mobads). It never has an ad: loadAd
 * answers onAdFailed, posted to the main looper as a network answer would be.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private InterstitialAdListener listener;

	public InterstitialAd(Activity activity, String adPlaceId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed("no ad");
				}
			}
		});
	}

	/**
	 * Shows nothing in this stub, unlike the SDK, which displays a loaded interstitial.
	 */
	public void showAd(Activity activity) {
	}
}
