/*
 * Scans installed apps for ads, showing progress and then a sorted result list with totals.
 * AdAppManagerUtil.getInstalledApplications delivers one AdProgram per message to handler, with
 * msg.what holding the total. handler prepends each program to propgramList, which the adapter
 * shares, and switches to the summary once the count reaches the total. Tapping a row opens
 * AdDetailActivity with that AdProgram as the "app" extra, and the rescan button resets all
 * counters before starting another scan.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.drameria.ad.adapter.OfferWallAdapter;
import com.drameria.zhuoweiaqws.entity.AdProgram;
import com.drameria.zhuoweiaqws.util.AdAppListAdapter;
import com.drameria.zhuoweiaqws.util.AdAppManagerUtil;
import com.drameria.zhuoweiaqws.util.AdComparatorProgram;
import com.drameria.zhuoweiaqws.util.Api;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdOneKeyScanActivity extends Activity implements OnClickListener {

	ImageView current_icon;
	TextView current_appname;
	TextView total_app_count;
	private TextView total_app_count1;
	TextView ad_count;
	ListView listView;
	/**
	 * Null until onCreate builds it after starting the scan, hence the null check in handler.
	 */
	AdAppListAdapter adapter = null;
	/**
	 * Starts at 0 and is incremented before display, capped at the total. With 3 apps it reads
	 * 1/3, 2/3, 3/3.
	 */
	int finishedCount = 0;
	Handler handler = null;
	/**
	 * Programs in the current scan whose isHaveAd is true; reset together with finishedCount on
	 * rescan.
	 */
	int haveAdCount = 0;
	Button reScamBtn;
	Button fankui_btn;

	/**
	 * The same list object the adapter is built with, so it is changed in place and never
	 * replaced.
	 */
	List<AdProgram> propgramList = new ArrayList<AdProgram>();
	private FrameLayout runningLayout;
	private LinearLayout testRsLayout;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.fankui_btn: {
			// 开启反馈
			UMFeedbackService.openUmengFeedbackSDK(AdOneKeyScanActivity.this);
		}
			break;
		case R.id.re_scam_btn: {
			// removeAll with itself empties the list in place, keeping the adapter's reference
			// valid. Both counters are reset too, or the new scan's progress and ad totals would
			// include the old scan.
			propgramList.removeAll(propgramList);
			adapter.notifyDataSetChanged();
			finishedCount = 0;
			haveAdCount = 0;
			runningLayout.setVisibility(View.VISIBLE);
			testRsLayout.setVisibility(View.GONE);
			AdAppManagerUtil.getInstalledApplications(
					AdOneKeyScanActivity.this, handler, current_appname,
					current_icon, total_app_count1);
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_onekeyscam);
		MobclickAgent.updateOnlineConfig(this);

		current_icon = (ImageView) findViewById(R.id.currentapp_icon);
		current_appname = (TextView) findViewById(R.id.current_appname);
		total_app_count = (TextView) findViewById(R.id.total_app_count);
		total_app_count1 = (TextView) findViewById(R.id.total_app_count1);
		ad_count = (TextView) findViewById(R.id.ad_count);
		listView = (ListView) findViewById(R.id.listView);
		// adapter is still null here; the real adapter is attached near the end of onCreate.
		listView.setAdapter(adapter);
		reScamBtn = (Button) findViewById(R.id.re_scam_btn);
		reScamBtn.setOnClickListener(this);
		// 记录程序异常
		com.drameria.zhuoweiaqws.util.UncaughtExceptionHandler uncaughtExceptionHandler = new com.drameria.zhuoweiaqws.util.UncaughtExceptionHandler(
				this);
		// 向服务器发送异常信息
		uncaughtExceptionHandler.sendData();

		runningLayout = (FrameLayout) findViewById(R.id.running_layout);
		testRsLayout = (LinearLayout) findViewById(R.id.test_rs_layout);
		fankui_btn = (Button) findViewById(R.id.fankui_btn);
		fankui_btn.setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AdOneKeyScanActivity.this,
						AdDetailActivity.class);
				// position indexes propgramList directly, which matches the rows because the
				// adapter shows that same list.
				intent.putExtra("app", propgramList.get(position));
				startActivity(intent);
			}
		});

		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// The superclass dispatch runs first, then every message is treated as one
				// finished AdProgram.
				super.dispatchMessage(msg);
				AdProgram program = (AdProgram) msg.obj;

				current_icon.setImageBitmap(BitmapFactory.decodeByteArray(
						program.getIcon(), 0, program.getIcon().length));
				current_appname.setText(program.getName());
				finishedCount++;
				// msg.what 为已安装应用总数
				finishedCount = msg.what >= finishedCount ? finishedCount
						: msg.what;
				// With a total of 0, the increment to 1 is clamped back to 0, the label reads 0/0
				// and the summary branch still runs.
				total_app_count1.setText(finishedCount + "/"
						+ msg.what);
				// Index 0 puts the newest scanned app on top while scanning; the final sort
				// reorders the whole list.
				propgramList.add(0, program);
				if (program.isHaveAd()) {
					haveAdCount++;
				}

				if (adapter != null) {

					adapter.notifyDataSetChanged();
				}
				// Runs when the counter reaches the total, on the last message. It sorts, then
				// swaps the progress view for the summary.
				if (msg.what == finishedCount) {
					Collections.sort(propgramList, new AdComparatorProgram());
					adapter.notifyDataSetChanged();
					runningLayout.setVisibility(View.GONE);
					testRsLayout.setVisibility(View.VISIBLE);
					// Both numbers in this text equal the total, since finishedCount equals
					// msg.what in this branch.
					total_app_count.setText(getString(R.string.mystr_1379669662237)
							+ msg.what
							+ getString(R.string.mystr_1379669659613)
							+ finishedCount
							+ getString(R.string.mystr_1379669671095));
					ad_count.setText(getString(R.string.mystr_1379669681369)
							+ haveAdCount
							+ getString(R.string.mystr_1379669658629));

					current_icon.setImageResource(R.drawable.icon);
					current_appname.setText(getString(R.string.mystr_1379669673827));
				}

			}
		};

		AdAppManagerUtil.getInstalledApplications(this, handler, current_appname, current_icon, total_app_count1);

		adapter = new AdAppListAdapter(this, propgramList);
		listView.setAdapter(adapter);

		new Thread() {
			public void run() {
				// The returned list is ignored; only the call's side effects in Api matter here.
				Api.getApps(AdOneKeyScanActivity.this);
			}
		}.start();

		OfferWallAdapter.getInstance(this).removeAdTips();
		// 记录程序异常
		MobclickAgent.onError(this);

		// 监听用户反馈消息推送
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
