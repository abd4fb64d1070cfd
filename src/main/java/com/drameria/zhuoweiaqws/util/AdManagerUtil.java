/*
 * Entry points that show ads in an Activity. Every showAd overload ends in show with isExit false.
 * show looks up the WanghaoJUHEView with id ad_layout_cc in the current layout: if it is present,
 * both banner and interstitial loading start; if not, a detached view is built only to start the
 * interstitial.
 */
package com.drameria.zhuoweiaqws.util;

import android.app.Activity;
import android.view.View;

import com.drameria.ad.WanghaoJUHEView;
import com.drameria.zhuoweiaqws.R;

public class AdManagerUtil {

	/**
	 * 显示广告，adLayout 和 key 不被使用
	 */
	public static void showAd(Activity context, View adLayout,
			String key) {
		showAd(context);
	}

	/**
	 * 显示广告
	 */
	public static void showAd(Activity context) {
		show(context,false);

	}

	/**
	 * 显示广告，key 不被使用
	 */
	public static void showAd(Activity context,String key) {
		show(context,false);
	}
	
	public static void show(Activity context,boolean isExit) {

		WanghaoJUHEView adViewLayout = (WanghaoJUHEView) context
				.findViewById(R.id.ad_layout_cc);
		if (adViewLayout != null) {
			// 如果界面同时含有广告条，则立即请求广告条
			adViewLayout.startBannerLoadAd();
			adViewLayout.startInterstitialAd(context, isExit);
		} else {
			adViewLayout = new WanghaoJUHEView(context);
			adViewLayout.startInterstitialAd(context, isExit);
		}

	}

	/**
	 * 删除广告的显示缓存
	 */
	public static void removeAdCache() {

		WanghaoJUHEView.removeAdCache();

	}

}
