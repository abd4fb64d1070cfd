/*
 * Shows the file-lock settings screen: preferences are inflated from an XML resource into a list
 * inside a custom layout. The layout's title bar has back and home icons, and both icons open
 * FileLockerMainActivity.
 */
package com.drameria.zhuoweiaqws;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.drameria.zhuoweiaqws.util.AdManagerUtil;

/**
 *  文件锁相关设置
 */
public class FileSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
							View.OnClickListener{


	private SharedPreferences          spf;
	
	private ImageView   homeBtn;
	private ImageView   backBtn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are added before the custom layout is set, and setContentView then replaces
		// the default frame, so that layout must supply the list the preferences are drawn into.
		addPreferencesFromResource(R.xml.file_system_setting);
		setContentView(R.layout.file_set_preference_main);
		
		AdManagerUtil.showAd(this);

		spf      = PreferenceManager.getDefaultSharedPreferences(this);
		homeBtn  = (ImageView) findViewById(R.id.title_home);
		backBtn  = (ImageView) findViewById(R.id.title_back);
		homeBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

	}

	@Override
	public void onSharedPreferenceChanged
								(SharedPreferences sharedPreferences, String key) {


	}

	/**
	 * Back and home do the same thing. Each starts FileLockerMainActivity from the application
	 * context, and neither branch calls finish(), so this screen stays on the back stack.
	 */
	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {

		case R.id.title_back:

			intent = new Intent(getApplicationContext(), FileLockerMainActivity.class);
			startActivity(intent);
			break;

		case R.id.title_home:

			intent = new Intent(getApplicationContext(), FileLockerMainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
