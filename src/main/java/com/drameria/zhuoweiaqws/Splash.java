/*
 * Shows a full-screen splash ad from the ad SDK inside the adsRl container, then opens
 * WelcomeActivity and finishes. If the ad fails, it jumps straight away. When the ad is dismissed,
 * it goes through jumpWhenCanClick, which uses canJumpImmediately with onPause and onResume so the
 * jump happens only while this activity is in the foreground.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.drameria.ad.model.entity.AppId;
import com.drameria.ad.util.Logger;

public class Splash extends Activity {
    /**
     * Tracks whether a dismissal may jump now. onResume sets it true and onPause sets it false. If
     * the user taps the ad, onPause clears the flag, and the dismissal then only sets it true.
     * Back in the activity, onResume sees true and jumps.
     */
    public boolean canJumpImmediately = false;
    private SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        RelativeLayout adsParent = (RelativeLayout) this
                .findViewById(R.id.adsRl);
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                Logger.i("RSplashActivity", "onAdDismissed");
                jumpWhenCanClick();
            }

            @Override
            public void onAdFailed(String arg0) {
                Logger.i("RSplashActivity", "onAdFailed");
                jump();
            }

            @Override
            public void onAdPresent() {
                Logger.i("RSplashActivity", "onAdPresent");
            }

            @Override
            public void onAdClick() {
                Logger.i("RSplashActivity", "onAdClick");
            }
        };

        AppId appid = new AppId(this);
        // The app id is registered before the SplashAd is built, because the ad request needs it.
        AdView.setAppSid(this, appid.baidu.getApp_id());

        new SplashAd(this, adsParent, listener, appid.baidu.getApp_splash_id(), true);

    }

    private void jumpWhenCanClick() {
        Logger.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
        // When the flag is false, the method arms it instead of jumping, so the next call or the
        // next onResume performs the jump.
        if (canJumpImmediately) {
            Intent i = new Intent(Splash.this, WelcomeActivity.class);
            startActivity(i);
            finish();

        } else {
            canJumpImmediately = true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        canJumpImmediately = false;
    }

    private void jump() {
        Intent i = new Intent(Splash.this, WelcomeActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(canJumpImmediately){
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }
}
