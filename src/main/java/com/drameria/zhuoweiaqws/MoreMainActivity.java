/*
 * A menu screen: system settings, help and about open activities, feedback opens
 * UMFeedbackService, and the back button finishes the screen only when fromto is 1.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.feedback.UMFeedbackService;

/**
 * “更多”界面：系统设置、帮助、关于我们、意见反馈。
 */
public class MoreMainActivity extends Activity implements View.OnClickListener {

	private int fromto;// 从哪个界面进入（1：主界面）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_main);

		// Defaults to 1 when the extra is absent, so back finishes unless the caller passes
		// another value.
		fromto = getIntent().getIntExtra("fromto", 1);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.set_btn).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.more_us_list).setOnClickListener(this);
		findViewById(R.id.fankui_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_back:
			// 从主界面进入的，结束本界面即回到主界面
			if (fromto == 1) {
				finish();
			}
			// With any other fromto, the back button does nothing.
			break;
		case R.id.set_btn:
			intent = new Intent(this, SystemSettingActivity.class);
			break;
		case R.id.help:
			intent = new Intent(this, HelpActivity.class);
			// Help page index 0 under "witchHelp"; the file locker passes 2.
			intent.putExtra("witchHelp", 0);
			break;
		case R.id.more_us_list:
			intent = new Intent(this, AboutUsActivity.class);
			break;
		case R.id.fankui_btn:
			// 开启反馈
			UMFeedbackService.openUmengFeedbackSDK(this);
			// Feedback leaves intent null, so nothing else is started afterwards.
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
