/*
 * A per-uid firewall. getApps builds DroidApp entries from the installed apps, with selections
 * taken from saved uid strings. Callers toggle flags on the static applications array, and
 * saveRules writes the selected uids back as "|"-joined strings. assertBinaries copies the bundled
 * iptables binary, and applySavedIptablesRules builds a shell script from the saved uids and runs
 * it through su. getApps must come before saveRules, and assertBinaries before applying rules.
 */
package com.drameria.zhuoweiaqws.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.drameria.zhuoweiaqws.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按应用(uid)拦截联网的防火墙:规则存在配置里,由 su 以 root 身份执行本应用自带的 iptables 副本
 * (res/raw/iptables_armv5,复制到应用的 files 目录),从不调用系统的 iptables。
 */
public final class Api {
	private static final String TAG = "Api";
	private static final String PREFS_NAME = "FirewallPrefs";
	private static final String PREF_WIFI_UIDS = "BlockedUidsWifi";
	private static final String PREF_3G_UIDS = "BlockedUids3G";
	private static final String PREF_ENABLED = "Enabled";
	private static final String IPTABLES = "iptables_armv5";
	private static final String CHAIN = "adwall";
	/**
	 * The trailing "+" is an iptables wildcard for any interface name with that prefix, so "wlan+"
	 * matches wlan0.
	 */
	private static final String[] ITFS_WIFI = { "tiwlan+", "wlan+", "eth+" };
	private static final String[] ITFS_3G = { "rmnet+", "pdp+", "ppp+", "uwbr+" };

	/** getApps 最近一次读到的应用,opAd 在其上切换选中状态 */
	public static DroidApp[] applications = null;

	/** 一个已安装的应用及其是否被拦截(wifi / 3g) */
	public static final class DroidApp {
		public ApplicationInfo appinfo;
		public boolean selected_wifi;
		public boolean selected_3g;
	}

