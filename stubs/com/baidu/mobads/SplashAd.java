/*
 * Stand-in for the ad network SDK's splash ad (com.baidu.mobads). It never has an ad: it answers
 * onAdFailed, posted to the main looper as a network answer would be.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

	public SplashAd(Activity activity, ViewGroup parent, final SplashAdListener listener,
			String adPlaceId, boolean canClick) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
