/*
 * Robolectric tests for the root tools: the root check and its tiles, the system app uninstall and
 * backup lists, the process manager, cache cleaning and the root guide. Those screens load on
 * background threads and post results to the main thread, so waitFor polls with sleeps and looper
 * idles before asserting. Fake packages come from install, running processes from the activity
 * manager shadow, and sizes and storage-freeing from the package manager shadows, including the
 * two custom shadows declared here.
 */
package com.drameria.zhuoweiaqws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.ad.util.AdManager;
import com.drameria.zhuoweiaqws.util.RootCmd;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RootToolsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// 广告视图只会连到本机的空端口
		for (Field f : AdManager.class.getFields()) {
			if (f.getName().endsWith("_URL")) {
				f.set(null, "http://127.0.0.1:9/");
			}
		}
	}

	/** 等后台线程把结果交给主线程 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** 安装一个带图标的程序（图标须是位图，和手机上一样） */
	private void install(String pkg, String label, boolean system, String apk, long cache) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		// sourceDir is the apk path, which the uninstall list also checks against its keep and
		// forbid entries.
		pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
		pi.applicationInfo.sourceDir = apk;
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cache;
		// The stats give the package the cache size the cache screen later reads.
		shadowOf(app.getPackageManager()).addPackage(pi, stats);
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(pkg,
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888)));
	}

	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Returns the text of view id in each row, null where a row lacks that view, and an empty
		// list while no adapter is set.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, list).findViewById(id);
			texts.add(t == null ? null : t.getText().toString());
		}
		return texts;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void rootCheckSaysGrantedEachTileOpensItsScreenAndStartNeedsRootOrTheUnlock() throws Exception {
		final RootMainActivity main = Robolectric.buildActivity(RootMainActivity.class).setup().get();
		final TextView status = (TextView) main.findViewById(R.id.root_status);
		// Waits for the background root check to write the granted-status string.
		waitFor(() -> main.getString(R.string.mystr_1379669658739).equals(status.getText().toString()));

		// tiles, screens and help are parallel arrays; the four tiles pass no witchHelp, so the
		// default 0 is read.
		int[] tiles = { R.id.linearLayout_1, R.id.linearLayout_2, R.id.linearLayout_3, R.id.linearLayout_4,
				R.id.title_home, R.id.start_btn };
		Class<?>[] screens = { RootAppUninstallManagerActivity.class, ProcessManagerActivity.class,
				CacheClearActivity.class, AdOneKeyScanActivity.class, HelpActivity.class, RootStepActivity.class };
		int[] help = { 0, 0, 0, 0, 7, 6 };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(help[i], intent.getIntExtra("witchHelp", 0));
		}

		// 没有Root, 联网且未开通: 先提供积分开通, 开通后才进入Root指南
		main.isRoot = false;
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);
		spf.edit().putBoolean("online_value", true).commit();
		main.findViewById(R.id.start_btn).performClick();
		// In online mode without the unlock, the start button opens the offer dialog and starts
		// nothing.
		assertNull(next(main));
		assertTrue(message().startsWith(main.getString(R.string.mystr_1379669662455)));
		spf.edit().putBoolean("openroot_save_success", true).commit();
		main.findViewById(R.id.start_btn).performClick();
		// Once openroot_save_success is stored, the same button opens the root guide.
		assertEquals(RootStepActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void uninstallListsKeepSystemAppsMarkedStopOnesHiddenAndAsksFirst() throws Exception {
		install("com.example.user", "User", false, "/data/app/User.apk", 0);
		install("com.example.plain", "Plain", true, "/system/app/Plain.apk", 0);
		install("com.android.mms", "Mms", true, "/system/app/Mms.apk", 0); // 保留: 按包名
		install("com.example.calc", "Calc", true, "/system/app/Calculator.apk", 0); // 保留: 按apk名
		install("com.example.su", "Su", true, "/system/app/Superuser.apk", 0); // 保留项有包名, apk名不算
		install("com.android.settings", "Settings", true, "/system/app/Settings.apk", 0); // 禁止: 按包名
		install("com.example.bt", "Bt", true, "/system/app/MtkBt.apk", 0); // 禁止: 按apk名

		final RootAppUninstallManagerActivity act = Robolectric.buildActivity(RootAppUninstallManagerActivity.class)
				.setup().get();
		final ListView list = act.getListView();
		waitFor(() -> list.getAdapter() != null);
		List<String> names = rows(list, R.id.app_name);
		List<String> types = rows(list, R.id.app_type);
		String keep = act.getString(R.string.mystr_1379669653930);
		String sys = act.getString(R.string.mystr_1379669660378) + act.getString(R.string.mystr_1379669664314);
		// The user app and both forbidden apps are missing; a package or apk on the keep list gets
		// the keep label, while Su is listed as a plain system app.
		assertEquals(Arrays.asList("Plain", "Mms", "Calc", "Su"), names);
		assertEquals(Arrays.asList(sys, keep, keep, sys), types);

		// 系统程序: 先确认, 不会直接卸载（确认后的命令不在测试中运行）
		row(list, 0).findViewById(R.id.app_end).performClick();
		assertEquals(act.getString(R.string.mystr_1379669669559),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(act.getString(R.string.mystr_1379669670106), message());
		// 联网且未开通: 先提供积分开通
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("online_value", true).commit();
		// Row 1 is Mms; in online mode the offer dialog comes first.
		row(list, 1).findViewById(R.id.app_end).performClick();
		assertTrue(message().startsWith(act.getString(R.string.mystr_1379669662455)));

		act.findViewById(R.id.user_process_btn).performClick();
		waitFor(() -> rows(list, R.id.app_name).contains("User"));
		// On the user tab the end button starts the platform uninstall for that package.
		row(list, rows(list, R.id.app_name).indexOf("User")).findViewById(R.id.app_end).performClick();
		Intent uninstall = next(act);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.user", uninstall.getDataString());
	}

	@Test
	public void moveTabListsBackedUpApksAndOpensTheRestoreHelpForThatFile() throws Exception {
		// The backup directory path comes from the activity's BAK_PATH static field, read by
		// reflection.
		Field bak = RootAppUninstallManagerActivity.class.getDeclaredField("BAK_PATH");
		bak.setAccessible(true);
		File dir = new File((String) bak.get(null));
		dir.mkdirs();
		// resources.ap_ from the build output is a real apk, so it parses and lists as Backup.
		Files.copy(new File("target/resources.ap_").toPath(), new File(dir, "Backup.apk").toPath());
		Files.write(new File(dir, "readme.txt").toPath(), "不是apk".getBytes("UTF-8")); // 跳过, 不让列表崩溃
		Files.write(new File(dir, "Broken.apk").toPath(), "解析不了".getBytes("UTF-8")); // 同样跳过
		// 清单里没有图标的apk（很多系统程序如此）
		File manifest = new File(Files.createTempDirectory("noicon").toFile(), "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"com.example.noicon\"/>").getBytes("UTF-8"));
		// Needs aapt on the PATH and the framework resources at that path; builds an apk whose
		// manifest names no icon and expects exit code 0.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", new File(dir, "NoIcon.apk").getPath())
				.inheritIO().start().waitFor());
		try {
			final RootAppUninstallManagerActivity act = Robolectric
					.buildActivity(RootAppUninstallManagerActivity.class).setup().get();
			final ListView list = act.getListView();
			waitFor(() -> list.getAdapter() != null);
			// 连点两下: 两次读取各成一表, 不会重复列出
			act.findViewById(R.id.app_move_btn).performClick();
			act.findViewById(R.id.app_move_btn).performClick();
			// Waits for the progress bar to hide, then sleeps and idles once more so the second
			// load has also posted.
			waitFor(() -> act.findViewById(R.id.loadProgressBar1).getVisibility() == View.GONE);
			Thread.sleep(500); // 让第二次读取也交回结果
			ShadowLooper.idleMainLooper();
			String backedUp = act.getString(R.string.mystr_1379669652618);
			// Exactly two rows, both marked backed up, means the text and broken files were
			// skipped and the double click did not duplicate rows.
			assertEquals(Arrays.asList(backedUp, backedUp), rows(list, R.id.app_type));
			int noIcon = rows(list, R.id.app_name).indexOf("NoIcon");
			assertTrue(rows(list, R.id.app_size).get(noIcon).startsWith(act.getString(R.string.mystr_1379669668904)));
			// Each row's end button opens help page 5 carrying that row's file name; noIcon gives
			// the index of the NoIcon row.
			for (int i = 0; i < 2; i++) {
				row(list, i).findViewById(R.id.app_end).performClick();
				Intent help = next(act);
				assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
				assertEquals(5, help.getIntExtra("witchHelp", 0));
				assertEquals(i == noIcon ? "NoIcon.apk" : "Backup.apk", help.getStringExtra("fileName"));
			}
		} finally {
			// The directory itself is kept; only the files this test added are removed.
			new File(dir, "Backup.apk").delete();
			new File(dir, "NoIcon.apk").delete();
			new File(dir, "readme.txt").delete();
			new File(dir, "Broken.apk").delete();
		}
	}

	/** 用本进程的pid, 内存从真实的 /proc 读出 */
	private static ActivityManager.RunningAppProcessInfo process(String pkg) {
		// ProcessHandle needs Java 9 or later.
		return new ActivityManager.RunningAppProcessInfo(pkg, (int) ProcessHandle.current().pid(), new String[] { pkg });
	}

	@Test
	public void processManagerListsRunningProgramsWithMemoryAndEndsOneOrAll() throws Exception {
		install("com.example.one", "One", false, null, 0);
		install("com.example.two", "Two", false, null, 0);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// no.such.package has no installed app, so it must not get a row.
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.one"), process("com.example.two"),
				process("no.such.package")));

		final ProcessManagerActivity act = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();
		final ListView list = act.getListView();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("One", "Two"), rows(list, R.id.app_name));
		String memory = rows(list, R.id.app_size).get(0);
		assertTrue(memory, memory.startsWith(act.getString(R.string.mystr_1379669675029)));
		// The memory text must be non-zero and hold a digit.
		assertTrue(memory, !memory.endsWith(" 0 B") && memory.matches(".*\\d.*"));
		// statm 里是4KB的页数
		long pages = Long.parseLong(new String(Files.readAllBytes(new File("/proc/self/statm").toPath())).split(" ")[1]);
		String[] shown = memory.substring(act.getString(R.string.mystr_1379669675029).length()).trim().split(" ");
		// The unit index gives the power of 1000; for example "12.5 MB" becomes 12.5 × 1000² =
		// 12,500,000 bytes.
		double bytes = Double.parseDouble(shown[0]) * Math.pow(1000, Arrays.asList("B", "kB", "MB", "GB").indexOf(shown[1]));
		// Within 25% of the page count times 4096, allowing for the process growing between the
		// two reads and for rounding in the shown value.
		assertTrue(memory + " / " + pages, Math.abs(bytes / (pages * 4096.0) - 1) < 0.25);

		row(list, 0).findViewById(R.id.app_end).performClick();
		// The end button kills the package's background processes, which the shadow records as the
		// last package, and drops the row.
		assertEquals("com.example.one", shadowOf(am).getBackgroundPackage());
		assertEquals(Arrays.asList("Two"), rows(list, R.id.app_name));

		act.findViewById(R.id.end_allprocess_btn).performClick();
		// End-all kills the remaining process and finishes the screen.
		waitFor(() -> act.isFinishing());
		assertEquals("com.example.two", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void processListRefreshTellsTheListBeforeItsRowsChange() throws Exception {
		install("com.example.one", "One", false, null, 0);
		install("com.example.two", "Two", false, null, 0);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.one")));
		final ProcessManagerActivity act = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();
		final ListView list = act.getListView();
		waitFor(() -> list.getAdapter() != null);
		ShadowLooper.idleMainLooper();

		// The second process appears only after refresh is pressed.
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.one"), process("com.example.two")));
		act.findViewById(R.id.process_refresh_btn).performClick();
		ShadowLooper.idleMainLooper();
		// 后台读完, 结果交给主线程之前: 列表和适配器的行数仍然一致
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// At that moment the view's and adapter's counts must still match.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("One", "Two"), rows(list, R.id.app_name));
	}

	/** 记下清理缓存时请求的空间 */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class RecordingPackageManager extends ShadowApplicationPackageManager {
		static long freed = -1;

		@Implementation
		protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
			freed = size;
		}
	}

	/** 宿主不知道这个程序的大小, 答 onGetStatsCompleted(null, false) */
	private static void unknownSize(String pkg) throws Exception {
		// The stats map is a private static of the shadow; removing pkg makes the size query find
		// no stats.
		Field stats = ShadowPackageManager.class.getDeclaredField("packageStatsMap");
		stats.setAccessible(true);
		((Map<?, ?>) stats.get(null)).remove(pkg);
	}

	@Test
	@Config(shadows = RecordingPackageManager.class)
	public void cacheCleaningShowsTotalsAndCachedAppsAndCleansAll() throws Exception {
		unknownSize(app.getPackageName()); // 算作没有缓存
		// A cache of 3 × 1024 × 1024 = 3,145,728 bytes; Clean has none and must not be listed.
		install("com.example.cached", "Cached", false, null, 3 * 1024 * 1024);
		install("com.example.clean", "Clean", false, null, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With 4096-byte blocks, 524288 blocks are 2 GiB and 131072 are 512 MiB, shown as 2.00GB
		// and 512.00MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 0, 131072); // 2GB, 可用512MB
		// The data directory has 1000 blocks and none free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 1 GiB of free memory is shown as 1024.00MB.
		mem.availMem = 1024L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);

		final CacheClearActivity act = Robolectric.buildActivity(CacheClearActivity.class).setup().get();
		final ListView list = act.getListView();
		waitFor(() -> list.getAdapter() != null);
		String total = act.getString(R.string.mystr_1379669669670), avail = act.getString(R.string.mystr_1379669655132);
		assertEquals(total + "2.00GB", ((TextView) act.findViewById(R.id.total_sdcard)).getText().toString());
		assertEquals(avail + "512.00MB", ((TextView) act.findViewById(R.id.unused_sdcard)).getText().toString());
		assertEquals(avail + "1024.00MB", ((TextView) act.findViewById(R.id.unused_neicun)).getText().toString());
		assertTrue(((TextView) act.findViewById(R.id.total_neicun)).getText().toString().startsWith(total));
		assertEquals(Arrays.asList("Cached"), rows(list, R.id.app_name));
		assertEquals(Arrays.asList(act.getString(R.string.mystr_1379669651634)
				+ android.text.format.Formatter.formatFileSize(act, 3 * 1024 * 1024)), rows(list, R.id.app_size));
		assertEquals(View.GONE, act.findViewById(R.id.no_cache_layout).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.loadProgressBar1).getVisibility());

		act.findViewById(R.id.end_allprocess_btn).performClick();
		waitFor(() -> act.isFinishing());
		// The cleaner asks to free the data directory's total size minus one byte: 1000 × 4096 − 1
		// = 4,095,999.
		assertEquals(1000L * 4096 - 1, RecordingPackageManager.freed);
	}

	/** 像手机上一样在别的线程（这里是发请求的线程）答复大小; refuse 时像 Android 8 起那样拒绝这个隐藏接口 */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class OtherThreadSizePackageManager extends ShadowApplicationPackageManager {
		/**
		 * Static, so each test sets it before the shadow answers.
		 */
		static boolean refuse;

		@Implementation
		protected void getPackageSizeInfoAsUser(String pkg, int uid, Object observer) {
			if (refuse) {
				throw new UnsupportedOperationException("getPackageSizeInfoAsUser");
			}
			// Answers at once on the calling thread; the success flag is true only when stats for
			// pkg are known.
			Map<?, ?> stats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
			PackageStats s = (PackageStats) stats.get(pkg);
			try {
				((IPackageStatsObserver) observer).onGetStatsCompleted(s, s != null);
			} catch (android.os.RemoteException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	@Config(shadows = OtherThreadSizePackageManager.class)
	public void cacheListFromOtherThreadsRefreshesWithoutRepeatsAndEndsWhenSizesAreRefused() throws Exception {
		OtherThreadSizePackageManager.refuse = false;
		install("com.example.cached", "Cached", false, null, 3 * 1024 * 1024);
		final CacheClearActivity act = Robolectric.buildActivity(CacheClearActivity.class).setup().get();
		final ListView list = act.getListView();
		final View progress = act.findViewById(R.id.loadProgressBar1);
		// Runs once for the first load and once for a refresh; both must end with the single
		// cached row, not a repeated one.
		for (int i = 0; i < 2; i++) { // 打开, 然后刷新
			if (i > 0) act.findViewById(R.id.process_refresh_btn).performClick();
			waitFor(() -> progress.getVisibility() == View.GONE);
			Thread.sleep(200); // 最后一个答复也交给了主线程
			ShadowLooper.idleMainLooper();
			assertEquals(Arrays.asList("Cached"), rows(list, R.id.app_name));
			assertEquals(View.GONE, act.findViewById(R.id.no_cache_layout).getVisibility());
			assertEquals(View.VISIBLE, act.findViewById(R.id.bottom_tool).getVisibility());
		}

		OtherThreadSizePackageManager.refuse = true;
		act.findViewById(R.id.process_refresh_btn).performClick();
		waitFor(() -> progress.getVisibility() == View.GONE);
		// When sizes are refused, the refresh still ends, shows the empty view, hides the toolbar
		// and leaves an empty adapter.
		assertEquals(View.VISIBLE, act.findViewById(R.id.no_cache_layout).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.bottom_tool).getVisibility());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void cacheCleaningShowsTheEmptyViewWhenNoAppHasACache() throws Exception {
		unknownSize(app.getPackageName()); // 宿主不知道任何程序的大小
		final CacheClearActivity act = Robolectric.buildActivity(CacheClearActivity.class).setup().get();
		waitFor(() -> act.findViewById(R.id.no_cache_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.bottom_tool).getVisibility());
		// No app ever has a known cache size, so no adapter is set at all.
		assertNull(act.getListView().getAdapter());
	}

	@Test
	public void rootGuideShowsDeviceInfoAndTheWayForTheModelAndItsHelp() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Both values are mapped to readable text in the info rows.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_CARD_RESTRICTED); // 最大的取值
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_SIP);
		final RootStepActivity act = Robolectric.buildActivity(RootStepActivity.class,
				new Intent(app, RootStepActivity.class).putExtra("witchHelp", 6)).setup().get();
		final ListView list = act.getListView();
		waitFor(() -> list.getAdapter() != null);

		List<String> names = rows(list, R.id.phone_info_name), values = rows(list, R.id.phone_info_value);
		assertEquals(act.getString(R.string.mystr_1379669649885), names.get(0));
		// The first row is a group heading with no value view.
		assertNull(values.get(0)); // 分组标题
		assertEquals(Build.MODEL, values.get(names.indexOf(act.getString(R.string.mystr_1379669668357))));
		assertEquals("SIM卡受限", values.get(names.indexOf(act.getString(R.string.mystr_1379669674920))));
		assertEquals("SIP", values.get(names.indexOf(act.getString(R.string.mystr_1379669664423))));

		// 未知机型: 说明后跟两条建议
		String page = shadowOf((android.webkit.WebView) act.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		String ways = RootCmd.getRootWay(Build.MODEL);
		assertTrue(page.contains(ways));
		assertTrue(ways.startsWith("<p>"));
		// Counting parts after splitting on <li> gives the number of suggestions; for example
		// "<p>x</p><li>a<li>b" splits into 3 parts, meaning 2 items.
		assertEquals(2, ways.split("<li>").length - 1);
		assertEquals(1, RootCmd.getRootWay("Birda").split("<li>").length - 1);

		act.findViewById(R.id.title_home).performClick();
		Intent help = next(act);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help button passes on the witchHelp value this screen received.
		assertEquals(6, help.getIntExtra("witchHelp", 0));
	}

	@Test
	public void helpPagesOfTheRootScreensExist() throws Exception {
		String[] pages = { "sysapp_bak_help.html", "restore_sys_app_help.html", "root_step_help.html", "root_help.html" };
		// pages is indexed by w − 4, so w = 5 maps to restore_sys_app_help.html.
		for (int w = 4; w <= 7; w++) {
			HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
					new Intent(app, HelpActivity.class).putExtra("witchHelp", w)).setup().get();
			assertEquals("file:///android_asset/" + pages[w - 4],
					shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
			assertTrue(new String(app.getAssets().open(pages[w - 4]).readAllBytes(), "UTF-8").contains("<body>"));
		}
	}
}
