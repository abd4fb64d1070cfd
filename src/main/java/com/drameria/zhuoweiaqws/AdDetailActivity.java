/*
 * Shows one scanned app, received as the serializable "app" extra, and lets the user view its
 * generated ad or permission HTML, uninstall it, or toggle its network flags. onCreate reads that
 * extra first because every button and the WebView content use program. The toggle path runs opAd
 * on a worker thread, which flips the flags in Api.applications, saves and applies the iptables
 * rules, and posts the outcome to opRsHandler, which updates the status label and button on the UI
 * thread.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.ad.adapter.OfferWallAdapter;
import com.drameria.zhuoweiaqws.entity.AdProgram;
import com.drameria.zhuoweiaqws.util.AdListManagerUtils;
import com.drameria.zhuoweiaqws.util.AdPermissionlListManagerUtil;
import com.drameria.zhuoweiaqws.util.Api;
import com.mobclick.android.MobclickAgent;

import java.io.DataOutputStream;

public class AdDetailActivity extends Activity implements OnClickListener {

	/**
	 * Values for Message.what sent from opAd's worker thread to opRsHandler.
	 */
	static final int OP_FAILED = 0;
	static final int OP_SUCCESS = 1;
	ImageView back;

	WebView webView;
	Button adListBtn;
	Button permissionBtn;
	Button appUninstall;
	Button appStopAd;
	LinearLayout progressLayout;

	private ImageView current_icon;
	private TextView current_appname;
	private TextView app_status;

	private SharedPreferences spf;
	/**
	 * Set by opAd's worker thread to the app's new 3G flag; stays false when no entry in
	 * Api.applications matches the package.
	 */
	private boolean status;

	/**
	 * Configures the detail WebView: vertical scrolling only, JavaScript and plugins on, a
	 * transparent background, and progressLayout shown while a page loads.
	 */
	private void websSetting(WebView target) {
		target.setHorizontalScrollBarEnabled(false);
		target.setHorizontalScrollbarOverlay(false);
		target.setVerticalScrollBarEnabled(true);
		target.setVerticalScrollbarOverlay(true);
		target.getSettings().setJavaScriptEnabled(true); // 支持js
		target.getSettings().setPluginsEnabled(true);

		// LOAD_CACHE_ELSE_NETWORK uses cached resources even when they are stale and goes to the
		// network only when nothing is cached.
		target.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		target.setBackgroundColor(0);

		target.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressLayout.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hidden on error as well as on finish, so the progress view does not stay up
				// after a failed load.
				progressLayout.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true consumes every link click, so the view stays on the generated
				// HTML and never navigates away.
				return true;
			}
		});

		target.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the view; the URL goes to whichever app handles
				// ACTION_VIEW for it.
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				AdDetailActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Set once in onCreate from the intent; every click handler dereferences it.
	 */
	AdProgram program = null;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back: {
			finish();
		}
			break;
		case R.id.adlist_btn: {
			// clearView blanks the previous page before the generated HTML is loaded against the
			// fixed base URL, which resolves relative links inside it.
			webView.clearView();
			webView.loadDataWithBaseURL("http://203.0.113.10:8080/",
					AdListManagerUtils.getAdListHtml(program), "text/html",
					"utf-8", "");
		}
			break;

		case R.id.quanxian_btn: {
			webView.clearView();
			webView.loadDataWithBaseURL("http://203.0.113.10:8080/",
					AdPermissionlListManagerUtil.getPermissionlListHtml(program),
					"text/html", "utf-8", "");
		}
			break;

		case R.id.app_uninstall: {
			// Builds a package: URI from the process name; ACTION_DELETE asks the system to
			// uninstall that package, with the user confirming.
			Uri packageURI = Uri.parse("package:" + program.getProcessName());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
					packageURI);
			startActivity(uninstallIntent);
		}
			break;

		case R.id.app_stop_ad: {
			spf = PreferenceManager.getDefaultSharedPreferences(this);
			// When the first preference is false and the second true, the offer-wall VIP screen
			// opens instead of the dialog, and the break below leaves the whole switch.
			if (!spf.getBoolean("open_ad_save_success", false)
					&& spf.getBoolean("online_value", false)) {
				OfferWallAdapter.getInstance(this).openAdVip(
						getString(R.string.mystr_1379669662455));
				break;
			}
			Toast.makeText(this, getString(R.string.mystr_1379669680932),
					Toast.LENGTH_LONG).show();
			// Otherwise a toast and a confirmation dialog naming the app are shown; only the
			// positive button reaches opAd, and the neutral one just closes.
			LayoutInflater factory = LayoutInflater.from(this);
			View tipsView = factory.inflate(R.layout.jfdialog_tips, null);
			TextView dianJoyText = (TextView) tipsView
					.findViewById(R.id.dianjoy_tip_text);
			dianJoyText.setText(getString(R.string.mystr_1379669681807)
					+ program.getName()
					+ getString(R.string.mystr_1379669652509));
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(getString(R.string.mystr_1379669668466))
					.setView(tipsView)
					.setPositiveButton(
							getString(R.string.mystr_1379669663985),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									opAd();
								}

							})
					.setNeutralButton(
							getString(R.string.mystr_1379669662128),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_detail);
		current_icon = (ImageView) findViewById(R.id.current_icon);
		current_appname = (TextView) findViewById(R.id.current_appname);
		app_status = (TextView) findViewById(R.id.app_status);
		// A missing extra leaves program null, and the icon decoding on the next line fails; the
		// icon bytes must decode as a bitmap.
		program = (AdProgram) getIntent().getSerializableExtra("app");
		current_icon.setImageBitmap(BitmapFactory.decodeByteArray(
				program.getIcon(), 0, program.getIcon().length));
		current_appname.setText(program.getName());
		back = (ImageView) findViewById(R.id.back);
		appUninstall = (Button) findViewById(R.id.app_uninstall);
		appStopAd = (Button) findViewById(R.id.app_stop_ad);
		back.setOnClickListener(this);
		appUninstall.setOnClickListener(this);
		appStopAd.setOnClickListener(this);

		// 记录程序异常
		com.drameria.zhuoweiaqws.util.UncaughtExceptionHandler uncaughtExceptionHandler = new com.drameria.zhuoweiaqws.util.UncaughtExceptionHandler(
				this);
		// 向服务器发送异常信息
		uncaughtExceptionHandler.sendData();

		findViewById(R.id.adlist_btn).setOnClickListener(this);

		findViewById(R.id.quanxian_btn).setOnClickListener(this);

		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		webView = (WebView) findViewById(R.id.webView);
		websSetting(webView);

		// The ad list is the initial page; the adlist button reloads the same HTML.
		webView.loadDataWithBaseURL(
				"http://203.0.113.10:8080/",
				AdListManagerUtils.getAdListHtml(program),
				"text/html", "utf-8", "");

		// If the app's package is marked for Wi-Fi or 3G in Api's list, the label gets the same
		// status text that opRsHandler shows when a toggle ends true. An exception for one entry
		// is printed and the loop continues.
		for (Api.DroidApp app : Api.getApps(this)) {
			try {
				if (app.appinfo != null
						&& app.appinfo.packageName.equals(program
								.getProcessName())) {
					if (app.selected_wifi || app.selected_3g) {
						app_status.setText(getString(R.string.mystr_1379669663001));
						appStopAd.setText(getString(R.string.mystr_1379669679074));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 记录程序异常
		MobclickAgent.onError(this);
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

	/**
	 * Api setup runs on the calling UI thread; the worker starts only when Api reports enabled,
	 * otherwise no message is posted.
	 */
	private void opAd() {
		Api.assertBinaries(this, true);
		Api.setEnabled(this, true);
		if (Api.isEnabled(this)) {
			new Thread() {
				public void run() {
					status = false;
					for (Api.DroidApp app : Api.applications) {
						try {
							if (app.appinfo != null
									&& app.appinfo.packageName
											.equals(program.getProcessName())) {
								// Both flags are flipped independently, so Wi-Fi on with 3G off
								// ends as Wi-Fi off with 3G on; status follows the 3G flag, and
								// break stops at the first matching package.
								app.selected_3g = !app.selected_3g;
								app.selected_wifi = !app.selected_wifi;
								status = app.selected_3g;
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Message msg = new Message();
					boolean opRs = false;
					// opRs stays false if saving or applying throws, which yields OP_FAILED.
					try {
						Api.saveRules(AdDetailActivity.this);
						opRs = Api.applySavedIptablesRules(
								AdDetailActivity.this, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent as the string "true" or "false"; opRsHandler parses it back.
					msg.obj = new Boolean(status).toString();
					if (opRs) {
						msg.what = OP_SUCCESS;
					} else {
						msg.what = OP_FAILED;
					}
					opRsHandler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled on the UI thread, where views may be changed.
	 */
	final Handler opRsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OP_FAILED:
				Toast.makeText(AdDetailActivity.this,
						getString(R.string.mystr_1379669671204), Toast.LENGTH_LONG).show();
				break;
			case OP_SUCCESS:
				boolean op_status = false;
				try {
					// parseBoolean yields true only for "true", ignoring case; a non-String obj
					// throws ClassCastException, which is caught and leaves false.
					op_status = Boolean.parseBoolean((String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (op_status) {
					app_status.setText(getString(R.string.mystr_1379669663001));
					appStopAd.setText(getString(R.string.mystr_1379669653055));
				} else {
					app_status.setText(getString(R.string.mystr_1379669677872));
					appStopAd.setText(getString(R.string.mystr_1379669663439));
				}
				Toast.makeText(AdDetailActivity.this, app_status.getText(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 以 root 身份执行命令
	 * */
	public boolean rootCommand(String command) {
		// Starts a su shell, writes the command and exit to its stdin, and returns true only when
		// the shell exits with code 0. Any exception, including su not being found, leaves the
		// result false; the finally block closes the stream and destroys the process, ignoring
		// errors.
		Process process = null;
		DataOutputStream os = null;
		boolean isSuccess = false;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			isSuccess = process.waitFor() == 0;
		} catch (Exception e) {
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}
}
