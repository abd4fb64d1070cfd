/*
 * A layout that chooses an ad platform for banners and interstitials. Construction builds an AppId
 * and refreshes its data. Each request passes the matching config map to pickRation, which finds
 * the time slot holding the current hour and draws a platform by weight. Only the Baidu platform
 * names lead to an adapter. Interstitial requests are throttled by a static timestamp shared by
 * every instance. countEffect keeps per-action counters in default preferences, and the adapters
 * call back into it.
 */
package com.drameria.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drameria.ad.adapter.defaults.BaiduBannerAdapter;
import com.drameria.ad.adapter.defaults.BaiduInterstitialAdapter;
import com.drameria.ad.model.entity.AppId;
import com.drameria.ad.model.entity.HTime;
import com.drameria.ad.model.entity.Ration;
import com.drameria.ad.util.AdDataManager;
import com.drameria.ad.util.AdManager;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 功能：聚合广告视图（ad_layout_cc），按当前时段和权重选择广告平台
 */
public class WanghaoJUHEView extends RelativeLayout {

	// 上次请求插屏的时间
	private static long lastInterstitialTime = 0;

	private AppId appid;

	public WanghaoJUHEView(Context context) {
		super(context);
		init();
	}

	public WanghaoJUHEView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		appid = new AppId(getContext());
		appid.updateLatestData();
	}

	/**
	 * 请求广告条；已消费积分去除广告条后不再显示
	 */
	public void startBannerLoadAd() {
		// This is the key that OfferWallAdapter.removeAdTips hands to deductJifen, so banners stop
		// once the whole balance has been spent to remove them.
		if (PreferenceManager.getDefaultSharedPreferences(getContext())
				.getBoolean("consume_all_jifen", false)) {
			return;
		}
		Ration ration = pickRation(appid.bannerConfig);
		if (ration != null && "b_baidu".equals(ration.platformName)) {
			// The new view is added next to any existing ones; the adapter's success callback
			// later removes the older views.
			addView(new BaiduBannerAdapter(this, appid, ration.platformName).getAdView());
		}
	}

	/**
	 * 请求插屏，间隔不小于 AdManager.NEXT_AD_REQUEST_TIME
	 */
	public void startInterstitialAd(Activity activity, boolean isExit) {
		// The timestamp is set before the ad loads, so a request that fails still blocks the next
		// one until the interval has passed.
		if (System.currentTimeMillis() - lastInterstitialTime < AdManager.NEXT_AD_REQUEST_TIME) {
			return;
		}
		lastInterstitialTime = System.currentTimeMillis();
		Ration ration = pickRation(appid.interstitialConfig);
		if (ration != null && "f_baidu".equals(ration.platformName)) {
			new BaiduInterstitialAdapter(this, appid, ration.platformName)
					.initAndShowInterstitialAd(activity);
		}
	}

	public static void removeAdCache() {
		// Zero lets the next startInterstitialAd call pass the throttle at once.
		lastInterstitialTime = 0;
	}

	/**
	 * 在当前小时所在时段内按权重（总数 AdManager.AD_WEIGHT_TOTAL）选一个平台，落空则不显示
	 */
	private Ration pickRation(Map<HTime, List<Ration>> config) {
		if (config == null) {
			return null;
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Only the first slot that contains the hour is used; if several slots contain it,
		// whichever one the map yields first wins.
		for (Map.Entry<HTime, List<Ration>> entry : config.entrySet()) {
			if (entry.getKey().contains(hour)) {
				// Example with a total of 100 and rates 30 and 50: r 0 to 29 picks the first
				// platform, 30 to 79 the second, and 80 to 99 falls through to null, meaning no
				// ad. nextInt throws if the total is not positive.
				int r = new Random().nextInt(AdManager.AD_WEIGHT_TOTAL);
				for (Ration ration : entry.getValue()) {
					r -= ration.rate;
					if (r < 0) {
						return ration;
					}
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * 展示和点击计数，达到 AdManager.JUHE_EFFECT_COUNT 时上报
	 */
	public void countEffect(String action) {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The counter is never reset here, so after it reaches the threshold, every later call
		// reports again with the growing count.
		int count = spf.getInt(action, 0) + 1;
		spf.edit().putInt(action, count).commit();
		if (count >= AdManager.JUHE_EFFECT_COUNT) {
			AdDataManager.countData(getContext(), action, count);
		}
	}
}
