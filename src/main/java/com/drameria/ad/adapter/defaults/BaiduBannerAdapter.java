/*
 * Wraps a Baidu banner view as a banner adapter. getAdView builds and returns the view, and the
 * view's listener callbacks become the base class's success, failure and click reports.
 */
package com.drameria.ad.adapter.defaults;

import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.drameria.ad.WanghaoJUHEView;
import com.drameria.ad.adapter.BannerAdBaseAdapter;
import com.drameria.ad.model.entity.AppId;

import org.json.JSONObject;

/**
 * 功能：百度广告SDK
 */
public class BaiduBannerAdapter extends BannerAdBaseAdapter implements AdViewListener {

	AdView adView = null;

	public BaiduBannerAdapter(WanghaoJUHEView juheView, AppId appid, String adName) {
		super(juheView, appid,adName);
	}

	@Override
	public View getAdView() {
		AdView.setAppSid(juheView.getContext(), appid.baidu.getApp_id());
		adView = new AdView(juheView.getContext(), appid.baidu.getApp_banner_id());
		adView.setTag(requestTime);
		adView.setListener(this);

		return adView;
	}

	@Override
	public void onAdSwitch() {
		super.onAdRequestSuccessed();
	}

	@Override
	public void onAdShow(JSONObject arg0) {
		super.onAdRequestSuccessed();
		// Detaching the listener after the first show stops later callbacks from this view from
		// reporting success again. onAdSwitch does not detach, so each switch reports another
		// success.
		adView.setListener(null);
	}

	@Override
	public void onAdReady(AdView arg0) {
	}

	@Override
	public void onAdFailed(String arg0) {
		super.onAdRequestFailed();
		adView.setListener(null);
	}

	@Override
	public void onAdClick(JSONObject arg0) {
		super.onAdViewClicked();
	}


}
