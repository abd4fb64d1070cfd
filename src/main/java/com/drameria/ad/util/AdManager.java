/*
 * Holds the server endpoints, cache file names and timing constants, and resolves the cache and
 * APK directories. When the class loads and external storage is mounted, the static block creates
 * DemoAd/.whcache and download directories under the external storage root. Otherwise both
 * directory getters fall back to the app's internal cache dir. Mount state is read once at load,
 * so later changes are not seen.
 */
package com.drameria.ad.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AdManager {
    /**
     * 服务器地址配置
     */
    // 服务器地址
    public static String SERVER_BASE_URL = "http://api.example/";

    // 广告列表
    public static String AD_LIST_URL = SERVER_BASE_URL + "getad.php";
    public static String AD_WEB_LIST_URL = SERVER_BASE_URL + "index.html";
    // 获取app_id
    public static String AD_APPID_GET_URL = SERVER_BASE_URL + "v4/getappid.php";
    public static String AD_UPDATE_APP_URL = SERVER_BASE_URL + "updateapp.php";
    // 上报展示及点击数量
    public static String AD_EFFECT_COUNT_URL = SERVER_BASE_URL
            + "adcount.php";
    // 上报积分墙奖励数量
    public static String AD_OFFERWALL_COUNT_URL = SERVER_BASE_URL
            + "offerwallcount.php";

    //获取发布状态
    public static String AD_PUBLISH_GET_URL = SERVER_BASE_URL
    		+ "v4/publishapi.php";


    /**
     * Appended directly to getCacheDirPath, which always ends with a separator.
     */
    public static final String AD_LIST_FILE_NAME = "adlist.json";
    public static final String AD_APPID_FILE_NAME = "appid_v4.json";
    public static final String AD_UPDATE_APP_FILE_NAME = "updateapp.json";


    /**
     * 1000*60*60 = 3,600,000 ms, one hour.
     */
    public static final long AD_LIST_EXPIRED = 1000 * 60 * 60;// default 1
    public static int AD_WEIGHT_TOTAL = 100;
    /**
     * 1000*20 = 20,000 ms.
     */
    public static final long NEXT_BANNER_AD_EXPIRED = 1000 * 20;// 默认间隔time

    public static long NEXT_AD_REQUEST_TIME = 1000 * 20;

	// 默认间隔time
    public static long MONITOR_SPAN_TIME = 1000 * 30;

    public static int FLOAT_AD_SHOW_RANDOM = 100;

    public static int JUHE_EFFECT_COUNT = 40;



	public static final long FLOAT_AD_EXPIRED = 1000*30;
	/**
	 * The long literal keeps the product in long arithmetic; the value is 86,400,000 ms, one day.
	 */
	public static final long AD_IMAGE_EXPIRED =  1000L *  60 * 60 * 24;
	public static String AD_RESOURCES_PREFIX = "demo_ad_";
	;
	 private static final String HOME_DIR_NAME = "DemoAd";
	 private static final String CACHE_BASE_DIR = ".whcache";
	 private static final String APK_CACHE_BASE_DIR = "download";
	 private static String SDPATH = "";
	 /**
	  * Evaluated once during class initialization, before the static block runs.
	  */
	 private static boolean sdCardExist = Environment
	  .getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	/**
	 * Returns "<external root>/DemoAd/.whcache/" when external storage was mounted, otherwise the
	 * internal cache dir with a trailing separator.
	 */
	public static String getCacheDirPath(Context context) {
		if (sdCardExist) {
			return getCacheDir();
		} else {

			return context.getCacheDir().getAbsolutePath()
					+ File.separator;
		}

	}

	 private static String getCacheDir() {
	  if (sdCardExist) {
	   return getHOME_DIR() + CACHE_BASE_DIR + File.separator;
	  } else {
	   return "";
	  }
	 }

	 private static String getApkDir() {
	  if (sdCardExist) {
	   // The APK dir sits directly under the external root, not under DemoAd.
	   return getSDPATH() + APK_CACHE_BASE_DIR + File.separator;
	  } else {
	   return "";
	  }

	 }

	 private static String getSDPATH() {

			return sdCardExist ? SDPATH : "";
	 }

	 private static String getHOME_DIR() {
			return getSDPATH() + HOME_DIR_NAME
					+ File.separator;
	 }

	static {
	  if (sdCardExist) {
	   SDPATH = Environment.getExternalStorageDirectory() + File.separator;
	   File homeFile = new File(getHOME_DIR());
	   if (!homeFile.exists()) {

	    homeFile.mkdirs();
	   }
	   File apkCacheFile = new File(getApkDir());
	   if (!apkCacheFile.exists()) {

	    apkCacheFile.mkdirs();
	   }

	   File cacheFile = new File(getCacheDir());
	   if (!cacheFile.exists()) {

	    cacheFile.mkdirs();
	   }
	  }
	 }
	static String apk_cache_base_dir = null;
	/**
	 * 获取APK缓存根目录
	 *
	 * @param context
	 * @return
	 */
	public static String getAPKDirPath(Context context) {
		// Without external storage, APKs and cached JSON share the same internal cache directory.
		if (sdCardExist) {
			return getApkDir();
		} else {

			return context.getCacheDir().getAbsolutePath()
					+ File.separator;
		}

	}
}
