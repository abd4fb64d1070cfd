/*
 * Stand-in for the analytics SDK (com.mobclick.android), which cannot be had here: it only logs.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	/**
	 * Captures no uncaught exceptions here, unlike the real SDK's onError.
	 */
	public static void onError(Context context) {
		Log.i(TAG, "onError");
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void reportError(Context context, String error) {
		Log.e(TAG, "reportError " + error);
	}
}
