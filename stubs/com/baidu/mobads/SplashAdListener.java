/*
 * Stand-in for the ad network SDK's splash listener (com.baidu.mobads).
 */
package com.baidu.mobads;

public interface SplashAdListener {

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdClick();
}
