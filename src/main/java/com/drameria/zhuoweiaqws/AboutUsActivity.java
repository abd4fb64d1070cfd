/*
 * Shows the bundled about page in a WebView with JavaScript on. It exposes this activity to the
 * page script as helpOBJ, so the page can call Callfunction to open the Umeng feedback screen.
 * Both title buttons and an initial Back press close the screen.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.feedback.UMFeedbackService;

public class AboutUsActivity extends Activity implements OnClickListener {
	private WebView web = null;
	private ImageView titleBack;
	private ImageView titleHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);

		web = (WebView) findViewById(R.id.webview);
		// 加上下面这一句之后就可以在HTML中使用javascript脚本了
		web.getSettings().setJavaScriptEnabled(true);
		// 页面脚本可通过 helpOBJ 调用本 Activity 的方法
		web.addJavascriptInterface(this, "helpOBJ");
		web.loadUrl("file:///android_asset/about_us.html");

		titleBack = (ImageView) findViewById(R.id.title_back);
		titleHome = (ImageView) findViewById(R.id.title_home);

		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
	}
	
	/**
	 * Public so the page script can reach it through the helpOBJ bridge; it opens the Umeng
	 * feedback screen with this activity as context.
	 */
	public void Callfunction() {
		UMFeedbackService.openUmengFeedbackSDK(AboutUsActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.title_home:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event closes the screen; held-key repeats and other keys go to the
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
