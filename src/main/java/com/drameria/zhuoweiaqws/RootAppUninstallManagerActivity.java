/*
 * Lists installed apps for uninstalling, and backed-up system APKs for restoring, in one list
 * screen whose mode is kept in currentOpType and currentAppType. Each mode change calls
 * setProcessListAdapter or setMoveAppListAdapter, which build a new Program list on a worker
 * thread and then, on the UI thread, swap it into curAppList and attach a fresh ProcessListAdapter
 * that reads that field. User apps are removed through the system uninstall screen, while system
 * apps are removed with root shell commands by UninstallSysApp after their APK is copied into
 * BAK_PATH. getApkFileInfo reads that backup folder back into list entries, and a package-removed
 * receiver reloads the uninstall list.
 */
package com.drameria.zhuoweiaqws;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.ad.adapter.OfferWallAdapter;
import com.drameria.zhuoweiaqws.entity.Program;
import com.drameria.zhuoweiaqws.entity.SysAppEntity;
import com.drameria.zhuoweiaqws.util.AppManagerUntil;
import com.drameria.zhuoweiaqws.util.ConstantUtil;
import com.drameria.zhuoweiaqws.util.RootCmd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title and tab buttons; the button in each row gets its
 * own listener in ProcessListAdapter.getView.
 */
