/*
 * A polling loop on the main-thread handler. About once a second it reads the foreground package
 * and compares it with the one from the last check. When the package changes, it may revoke the
 * previous app's validation, and it starts LoginActivity for a locked package that is not yet
 * validated. validatedList is shared with LoginActivity.
 */
package com.drameria.zhuoweiaqws.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.drameria.zhuoweiaqws.LoginActivity;
import com.drameria.zhuoweiaqws.entity.Program;
import com.drameria.zhuoweiaqws.util.ConstantUtil;
import com.drameria.zhuoweiaqws.util.DataBaseUtil;
import com.drameria.zhuoweiaqws.util.InitSystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用锁监控服务：约每秒查看一次前台应用，已加锁且未验证的应用弹出LoginActivity验证
 */
public class MonitorService extends Service {

	/** 已通过验证的应用包名，LoginActivity验证成功后加入 */
	public static List<String> validatedList = new ArrayList<String>();

	/**
	 * Created while the service object is built on the main thread, so the checks run on the main
	 * looper.
	 */
	private Handler handler = new Handler();
	private ActivityManager am = null;
	/** 上次检查时的前台应用 */
	private String lastPackage = null;

	private Runnable checkTask = new Runnable() {
		public void run() {
			checkForeground();
			// The task reposts itself after each check, so the interval is one second plus the
			// time the check takes; onDestroy's removeCallbacks ends the loop.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		InitSystemUtil.initSystemSetting(this);
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		handler.post(checkTask);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkTask);
		super.onDestroy();
	}

	private void checkForeground() {
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) return;
		String pkg = tasks.get(0).topActivity.getPackageName();
		// 前台应用没变就不再验证
		if (pkg.equals(lastPackage)) return;
		// 每次都验证：离开前台的应用要重新验证
		if (ConstantUtil.system.isValidateEveryTime() && lastPackage != null) {
			// Example: the user validates locked app A and then switches to B, which removes A, so
			// returning to A asks again. Without this setting, A stays validated until the process
			// ends.
			validatedList.remove(lastPackage);
		}
		// Set before the lock check so that a locked app left in front is not prompted for again
		// every second.
		lastPackage = pkg;
		if (validatedList.contains(pkg)) return;
		// null when the package is not in the database, in which case there is no prompt.
		Program p = DataBaseUtil.getInstanse(this).query(pkg);
		if (p != null && p.getStatus() == ConstantUtil.APP_STATUS_LOCK) {
			Intent intent = new Intent(this, LoginActivity.class);
			// NEW_TASK is required to start an activity from a service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(ConstantUtil.VALIDATE_PACKAGE_NAME, pkg);
			intent.putExtra(ConstantUtil.VALIDATE_APP_NAME, p.getName());
			startActivity(intent);
		}
	}
}
