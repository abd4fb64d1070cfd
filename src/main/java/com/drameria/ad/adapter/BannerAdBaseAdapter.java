/*
 * Base for banner adapters. It records when its request began and uses that time to tell its own
 * view apart from older views in the shared WanghaoJUHEView. On success it drops the older views,
 * on failure it removes its own, and it counts shows and clicks through countEffect.
 */
package com.drameria.ad.adapter;

import android.view.View;

import com.drameria.ad.WanghaoJUHEView;
import com.drameria.ad.model.entity.AppId;

/**
 * 功能：广告条平台适配器的基类
 */
public abstract class BannerAdBaseAdapter {

	protected WanghaoJUHEView juheView;
	protected AppId appid;
	// 本次请求的时间，广告视图以它为tag
	protected long requestTime;
	protected String adName;

	public BannerAdBaseAdapter(WanghaoJUHEView juheView, AppId appid, String adName) {
		this.juheView = juheView;
		this.appid = appid;
		this.adName = adName;
		this.requestTime = System.currentTimeMillis();
	}

	public abstract View getAdView();

	/**
	 * 请求成功：本次的广告视图替换更早请求的视图，并计一次展示
	 */
	public void onAdRequestSuccessed() {
		// The loop runs backwards so that removing a child does not shift the indexes still to be
		// visited. Only Long tags strictly earlier than this request are removed; other tags and
		// later times stay.
		for (int i = juheView.getChildCount() - 1; i >= 0; i--) {
			Object tag = juheView.getChildAt(i).getTag();
			if (tag instanceof Long && (Long) tag < requestTime) {
				juheView.removeViewAt(i);
			}
		}
		juheView.countEffect(adName + "_show");
	}

	/**
	 * 请求失败：移除本次的广告视图
	 */
	public void onAdRequestFailed() {
		// requestTime is boxed to a Long and compared with equals, so only a view tagged with the
		// same Long value matches; if there is none, nothing is removed.
		View view = juheView.findViewWithTag(requestTime);
		if (view != null) {
			juheView.removeView(view);
		}
	}

	public void onAdViewClicked() {
		juheView.countEffect(adName + "_click");
	}
}
