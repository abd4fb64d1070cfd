/*
 * Loads a Baidu interstitial for an activity and shows it as soon as it is ready.
 * initAndShowInterstitialAd must run first, because it creates the ad and stores the activity that
 * the callbacks use. Readiness is then reported as success, failure as failure and clicks as
 * clicks, while dismissal is only logged.
 */
package com.drameria.ad.adapter.defaults;

import android.app.Activity;
import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.drameria.ad.WanghaoJUHEView;
import com.drameria.ad.adapter.InterstitialAdBaseAdapter;
import com.drameria.ad.model.entity.AppId;

/**
 * 功能：百度广告SDK
 */
public class BaiduInterstitialAdapter extends InterstitialAdBaseAdapter implements InterstitialAdListener {

	InterstitialAd interstitialAd = null;
	Activity activity = null;

	public BaiduInterstitialAdapter(WanghaoJUHEView juheView, AppId appid, String adName) {
		super(juheView, appid,adName);
	}

	@Override
	public void initAndShowInterstitialAd(final Activity activity) {
		AdView.setAppSid(juheView.getContext(), appid.baidu.getApp_id());
		this.activity = activity;
		interstitialAd = new InterstitialAd(activity, appid.baidu.getApp_interstitial_id());
		interstitialAd.setListener(this);
		interstitialAd.loadAd();
	}

	@Override
	public void onAdReady() {
		// The ad is shown only when an activity was stored, but success is reported either way.
		if (activity != null) {
			interstitialAd.showAd(activity);
		}
		super.onAdRequestSuccessed();
	}

	@Override
	public void onAdPresent() {
	}

	@Override
	public void onAdFailed(String arg0) {
		super.onAdRequestFailed();
		interstitialAd.setListener(null);
	}

	@Override
	public void onAdDismissed() {
		Log.e("WH", "Baidu InterstitialAd onAdDismissed");
	}

	@Override
	public void onAdClick(InterstitialAd arg0) {
		super.onAdViewClicked();
	}


}
