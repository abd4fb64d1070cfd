/*
 * Stand-in for the ad network SDK's banner view (com.baidu.mobads), which cannot be had here.
 * It never has an ad: each view asks once and answers onAdFailed, posted to the main looper as a
 * network answer would be.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private static String appSid;
	private AdViewListener listener;

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public AdView(Context context, String adPlaceId) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed("no ad for " + appSid);
				}
			}
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}
}