	/**
	 * 已安装的应用,选中状态读自保存的规则;每次调用都重新读取,存入 applications
	 */
	public static DroidApp[] getApps(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, 0);
		Set<String> wifi = uidSet(prefs.getString(PREF_WIFI_UIDS, ""));
		Set<String> g3 = uidSet(prefs.getString(PREF_3G_UIDS, ""));
		List<ApplicationInfo> installed = ctx.getPackageManager()
				.getInstalledApplications(0);
		// One entry per installed application; apps that share a uid share a rule.
		DroidApp[] apps = new DroidApp[installed.size()];
		for (int i = 0; i < apps.length; i++) {
			DroidApp app = new DroidApp();
			app.appinfo = installed.get(i);
			String uid = String.valueOf(app.appinfo.uid);
			app.selected_wifi = wifi.contains(uid);
			app.selected_3g = g3.contains(uid);
			apps[i] = app;
		}
		applications = apps;
		return apps;
	}

	private static Set<String> uidSet(String saved) {
		Set<String> set = new HashSet<String>();
		// Example: "10023|10045|" gives {"10023", "10045"}; an empty saved string splits to a
		// single "", which is skipped.
		for (String uid : saved.split("\\|")) {
			if (uid.length() > 0) {
				set.add(uid);
			}
		}
		return set;
	}

	/**
	 * 保存 applications 中选中应用的 uid
	 */
	public static void saveRules(Context ctx) {
		StringBuilder wifi = new StringBuilder();
		StringBuilder g3 = new StringBuilder();
		for (DroidApp app : applications) {
			if (app.selected_wifi) {
				// Each uid is followed by '|', as in "10023|10045|". A uid shared by several apps
				// may repeat, and uidSet removes the duplicates.
				wifi.append(app.appinfo.uid).append('|');
			}
			if (app.selected_3g) {
				g3.append(app.appinfo.uid).append('|');
			}
		}
		// This only stores the uids; applySavedIptablesRules must run to change the live rules.
		ctx.getSharedPreferences(PREFS_NAME, 0).edit()
				.putString(PREF_WIFI_UIDS, wifi.toString())
				.putString(PREF_3G_UIDS, g3.toString()).commit();
	}

	public static void setEnabled(Context ctx, boolean enabled) {
		// This only stores the flag; it does not add or remove any iptables rules.
		ctx.getSharedPreferences(PREFS_NAME, 0).edit()
				.putBoolean(PREF_ENABLED, enabled).commit();
	}

	public static boolean isEnabled(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, 0).getBoolean(PREF_ENABLED,
				false);
	}

	/**
	 * 把自带的 iptables 复制到应用目录并设为可执行
	 */
	public static boolean assertBinaries(Context ctx, boolean showErrors) {
		try {
			// The file is overwritten on every call.
			File file = new File(ctx.getFilesDir(), IPTABLES);
			InputStream in = ctx.getResources().openRawResource(
					R.raw.iptables_armv5);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			// ownerOnly false makes the file executable for all users. A failure is turned into an
			// exception so the catch block reports it.
			if (!file.setExecutable(true, false)) {
				throw new Exception("chmod " + file);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Toast needs a Looper thread, so callers off the UI thread should pass showErrors as
			// false.
			if (showErrors) {
				Toast.makeText(ctx, e.toString(), Toast.LENGTH_LONG).show();
			}
			return false;
		}
	}

	/**
	 * 按保存的 uid 拦截其 wifi 与 3g 的数据;脚本退出码为 0 时返回 true。
	 * 由后台线程调用,所以出错只记日志(调用者自己提示失败)。
	 */
	public static boolean applySavedIptablesRules(Context ctx, boolean showErrors) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, 0);
		StringBuilder script = new StringBuilder();
		// The script binds IPTABLES to the app's copy, so every command below uses that binary.
		script.append("IPTABLES=")
				.append(new File(ctx.getFilesDir(), IPTABLES).getAbsolutePath())
				.append('\n');
		// -L succeeds if the chain exists; otherwise -N creates it, and if both fail the script
		// exits with 1.
		script.append("$IPTABLES -L " + CHAIN + " >/dev/null 2>&1 || $IPTABLES -N " + CHAIN + " || exit 1\n");
		// The existing jump is deleted first, with the error suppressed, so repeated runs do not
		// stack duplicate jumps before -I puts one at the top of OUTPUT.
		script.append("$IPTABLES -D OUTPUT -j " + CHAIN + " 2>/dev/null\n");
		script.append("$IPTABLES -I OUTPUT 1 -j " + CHAIN + " || exit 2\n");
		// Flushing drops earlier rules so the chain matches the saved uids exactly; with no
		// selections it stays empty and nothing is blocked.
		script.append("$IPTABLES -F " + CHAIN + " || exit 3\n");
		appendRejects(script, ITFS_WIFI, prefs.getString(PREF_WIFI_UIDS, ""));
		appendRejects(script, ITFS_3G, prefs.getString(PREF_3G_UIDS, ""));
		StringBuilder res = new StringBuilder();
		// Stays -1 if su could not be started or threw, and the method then returns false.
		int code = -1;
		try {
			code = runScriptAsRoot(ctx, script.toString(), res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (code != 0 && showErrors) {
			Log.e(TAG, "iptables exit " + code + ": " + res);
		}
		return code == 0;
	}

	private static void appendRejects(StringBuilder script, String[] itfs,
			String savedUids) {
		// Example: uid 10023 saved for Wi-Fi adds three REJECT lines, for tiwlan+, wlan+ and eth+;
		// a 3G uid adds four. The first failing line exits with 4.
		for (String uid : uidSet(savedUids)) {
			for (String itf : itfs) {
				script.append("$IPTABLES -A " + CHAIN + " -o " + itf
						+ " -m owner --uid-owner " + uid + " -j REJECT || exit 4\n");
			}
		}
	}

	/**
	 * 通过 su 执行脚本,输出(含错误输出)追加到 output,返回退出码
	 */
	public static int runScriptAsRoot(Context ctx, String script,
			StringBuilder output) throws Exception {
		ProcessBuilder pb = new ProcessBuilder("su");
		// Merging stderr into stdout lets one read loop capture both streams, and the child cannot
		// stall on an unread error pipe.
		pb.redirectErrorStream(true);
		Process process = pb.start();
		Writer w = new OutputStreamWriter(process.getOutputStream());
		// The trailing exit ends the su shell after the script, and closing the writer sends end
		// of input.
		w.write(script + "\nexit\n");
		w.close();
		Reader r = new InputStreamReader(process.getInputStream());
		char[] buf = new char[1024];
		int len;
		// The output is read to the end before waitFor, so a script with a lot of output cannot
		// fill the pipe and block while this thread waits.
		while ((len = r.read(buf)) != -1) {
			output.append(buf, 0, len);
		}
		r.close();
		// The su exit status is the script's own exit code, or, when the script reaches the end,
		// the status of its last command.
		return process.waitFor();
	}
}