public class RootAppUninstallManagerActivity extends ListActivity implements
		View.OnClickListener {
	/**
	 * Values of currentOpType: 0 shows installed apps for uninstalling, 1 shows the files in the
	 * backup folder.
	 */
	public static final int OP_TYPE_APP_UNINSTALL = 0;
	public static final int OP_TYPE_APP_MOVE = 1;
	/**
	 * System apps that match an entry here, checked with SysAppEntity.contains against their
	 * package name and source path, are dropped from the system list in setProcessListAdapter, so
	 * they never appear as rows.
	 */
	public static List<SysAppEntity> stopUninstallList = new ArrayList<SysAppEntity>();

	static {
		stopUninstallList.add(new SysAppEntity("accountandsyncsettings.apk",
				"com.android.providers.subscribedfeeds"));
		stopUninstallList.add(new SysAppEntity("telephonyprovider.apk",
				"com.android.providers.telephony"));
		stopUninstallList.add(new SysAppEntity("settingsprovider.apk",
				"com.android.providers.settings"));
		stopUninstallList.add(new SysAppEntity("settings.apk",
				"com.android.settings"));
		stopUninstallList
				.add(new SysAppEntity("phone.apk", "com.android.phone"));
		stopUninstallList.add(new SysAppEntity("packageinstaller.apk",
				"com.android.packageinstaller"));
		stopUninstallList.add(new SysAppEntity("mtkbt.apk", ""));
		stopUninstallList.add(new SysAppEntity("mediaprovider.apk",
				"com.android.providers.media"));
		stopUninstallList.add(new SysAppEntity("googlevoice.apk", ""));
		stopUninstallList.add(new SysAppEntity("drmprovider.apk",
				"com.android.providers.drm"));
		stopUninstallList.add(new SysAppEntity("downloadprovider.apk",
				"com.android.providers.downloads"));
		stopUninstallList.add(new SysAppEntity("defaultcontainerservice.apk",
				"com.android.defcontainer"));
		stopUninstallList.add(new SysAppEntity("contactsprovider.apk",
				"com.android.providers.contacts"));
		stopUninstallList.add(new SysAppEntity("certinstaller.apk",
				"com.android.certinstaller"));
		stopUninstallList.add(new SysAppEntity("applicationsprovider.apk",
				"com.android.providers.applications"));
		stopUninstallList.add(new SysAppEntity("android.apk", "android"));
	}

	/**
	 * System apps matching an entry here stay listed but are marked APP_TYPE_KEEP_APP, which
	 * getView shows as a red label; two superuser.apk entries differ only in package name.
	 */
	public static List<SysAppEntity> keepUninstallList = new ArrayList<SysAppEntity>();
	static {
		keepUninstallList.add(new SysAppEntity("ygps.apk", ""));
		keepUninstallList.add(new SysAppEntity("volumecontrol.apk", ""));
		keepUninstallList.add(new SysAppEntity("term.apk", ""));
		keepUninstallList.add(new SysAppEntity("superuser.apk",
				"com.kingroot.kinguser"));
		keepUninstallList.add(new SysAppEntity("superuser.apk",
				"com.noshufou.android.su"));
		keepUninstallList.add(new SysAppEntity("stk.apk", "com.android.stk"));
		keepUninstallList.add(new SysAppEntity("soundrecorder.apk", ""));
		keepUninstallList.add(new SysAppEntity("rootexplorer.apk", ""));
		keepUninstallList.add(new SysAppEntity("setupwizard.apk", ""));
		keepUninstallList.add(new SysAppEntity("provision.apk", ""));
		keepUninstallList.add(new SysAppEntity("music.apk", ""));
		keepUninstallList.add(new SysAppEntity("mms.apk", "com.android.mms"));
		keepUninstallList.add(new SysAppEntity("gallery3d.apk", ""));
		keepUninstallList.add(new SysAppEntity("golauncher.apk", ""));
		keepUninstallList.add(new SysAppEntity("fmradio.apk", ""));
		keepUninstallList.add(new SysAppEntity("es_filemanager.apk", ""));
		keepUninstallList.add(new SysAppEntity("engineermode.apk", ""));
		keepUninstallList.add(new SysAppEntity("deskclock.apk", ""));
		keepUninstallList.add(new SysAppEntity("datadialog.apk", ""));
		keepUninstallList.add(new SysAppEntity("contacts.apk",
				"com.android.contacts"));
		keepUninstallList.add(new SysAppEntity("camera.apk", ""));
		keepUninstallList.add(new SysAppEntity("calculator.apk", ""));
		keepUninstallList.add(new SysAppEntity("bluetooth.apk",
				"com.android.bluetooth"));
		keepUninstallList.add(new SysAppEntity("apkcompassch.apk", ""));
		keepUninstallList.add(new SysAppEntity("acwfdialog.apk", ""));
		keepUninstallList.add(new SysAppEntity("launcher.apk", ""));
	}
	/**
	 * Rebuilt, never reused, each time a list load finishes; it is null until the first load,
	 * which is why onResume and the loaders check it before notifying.
	 */
	private ProcessListAdapter adapter = null;
	/**
	 * Backing data for whichever adapter is attached; the loaders replace this reference on the UI
	 * thread rather than filling it in place.
	 */
	private List<Program> curAppList = new ArrayList<Program>();

	private View progressBar;
	private ImageView titleBack;
	private ImageView titleHome;
	private Button systemProcessBtn = null;
	private Button userProcessBtn = null;

	private Button appUninstallBtn = null;
	private Button appMoveBtn = null;

	/**
	 * Which half of the uninstall list is shown; it starts at system, while the Uninstall and Move
	 * buttons reset it to user.
	 */
	private int currentAppType = ConstantUtil.APP_TYPE_SYSTEM;
	/**
	 * Starts at OP_TYPE_APP_UNINSTALL, so the first onStart loads the system uninstall list.
	 */
	private int currentOpType = 0;
	/**
	 * Backup folder for removed system APKs, ending in a slash so a file name can be appended
	 * directly; it is set in the static block near the end of the class.
	 */
	private static String BAK_PATH;

	private AppManagerUntil appUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.root_app_uninstall_list);

		titleBack = (ImageView) findViewById(R.id.title_back);
		titleHome = (ImageView) findViewById(R.id.title_home);

		titleBack.setOnClickListener(RootAppUninstallManagerActivity.this);
		titleHome.setOnClickListener(RootAppUninstallManagerActivity.this);

		progressBar = (LinearLayout) findViewById(R.id.loadProgressBar1);
		systemProcessBtn = (Button) findViewById(R.id.system_process_btn);
		userProcessBtn = (Button) findViewById(R.id.user_process_btn);
		systemProcessBtn.setOnClickListener(this);
		userProcessBtn.setOnClickListener(this);

		appUninstallBtn = (Button) findViewById(R.id.app_uninstall_btn);
		appMoveBtn = (Button) findViewById(R.id.app_move_btn);
		appUninstallBtn.setOnClickListener(this);
		appMoveBtn.setOnClickListener(this);

		// Must exist before onStart runs, because the worker thread started by
		// setProcessListAdapter uses it.
		appUtil = new AppManagerUntil(this);
		try {
			// Reloads the uninstall list whenever any package is removed; a failure here is only
			// logged so the screen still opens.
			registerUninstallReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every return to the foreground, so each visit reloads the list for the mode in
	 * effect instead of keeping the old one.
	 */
	protected void onStart() {
		super.onStart();
		switch (currentOpType) {
		case OP_TYPE_APP_UNINSTALL:
			setProcessListAdapter(R.layout.root_app_uninstall_list_item);
			break;
		case OP_TYPE_APP_MOVE:
			setMoveAppListAdapter(R.layout.move_app_list_item);
			break;
		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		// adapter stays null until the first background load has attached one.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate; if that registration failed,
		// unregisterReceiver throws and the exception is only logged.
		try {
			unregisterReceiver(uninstallReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerUninstallReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// ACTION_PACKAGE_REMOVED broadcasts carry a package: URI, so the filter needs this data
		// scheme to match them.
		filter.addDataScheme("package");
		registerReceiver(uninstallReceiver, filter);
	}

	private BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// Reloads with the uninstall row layout and whatever currentAppType holds at that
				// moment.
				setProcessListAdapter(R.layout.root_app_uninstall_list_item);
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.title_home:
			Intent intent = new Intent(RootAppUninstallManagerActivity.this,
					HelpActivity.class);
			intent.putExtra("witchHelp", 4);
			startActivity(intent);
			break;
		case R.id.user_process_btn:
			// A tab click only changes the app type; the list is then reloaded in the current
			// mode.
			currentAppType = ConstantUtil.APP_TYPE_USER;
			switch (currentOpType) {
			case OP_TYPE_APP_UNINSTALL:
				setProcessListAdapter(R.layout.root_app_uninstall_list_item);
				break;
			case OP_TYPE_APP_MOVE:
				setMoveAppListAdapter(R.layout.move_app_list_item);
				break;
			default:
				break;
			}
			break;
		case R.id.system_process_btn:
			currentAppType = ConstantUtil.APP_TYPE_SYSTEM;
			switch (currentOpType) {
			case OP_TYPE_APP_UNINSTALL:
				setProcessListAdapter(R.layout.root_app_uninstall_list_item);
				break;
			case OP_TYPE_APP_MOVE:
				setMoveAppListAdapter(R.layout.move_app_list_item);
				break;
			default:
				break;
			}
			break;
		case R.id.app_uninstall_btn:
			// Entering uninstall mode always starts on the user tab, relabels both tab buttons and
			// marks this button red.
			currentAppType = ConstantUtil.APP_TYPE_USER;
			currentOpType = OP_TYPE_APP_UNINSTALL;
			appUninstallBtn.setTextColor(Color.RED);
			appMoveBtn.setTextColor(Color.BLACK);
			userProcessBtn.setText(getString(R.string.mystr_1379669658192));
			systemProcessBtn.setText(getString(R.string.mystr_1379669658302));
			setProcessListAdapter(R.layout.root_app_uninstall_list_item);
			break;
		case R.id.app_move_btn:
			// Move mode lists backup files, so setMoveAppListAdapter hides the tab buttons and
			// currentAppType has no effect on its list.
			currentAppType = ConstantUtil.APP_TYPE_USER;
			currentOpType = OP_TYPE_APP_MOVE;
			appUninstallBtn.setTextColor(Color.BLACK);
			appMoveBtn.setTextColor(Color.RED);
			userProcessBtn.setText(getString(R.string.mystr_1379669678746));
			systemProcessBtn.setText(getString(R.string.mystr_1379669675140));
			setMoveAppListAdapter(R.layout.move_app_list_item);
			break;
		default:
			break;
		}

	}

	private ActivityManager activityManger;

	private void endApp(String[] pkgList) {

		// Fetched once and kept in activityManger for later calls.
		if (activityManger == null)
			activityManger = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));

		// Each name in pkgList is passed to killBackgroundProcesses in turn; an empty array does
		// nothing.
		for (int j = 0; j < pkgList.length; j++) {
			activityManger.killBackgroundProcesses(pkgList[j]);
		}
	}

	/**
	 * Read from the default preferences again on each uninstall click in a row.
	 */
	private SharedPreferences spf;

	private void setProcessListAdapter(final int ResID) {
		// The spinner shows at once, while the old list stays on screen until the new one is
		// swapped in on the UI thread.
		progressBar.setVisibility(View.VISIBLE);
		systemProcessBtn.setVisibility(View.VISIBLE);
		userProcessBtn.setVisibility(View.VISIBLE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new Thread(new Runnable() {
			public void run() {
				// Listing apps and reading their sourceDir go through the package manager, so this
				// runs off the UI thread; the filter loop below walks from the end so remove(i)
				// never shifts an index still to be visited, and its condition skips filtering
				// entirely for the user list.
				final List<Program> list = appUtil.getProgramListByAppType(currentAppType);
				// 系统应用: 禁止卸载列表中的不列出, 保留列表中的标为类型4
				for (int i = list.size() - 1; currentAppType == ConstantUtil.APP_TYPE_SYSTEM && i >= 0; i--) {
					Program p = list.get(i);
					String apk = null;
					// If the lookup fails, apk stays null and is passed to contains as null.
					try {
						apk = getPackageManager().getApplicationInfo(p.getProcessname(), 0).sourceDir;
					} catch (Exception e) {
					}
					// A stop-list match wins over a keep-list match, because the else-if is not
					// reached once the entry is removed.
					if (SysAppEntity.contains(stopUninstallList, p.getProcessname(), apk)) {
						list.remove(i);
					} else if (SysAppEntity.contains(keepUninstallList, p.getProcessname(), apk)) {
						p.setAppType(ConstantUtil.APP_TYPE_KEEP_APP);
					}
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 在主线程换上新表
						curAppList = list;
						// A new adapter is built for every load so its row layout ResID matches
						// the mode that started the load.
						adapter = null;
						adapter = new ProcessListAdapter(
								RootAppUninstallManagerActivity.this, ResID);
						setListAdapter(adapter);
						progressBar.setVisibility(View.GONE);
					}
				});
			}

		}).start();

	}

	private void setMoveAppListAdapter(final int ResID) {
		progressBar.setVisibility(View.VISIBLE);
		systemProcessBtn.setVisibility(View.GONE);
		userProcessBtn.setVisibility(View.GONE);
		try {
			// Empties the shown list in place, so the adapter notified below shows no rows while
			// the backup folder is read.
			curAppList.removeAll(curAppList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new Thread(new Runnable() {
			public void run() {
				// getApkFileInfo fills a new list, so the worker thread never touches the
				// curAppList still attached to the view.
				final List<Program> list = getApkFileInfo();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 在主线程换上新表
						curAppList = list;
						adapter = null;
						adapter = new ProcessListAdapter(
								RootAppUninstallManagerActivity.this, ResID);
						setListAdapter(adapter);
						progressBar.setVisibility(View.GONE);
					}
				});
			}

		}).start();
	}

	/**
	 * Row view references kept in each row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ProcessItemHolder {
		public ImageView appIcon;
		public TextView appName;
		public TextView appSize;
		public TextView appType;
		public ImageView appEnd;
	}

	/**
	 * Reads curAppList from the activity on every call, so its count and items follow whichever
	 * list the loaders last swapped in.
	 */
	class ProcessListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private ProcessItemHolder holder = null;
		private RootAppUninstallManagerActivity context = null;
		private int ResID;

		public ProcessListAdapter(RootAppUninstallManagerActivity context,
				int ResID) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.ResID = ResID;
		}

		public int getCount() {
			return curAppList.size();
		}

		public Object getItem(int arg0) {
			return curAppList.get(arg0);
		}

		/**
		 * Row ids are just the row positions.
		 */
		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(final int index, View view, ViewGroup arg2) {
			try {
				if (view == null) {
					view = inflater.inflate(this.ResID, null);
					holder = new ProcessItemHolder();
					holder.appEnd = (ImageView) view.findViewById(R.id.app_end);
					holder.appIcon = (ImageView) view
							.findViewById(R.id.app_icon);
					holder.appName = (TextView) view
							.findViewById(R.id.app_name);
					holder.appSize = (TextView) view
							.findViewById(R.id.app_size);
					holder.appType = (TextView) view
							.findViewById(R.id.app_type);
					view.setTag(holder);
				} else {
					holder = (ProcessItemHolder) view.getTag();
				}
				final Program p = curAppList.get(index);

				// Icons are kept as encoded image bytes in Program and decoded again on every
				// bind; a missing icon clears the image.
				holder.appIcon.setImageBitmap(p.getIcon() == null ? null
						: BitmapFactory.decodeByteArray(p.getIcon(), 0,
								p.getIcon().length));
				holder.appName.setText(p.getName());
				holder.appSize.setText("");
				// The label starts as the system wording and switches to the user wording for
				// APP_TYPE_USER; the two checks below then replace it with red text for kept apps
				// and for backup entries, whose type is -1.
				String appType = getString(R.string.mystr_1379669664314);
				if (p.getAppType() == ConstantUtil.APP_TYPE_USER) {
					appType = getString(R.string.mystr_1379669664641);
				}
				holder.appType.setText(getString(R.string.mystr_1379669660378)
						+ appType);
				if (p.getAppType() == ConstantUtil.APP_TYPE_KEEP_APP) {
					holder.appType.setText(getString(R.string.mystr_1379669653930));
					holder.appType.setTextColor(Color.RED);
				}
				if (p.getAppType() == -1) {
					holder.appType.setText(getString(R.string.mystr_1379669652618));
					holder.appType.setTextColor(Color.RED);
				}
				// For backup entries appSize already holds text made by Formatter.formatFileSize,
				// so it is shown as is.
				holder.appSize.setText(getString(R.string.mystr_1379669668904)
						+ p.getAppSize());
				currentUninstallIndex = -1;
				// The listener captures this row's Program p and index, so a click acts on the
				// entry as it was bound.
				holder.appEnd.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						switch (currentOpType) {
						case OP_TYPE_APP_UNINSTALL:
							spf = PreferenceManager
									.getDefaultSharedPreferences(RootAppUninstallManagerActivity.this);
							// User apps go to the system uninstall screen through ACTION_DELETE
							// with a package: URI; a finished removal fires the broadcast that
							// reloads this list.
							if (p.getAppType() == ConstantUtil.APP_TYPE_USER) {
								Uri packageURI = Uri.parse("package:"
										+ p.getProcessname());
								Intent uninstallIntent = new Intent(
										Intent.ACTION_DELETE, packageURI);
								startActivity(uninstallIntent);
							} else {
								// When open_sysapp_uninstall_save_success is false and
								// online_value is true, the click goes to
								// OfferWallAdapter.openSysUninstall and no dialog is shown.
								if (!spf.getBoolean(
										"open_sysapp_uninstall_save_success",
										false)
										&& spf.getBoolean("online_value", false)) {
									OfferWallAdapter
											.getInstance(
													RootAppUninstallManagerActivity.this)
											.openSysUninstall(
													getString(R.string.mystr_1379669662455));
									return;
								}
								new AlertDialog.Builder(context)
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.setTitle(
												getString(R.string.mystr_1379669669559))
										.setMessage(
												getString(R.string.mystr_1379669670106))
										.setPositiveButton(
												getString(R.string.mystr_1379669680385),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.dismiss();
														// On this path p is not APP_TYPE_USER, so the else
														// branch runs: the spinner shows and UninstallSysApp
														// does the removal on its own thread.
														if (p.getAppType() == ConstantUtil.APP_TYPE_USER) {
															Uri packageURI = Uri
																	.parse("package:"
																			+ p.getProcessname());
															Intent uninstallIntent = new Intent(
																	Intent.ACTION_DELETE,
																	packageURI);
															startActivity(uninstallIntent);
														} else {
															progressBar
																	.setVisibility(View
																			.VISIBLE);
															new UninstallSysApp(
																	p.getProcessname())
																	.start();
															// Stored in the static currentUninstallIndex, which
															// getView sets back to -1 on every bind.
															currentUninstallIndex = index;
														}
													}
												})
										.setNeutralButton(
												getString(R.string.mystr_1379669661144),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.dismiss();
													}
												}).show();
							}
							break;
						case OP_TYPE_APP_MOVE:
							// Move mode opens HelpActivity with witchHelp set to 5 and the backup
							// file name that getApkFileInfo stored in fileName.
							Intent ih = new Intent();
							ih = new Intent(
									RootAppUninstallManagerActivity.this,
									HelpActivity.class);
							ih.putExtra("witchHelp", 5);
							ih.putExtra("fileName", p.getFileName());
							startActivity(ih);
							break;
						default:
							break;
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	};

	/**
	 * Removes one system app by package name: finds its APK under /system/app by reading each
	 * archive's package, then remounts /system writable, copies the APK into BAK_PATH and deletes
	 * it through root shell commands.
	 */
	class UninstallSysApp extends Thread {
		String uninstallPackageName;

		public UninstallSysApp(String pkg) {
			this.uninstallPackageName = pkg;
		}

		@Override
		public void run() {
			super.run();
			// Without root nothing on /system is touched, and a dialog offers to open
			// RootStepActivity instead.
			if (RootCmd.haveRoot()) {
				String busybox = "mount -o remount rw /system";
				PackageManager pm = getPackageManager();
				File file = new File("/system/app");
				File[] files = file.listFiles();
				// Files that cannot be parsed give a null PackageInfo and are passed over; the
				// loop stops at the first file whose package matches.
				for (File f : files) {
					PackageInfo info = pm.getPackageArchiveInfo(
							f.getAbsolutePath(), 0);

					if (info != null) {
						if (info.packageName.equals(uninstallPackageName)) {
							try {
								String chmod = "chmod 777 "
										+ f.getAbsolutePath();
								// The remount is sent first in the same su shell as the chmod, so
								// /system is writable before the file mode and the later rm change
								// it.
								chmodApk(busybox, chmod);
								// The copy into BAK_PATH comes before rm so the APK can be
								// restored later; if the copy throws, the catch is reached and rm
								// never runs.
								copyFile(new File(f.getAbsolutePath()),
										new File(BAK_PATH + f.getName()));
								String uninstallapk = "rm -r "
										+ f.getAbsolutePath();
								uninstallApk(uninstallapk);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}

				// Hides the spinner whether or not a matching APK was found or the commands
				// succeeded.
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						new AlertDialog.Builder(
								RootAppUninstallManagerActivity.this)
								.setMessage(
										getString(R.string.mystr_1379669659285)
												+ getString(R.string.app_name)
												+ getString(R.string.mystr_1379669674265))
								.setPositiveButton(
										getString(R.string.mystr_1379669680276),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												Intent i = new Intent();
												i.setClass(
														RootAppUninstallManagerActivity.this,
														RootStepActivity.class);
												startActivity(i);
											}
										})
								.setNegativeButton(
										getString(R.string.mystr_1379669662128),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
							}
				});

			}

		}
	}

	/**
	 * Static, so every instance shares it; set to a row index when a system uninstall starts and
	 * reset to -1 whenever a row is bound.
	 */
	private static int currentUninstallIndex = -1;

	/**
	 * Copies a backup file named filePath from BAK_PATH back into /system/app after remounting
	 * /system writable and changing the folder's mode, then changes the restored file's mode.
	 */
	class RestoreSysApp extends Thread {
		String filePath;

		public RestoreSysApp(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void run() {
			super.run();
			try {
				String busybox = "mount -o remount rw /system";
				String chmod = "chmod 777 /system/app";
				chmodApk(busybox, chmod);
				File sourceFile = new File(BAK_PATH + filePath);
				copyFile(sourceFile, new File("/system/app/" + filePath));
				// 文件名来自外部存储，需按shell单引号规则转义
				chmod = "chmod 777 '/system/app/"
						+ filePath.replace("'", "'\\''") + "'";
				// With filePath a'b.apk, chmod becomes chmod 777 '/system/app/a'\''b.apk', which
				// the shell reads back as the path /system/app/a'b.apk.
				System.out.println("chmod:" + chmod);
				chmodApk(busybox, chmod);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Hides the spinner even when the copy or a chmod failed, since those errors are only
			// logged.
			runOnUiThread(new Runnable() {
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			});

		}
	}

	/**
	 * Opens the system settings details page for packageName; any failure to start it, such as no
	 * matching activity, is caught and shown as a toast.
	 */
	public void startAppDetail(Context context, String packageName) {
		try {
			Intent intent = new Intent();
			final int apiLevel = Build.VERSION.SDK_INT;
			if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", packageName, null);
				intent.setData(uri);
			} else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
				// On API 8 the details screen reads the package from the extra pkg; older releases
				// read com.android.settings.ApplicationPkgName.
				final String appPkgName = (apiLevel == 8 ? "pkg"
						: "com.android.settings.ApplicationPkgName");
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				intent.putExtra(appPkgName, packageName);
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(RootAppUninstallManagerActivity.this,
					getString(R.string.mystr_1379669657209), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Runs two commands in one su shell, in the order given and each ended by a newline; closing
	 * stdin ends the shell and waitFor blocks the calling thread until it exits, so callers run it
	 * off the UI thread, and errors, including a missing su, are only logged.
	 */
	public void chmodApk(String busybox, String chmod) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(busybox + "\n");
			os.flush();
			os.writeBytes(chmod + "\n");
			os.flush();
			os.close();
			process.waitFor();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one command to a fresh su shell and blocks until that shell exits; failures are only
	 * logged.
	 */
	public void uninstallApk(String uninstallapk) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(uninstallapk);
			os.flush();
			os.close();
			process.waitFor();
			process.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies byte for byte through a 5 KB buffer; both streams are closed in finally, and an
	 * IOException from opening or copying reaches the caller.
	 */
	public static void copyFile(File sourceFile, File targetFile)
			throws IOException {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			// read returns -1 at end of file, and only len bytes are written each time, so a short
			// last block is copied without padding.
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
		} finally {
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
		}
	}

	static {
		// Runs once when the class loads and tries to create the backup folder, so uninstall
		// backups and the move list share one location.
		BAK_PATH = Environment.getExternalStorageDirectory() + "/SysAppBak/";
		File file = new File(BAK_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Returns one Program per readable .apk in BAK_PATH, with type -1 and fileName set, or an
	 * empty list when the folder is missing or has no files.
	 */
	public List<Program> getApkFileInfo() {
		// 读到新表里, 不动正在显示的curAppList
		List<Program> list = new ArrayList<Program>();
		File file = new File(BAK_PATH);
		// file.list() is null when BAK_PATH is missing or unreadable, which leaves the returned
		// list empty.
		if (file != null && file.list() != null && file.list().length > 0) {
			String PATH_AssetManager = "android.content.res.AssetManager";
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				for (File f : file.listFiles()) {
					try {
						String apkPath = f.getAbsolutePath();
						File apkFile = new File(apkPath);
						// Non-APK files are passed over; for a file that cannot be parsed
						// getPackageArchiveInfo returns null, the chained field access throws, and
						// the inner catch skips just that file.
						if (!apkFile.exists()
								|| !apkPath.toLowerCase().endsWith(".apk")) {
							System.out.println("文件路径不正确");
							continue;
						}
						/* 解析apk得到ApplicationInfo（PackageParser(String)自Android 5.0起已不存在） */
						ApplicationInfo info = getPackageManager()
								.getPackageArchiveInfo(apkPath, 0).applicationInfo;

						/* 创建AssetManager */
						Class<?> assetMagCls = Class.forName(PATH_AssetManager);
						// An AssetManager is built by reflection and pointed at the APK with
						// addAssetPath, so the Resources built below resolve the APK's own icon
						// and label ids rather than this app's.
						Object assetMag = assetMagCls.newInstance();
						/* 通过AssetManager调用addAssetPath得到资源 */
						Class<?>[] typeArgs = new Class[1];
						typeArgs[0] = String.class;
						Method assetMag_addAssetPathMtd = assetMagCls
								.getDeclaredMethod("addAssetPath", typeArgs);
						Object[] valueArgs = new Object[1];
						valueArgs[0] = apkPath;
						assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
						/* 用本地Resources的显示矩阵和配置创建该APK的Resources */
						Resources res = getResources();
						typeArgs = new Class[3];
						typeArgs[0] = assetMag.getClass();
						typeArgs[1] = res.getDisplayMetrics().getClass();
						typeArgs[2] = res.getConfiguration().getClass();
						Constructor<Resources> resCt = Resources.class
								.getConstructor(typeArgs);
						valueArgs = new Object[3];
						valueArgs[0] = assetMag;
						valueArgs[1] = res.getDisplayMetrics();
						valueArgs[2] = res.getConfiguration();
						// The new Resources uses this app's display metrics and configuration, so
						// the APK's drawables and text come for this device's density and locale.
						res = resCt.newInstance(valueArgs);
						/* 将获取到的信息保存到Program实例中 */

						Program appInfoData = new Program();
						if (null != info) {
							if (info.icon != 0) {
								// Scales the icon to 60 by 60: a 96 by 72 bitmap gets factors
								// 0.625 and about 0.833, so both sides come out at 60.
								Bitmap bitmap = AppManagerUntil.getBitmap(res
										.getDrawable(info.icon));

								// 获得图片的宽高
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								// 设置想要的大小
								int newWidth = 60;
								int newHeight = 60;
								// 计算缩放比例
								float scaleWidth = ((float) newWidth) / width;
								float scaleHeight = ((float) newHeight) / height;
								// 取得想要缩放的matrix参数
								Matrix matrix = new Matrix();
								matrix.postScale(scaleWidth, scaleHeight);
								// 得到新的图片
								bitmap = Bitmap.createBitmap(bitmap, 0, 0,
										width, height, matrix, true);
								// os is shared by all files, so it is reset before each PNG is
								// written and again once each entry is built.
								os.reset();
								bitmap.compress(Bitmap.CompressFormat.PNG, 100,
										os);
								appInfoData.setIcon(os.toByteArray());
							}

							if (info.labelRes != 0) {
								String neme = (String) res
										.getText(info.labelRes);
								appInfoData.setName(neme);
							} else {
								String apkName = apkFile.getName();
								// Without a label resource the name is the file name up to its
								// last dot, so com.example.app.apk shows as com.example.app.
								appInfoData.setName(apkName.substring(0,
										apkName.lastIndexOf(".")));
							}
							String pkgName = info.packageName;
							appInfoData.setProcessname(pkgName);
							appInfoData.setAppSize(Formatter.formatFileSize(
									this, f.length()));
							// -1 marks a backup entry, which getView labels in red and which the
							// move-mode click handles.
							appInfoData.setAppType(-1);
							appInfoData.setFileName(f.getName());
							os.flush();
							os.reset();
							list.add(appInfoData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}
}
