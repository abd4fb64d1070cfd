/*
 * Base for interstitial adapters. It records the adapter name and the request time, counts shows
 * and clicks as adName plus "_show" or "_click" through the owning view's countEffect, and on
 * failure only writes a log line.
 */
package com.drameria.ad.adapter;

import android.app.Activity;

import com.drameria.ad.WanghaoJUHEView;
import com.drameria.ad.model.entity.AppId;
import com.drameria.ad.util.Logger;

/**
 * 功能：插屏平台适配器的基类
 */
public abstract class InterstitialAdBaseAdapter {

	protected WanghaoJUHEView juheView;
	protected AppId appid;
	/**
	 * Set at construction; this class does not read it itself.
	 */
	protected long requestTime;
	protected String adName;

	public InterstitialAdBaseAdapter(WanghaoJUHEView juheView, AppId appid, String adName) {
		this.juheView = juheView;
		this.appid = appid;
		this.adName = adName;
		this.requestTime = System.currentTimeMillis();
	}

	public abstract void initAndShowInterstitialAd(Activity activity);

	public void onAdRequestSuccessed() {
		juheView.countEffect(adName + "_show");
	}

	public void onAdRequestFailed() {
		Logger.i("WH", adName + " interstitial failed");
	}

	public void onAdViewClicked() {
		juheView.countEffect(adName + "_click");
	}
}
