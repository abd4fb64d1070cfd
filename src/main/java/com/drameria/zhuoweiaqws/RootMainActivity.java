/*
 * Root tools hub. On create, a background thread runs a test command through Api.runScriptAsRoot
 * and sorts the exit code and output into one of three status texts. On success it also sets
 * isRoot. Four rows open tool screens. The start button picks the root steps screen or an offer
 * wall from isRoot and two stored preferences.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.drameria.ad.adapter.OfferWallAdapter;
import com.drameria.zhuoweiaqws.util.Api;

public class RootMainActivity extends Activity implements OnClickListener {
	private TextView rootStatus;
	/**
	 * Set to true only on the UI thread after the probe returns 0. Until the probe finishes it
	 * stays false, so an early tap on start takes the non-root path.
	 */
	boolean isRoot = false;
	Button rootBtn = null;
	private SharedPreferences spf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_main);
		findViewById(R.id.title_back).setOnClickListener(this);
		rootBtn = (Button) findViewById(R.id.start_btn);
		rootBtn.setOnClickListener(this);
		findViewById(R.id.title_home).setOnClickListener(this);
		findViewById(R.id.linearLayout_1).setOnClickListener(this);
		findViewById(R.id.linearLayout_2).setOnClickListener(this);
		findViewById(R.id.linearLayout_3).setOnClickListener(this);
		findViewById(R.id.linearLayout_4).setOnClickListener(this);
		rootStatus = (TextView) findViewById(R.id.root_status);

		// Probe for root access by running a trivial command through su
		new Thread() {
			@Override
			public void run() {
				StringBuilder res = new StringBuilder();
				// Stays -1 if the call throws, so a failed call falls into one of the failure
				// branches.
				int code = -1;
				try {
					code = Api.runScriptAsRoot(RootMainActivity.this,
							"echo test", res);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The output is kept so that a failure can be sorted by its text.
				final String msg = res.toString();

				// Exit code 0 means the test command ran as root.
				if (code == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rootStatus.setText(RootMainActivity.this
									.getString(R.string.mystr_1379669658739));
							isRoot = true;
						}
					});

				} else if (msg.trim().contains("not allowed to su")
						|| msg.toLowerCase().contains("permission denied")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rootStatus.setText(RootMainActivity.this
									.getString(R.string.mystr_1379669653711));
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rootStatus.setText(RootMainActivity.this
									.getString(R.string.mystr_1379669679730));
						}
					});
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			intent = new Intent(this, HelpActivity.class);
			// The "witchHelp" extra is read by the target screen; 7 is sent here and 6 on the root
			// steps paths.
			intent.putExtra("witchHelp", 7);
			break;
		case R.id.start_btn:
			 spf=PreferenceManager.getDefaultSharedPreferences(this);			
			// Either the probe result from this run or a saved success flag goes straight to the
			// steps screen.
			if(isRoot||spf.getBoolean("openroot_save_success", false)){
				intent = new Intent(this, RootStepActivity.class);
				intent.putExtra("witchHelp", 6);
			}else{
				// When not rooted and "online_value" is true, the offer wall opens and the method
				// returns before any screen is started.
				if(spf.getBoolean("online_value", false)){
					OfferWallAdapter.getInstance(this).openRoot(getString(R.string.mystr_1379669662455));
					return;
				}
				intent = new Intent(this, RootStepActivity.class);
				intent.putExtra("witchHelp", 6);
			}		
			break;
		case R.id.linearLayout_1:
			intent = new Intent();
			intent.setClass(this, RootAppUninstallManagerActivity.class);
			break;
		case R.id.linearLayout_2:
			intent = new Intent();
			intent.setClass(this, ProcessManagerActivity.class);
			break;
		case R.id.linearLayout_3:
			intent = new Intent();
			intent.setClass(this, CacheClearActivity.class);
			break;
		case R.id.linearLayout_4:
			intent = new Intent();
			intent.setClass(this, AdOneKeyScanActivity.class);
			break;
		default:
			break;
		}
		// intent stays null for Back and unknown views, so nothing is started for them.
		if (intent != null) {
			startActivity(intent);
		}
	}

}
