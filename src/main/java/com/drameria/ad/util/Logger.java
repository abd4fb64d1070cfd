/*
 * Thin wrappers over android.util.Log: the two-argument forms use the caller's tag, and the
 * one-argument forms use the fixed tag "drameria".
 */
package com.drameria.ad.util;

import android.util.Log;

/**
 * 日志工具，输出到 android.util.Log
 */
public class Logger {

	private static final String TAG = "drameria";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
