/*
 * Start-up helpers. One copies saved preferences into the shared ConstantUtil.system settings;
 * another fills the database with installed programs the first time it is empty.
 */
package com.drameria.zhuoweiaqws.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drameria.zhuoweiaqws.entity.Program;

import java.io.File;
import java.util.List;

public class InitSystemUtil {

	public static void initSystemSetting(Context context) {

		// Defaults apply when a key was never saved: validate count 5, validate every time on,
		// kill process off, exit option off, boot option on.
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		ConstantUtil.system.setValidateCount(spf.getInt("validate_count", 5));
		ConstantUtil.system.setValidateEveryTime(spf.getBoolean("validate_every_time", true));
		ConstantUtil.system.setKill_Process(spf.getBoolean("kill_process", false));
		ConstantUtil.system.setExit_op(spf.getBoolean("system_set_exit", false));
		ConstantUtil.system.setBoot_op(spf.getBoolean("boot_op", true));

	}

	public static boolean initAppList(Context context) {
		boolean flag = true;
		List<Program> applist = null;
		Program p = null;
		try {
			flag = true;
			// The database is filled only when it reports empty, so later calls add nothing. User
			// programs are inserted before system programs.
			if (DataBaseUtil.getInstanse(context).isDatabaseEmpty()) {
				AppManagerUntil appUntil = new AppManagerUntil(context);

				applist = appUntil.getInstalledProgram(ConstantUtil.APP_TYPE_USER);// 第三方程序
				for (int i = 0; i < applist.size(); i++) {
					p = applist.get(i);
					DataBaseUtil.getInstanse(context).insert(p);
				}

				applist = appUntil.getInstalledProgram(ConstantUtil.APP_TYPE_SYSTEM);// 系统程序
				for (int i = 0; i < applist.size(); i++) {
					p = applist.get(i);
					DataBaseUtil.getInstanse(context).insert(p);
				}

			}
		} catch (Exception e) {
			// Any exception, including one from a single insert, makes the method return false;
			// rows inserted before it are not removed here.
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	public static boolean initDatabase(Context mContext) {
		return true;
	}

	private static boolean isDataBaseExist(String DB_PATH, String databaseName) {
		// The path and name are joined with no separator, so DB_PATH must end with one, as in
		// "/data/db/" plus "app.db".
		String databaseFilename = DB_PATH + databaseName;
		File dbFile = new File(databaseFilename);
		System.out.println("数据库是否存在：" + dbFile.exists());
		return dbFile.exists();

	}
}
