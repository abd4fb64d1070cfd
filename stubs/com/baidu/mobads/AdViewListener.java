/*
 * Stand-in for the ad network SDK's banner listener (com.baidu.mobads).
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);
}
