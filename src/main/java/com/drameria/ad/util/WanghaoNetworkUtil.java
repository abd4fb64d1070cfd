/*
 * Reports Wi-Fi connectivity by asking ConnectivityManager for the TYPE_WIFI network info; a null
 * result, as on a device without Wi-Fi, counts as not connected.
 */
package com.drameria.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WanghaoNetworkUtil {

	/**
	 * 当前是否连接wifi
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
