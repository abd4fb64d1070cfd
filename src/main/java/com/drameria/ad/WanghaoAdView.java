/*
 * Static helpers for self-run ads: a running point total kept in default preferences, a check by
 * package name for whether an app is installed, the expected path of a downloaded APK, and a check
 * that an APK file parses as a package archive.
 */
package com.drameria.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.drameria.ad.util.AdManager;

/**
 * 功能：自有广告的静态工具
 */
public class WanghaoAdView {

	/**
	 * 自有积分墙奖励的积分，记在默认配置的 wanghao_jifen 下
	 */
	public static void addMoney(Context context, int jifen) {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads the stored total, defaulting to 0, and adds jifen to it, so a negative value
		// lowers the total; nothing limits the range, and commit writes synchronously.
		spf.edit().putInt("wanghao_jifen", spf.getInt("wanghao_jifen", 0) + jifen).commit();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 已下载安装包的路径
	 */
	public static String getDownloadedFilePath(Context context, String packageName) {
		// The path is the directory string with the package name and ".apk" appended directly, so
		// it depends on getAPKDirPath ending in a separator.
		return AdManager.getAPKDirPath(context) + packageName + ".apk";
	}

	/**
	 * 安装包是否完整可读
	 */
	public static boolean isOK2apk(Context context, String filePath) {
		return context.getPackageManager().getPackageArchiveInfo(filePath, 0) != null;
	}
}
