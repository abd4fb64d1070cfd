/*
 * Robolectric tests for the ad scan screen and the ad detail screen. setUp registers one
 * permission group with one permission. It then installs test packages whose uids, icons and
 * activity class names differ, so each app has two, one or no ad-like activities. scan steps the
 * main looper one task at a time to check progress after every result. The detail tests drive the
 * block-ads action and read its iptables calls back from a log file in the app's files folder.
 */
package com.drameria.zhuoweiaqws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.zhuoweiaqws.entity.AdProgram;
import com.drameria.zhuoweiaqws.util.Api;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdScanTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		PermissionGroupInfo group = new PermissionGroupInfo();
		group.name = "test.group.PRIVACY";
		group.nonLocalizedLabel = "隐私";
		shadowOf(context.getPackageManager()).addPermissionGroupInfo(group);
		PermissionInfo perm = new PermissionInfo();
		perm.name = "test.permission.READ_SMS";
		perm.group = group.name;
		perm.nonLocalizedLabel = "读取短信";
		perm.nonLocalizedDescription = "可读取手机中的短信";
		shadowOf(context.getPackageManager()).addPermissionInfo(perm);
		// com.ex.two has two ad-like activity names and com.ex.one has one, and they are installed
		// out of that rank so the expected list order can't come from install order alone.
		install("com.ex.two", 10102, true, "com.google.ads.AdActivity", "net.youmi.android.AdActivity");
		install("com.ex.none", 10100, true, "com.ex.none.MainActivity");
		install("com.ex.one", 10101, true, "com.baidu.mobads.AppActivity");
		install("com.ex.noicon", 10103, false); // 宿主给它默认的自适应图标
	}

	private void install(String pkg, int uid, boolean ownIcon, String... activities) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.uid = uid;
		// "com.ex." is seven characters, so the label of com.ex.one is one.
		pi.applicationInfo.nonLocalizedLabel = pkg.substring(7);
		// An unregistered permission is requested beside the registered one.
		pi.requestedPermissions = new String[] { "test.permission.UNKNOWN", "test.permission.READ_SMS" };
		pi.activities = new ActivityInfo[activities.length];
		for (int i = 0; i < activities.length; i++) {
			pi.activities[i] = new ActivityInfo();
			pi.activities[i].name = activities[i];
			pi.activities[i].packageName = pkg;
			pi.activities[i].applicationInfo = pi.applicationInfo;
		}
		shadowOf(context.getPackageManager()).installPackage(pi);
		// A 4 by 4 bitmap is enough to give the package an icon of its own.
		if (ownIcon) shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(pkg,
				new BitmapDrawable(context.getResources(),
						Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
	}

	/** 逐个执行主线程任务直到扫描结束;每个结果到来时进度等于已列出的数目,摘要只在最后一个之后出现 */
	private int scan(AdOneKeyScanActivity a) throws Exception {
		// total is every package the package manager reports, all of which the scan must list.
		int total = context.getPackageManager().getInstalledPackages(0).size();
		View summary = a.findViewById(R.id.test_rs_layout);
		// Twenty-second limit, so the final assertion fails instead of the loop hanging.
		long end = System.currentTimeMillis() + 20000;
		while (a.adapter.getCount() < total && System.currentTimeMillis() < end) {
			int before = a.adapter.getCount();
			// An empty main queue means the scan thread hasn't posted yet, so the loop sleeps.
			// Otherwise it runs exactly one task, so each result is seen alone.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			int n = a.adapter.getCount();
			if (n != before) {
				assertEquals(n + "/" + total, text(a.getWindow().getDecorView(), R.id.total_app_count1));
				assertEquals(n == total, summary.getVisibility() == View.VISIBLE);
			}
		}
		assertEquals(total, a.adapter.getCount());
		return total;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void scanListsAppsMostAdsFirstAndRescanStartsOver() throws Exception {
		// 只 create:主线程此后不空转,扫描结果由 scan() 一个一个放行
		AdOneKeyScanActivity a = Robolectric.buildActivity(AdOneKeyScanActivity.class).create().get();
		for (int round = 0; round < 2; round++) {
			int total = scan(a);
			assertEquals("com.ex.two", ((AdProgram) a.adapter.getItem(0)).getProcessName());
			assertEquals("com.ex.one", ((AdProgram) a.adapter.getItem(1)).getProcessName());
			ListView list = a.listView;
			for (int i = 0; i < total; i++) {
				// Rows are built straight from the adapter to check the name and ad marker at each
				// position.
				View row = a.adapter.getView(i, null, list);
				AdProgram p = (AdProgram) a.adapter.getItem(i);
				assertEquals(p.getName(), text(row, R.id.app_name));
				int marker = shadowOf(((ImageView) row.findViewById(R.id.app_result_icon))
						.getDrawable()).getCreatedFromResId();
				// Only the first two rows, com.ex.two and com.ex.one, carry the have_ad marker.
				assertEquals(i < 2 ? R.drawable.have_ad : R.drawable.have_no_ad, marker);
			}
			assertEquals(a.getString(R.string.mystr_1379669662237) + total
					+ a.getString(R.string.mystr_1379669659613) + total
					+ a.getString(R.string.mystr_1379669671095), text(a.getWindow().getDecorView(), R.id.total_app_count));
			// Two apps with ads, matching the two have_ad rows.
			assertEquals(a.getString(R.string.mystr_1379669681369) + 2
					+ a.getString(R.string.mystr_1379669658629), text(a.getWindow().getDecorView(), R.id.ad_count));
			if (round == 0) {
				// The rescan button clears the list and hides the summary at once, and the next
				// round scans everything again.
				a.findViewById(R.id.re_scam_btn).performClick();
				assertEquals(0, a.adapter.getCount());
				assertEquals(View.GONE, a.findViewById(R.id.test_rs_layout).getVisibility());
			}
		}
	}

	@Test
	public void tapOpensDetailWithItsPagesAndUninstall() throws Exception {
		AdOneKeyScanActivity a = Robolectric.buildActivity(AdOneKeyScanActivity.class).setup().get();
		scan(a);
		// Position 1 is com.ex.one, the app with a single ad-like activity.
		a.listView.performItemClick(null, 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(AdDetailActivity.class.getName(), intent.getComponent().getClassName());
		AdDetailActivity d = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
		assertEquals("one", text(d.getWindow().getDecorView(), R.id.current_appname));
		String page = shadowOf(d.webView).getLastLoadDataWithBaseURL().data;
		// com.ex.one declares only a com.baidu.mobads activity, so the page should name that
		// network and not the one matched by com.google.ads.
		assertTrue(page, page.contains("百度"));
		assertFalse(page.contains("AdMob"));
		d.findViewById(R.id.quanxian_btn).performClick();
		page = shadowOf(d.webView).getLastLoadDataWithBaseURL().data;
		// The permission page shows the group label and joins the permission's label and
		// description with a comma.
		assertTrue(page, page.contains("隐私") && page.contains("读取短信,可读取手机中的短信"));
		d.findViewById(R.id.app_uninstall).performClick();
		Intent delete = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		// Uninstall starts ACTION_DELETE with a package: URI for the shown app.
		assertEquals("package:com.ex.one", delete.getDataString());
	}

	private AdDetailActivity detail(String pkg) throws Exception {
		AdProgram p = new AdProgram();
		p.setProcessName(pkg);
		p.setName(pkg.substring(7));
		// Carries a one-byte icon array; the detail screen is started with this program under the
		// app extra.
		p.setIcon(new byte[] { 1 });
		Intent intent = new Intent(context, AdDetailActivity.class).putExtra("app", p);
		return Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
	}

	/** 点"拦截广告"并确认,等防火墙的结果回到主线程 */
	private void confirmStopAd(AdDetailActivity d) throws Exception {
		// Toast counting starts from zero. The loop waits for two toasts or twenty seconds, idling
		// the main looper so results posted back can show.
		ShadowToast.reset();
		d.findViewById(R.id.app_stop_ad).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		long end = System.currentTimeMillis() + 20000;
		while (ShadowToast.shownToastCount() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void blockAdsRejectsTheAppsUidThroughOwnIptablesAndSecondUseUnblocks() throws Exception {
		File log = new File(context.getFilesDir(), "iptables.log");
		Api.getApps(context); // 扫描已读过应用列表,之后才装的应用也能拦截
		// Installed after the scan read the app list, with uid 10104, which the rules must name.
		install("com.ex.late", 10104, true, "com.google.ads.AdActivity");
		AdDetailActivity d = detail("com.ex.late");
		confirmStopAd(d);
		assertEquals(d.getString(R.string.mystr_1379669663001), text(d.getWindow().getDecorView(), R.id.app_status));
		assertEquals(d.getString(R.string.mystr_1379669653055), d.appStopAd.getText().toString());
		// The iptables binary is expected in the files folder and marked executable.
		assertTrue(new File(context.getFilesDir(), "iptables_armv5").canExecute());
		String calls = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(calls, calls.contains("-F adwall"));
		// One REJECT rule per interface pattern, wlan+ and rmnet+, for the blocked uid;
		// com.ex.two's uid 10102 must not appear.
		assertTrue(calls, calls.contains("-A adwall -o wlan+ -m owner --uid-owner 10104 -j REJECT"));
		assertTrue(calls, calls.contains("-A adwall -o rmnet+ -m owner --uid-owner 10104 -j REJECT"));
		assertFalse(calls, calls.contains("10102"));

		// 规则已保存:重新读取后详情页显示已拦截,再用一次则解除
		log.delete();
		d = detail("com.ex.late");
		assertEquals(d.getString(R.string.mystr_1379669663001), text(d.getWindow().getDecorView(), R.id.app_status));
		assertEquals(d.getString(R.string.mystr_1379669679074), d.appStopAd.getText().toString());
		confirmStopAd(d);
		assertEquals(d.getString(R.string.mystr_1379669677872), text(d.getWindow().getDecorView(), R.id.app_status));
		calls = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(calls, calls.contains("-F adwall"));
		// The chain is flushed with no uid rules left, which unblocks the app.
		assertFalse(calls, calls.contains("--uid-owner"));
	}

	@Test
	public void blockAdsFailureToastsAndOnlineUnpaidGoesToOfferWall() throws Exception {
		// 占位 iptables 写不了日志 -> 脚本退出码非 0
		new File(context.getFilesDir(), "iptables.log").mkdirs();
		AdDetailActivity d = detail("com.ex.two");
		// Status text is taken before the attempt, to check that a failure leaves it unchanged.
		String before = text(d.getWindow().getDecorView(), R.id.app_status);
		confirmStopAd(d);
		assertEquals(d.getString(R.string.mystr_1379669671204), ShadowToast.getTextOfLatestToast());
		assertEquals(before, text(d.getWindow().getDecorView(), R.id.app_status));

		// 在线且未开通:问是否用积分开通,不弹拦截确认
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("online_value", true).commit();
		ShadowToast.reset();
		d.findViewById(R.id.app_stop_ad).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(d.getString(R.string.mystr_1379669662455)));
		// No toast shows, since the block confirmation was never reached.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void feedbackButtonOpensFeedback() throws Exception {
		AdOneKeyScanActivity a = Robolectric.buildActivity(AdOneKeyScanActivity.class).setup().get();
		scan(a); // 不让扫描线程留到下一个测试
		a.findViewById(R.id.fankui_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("意见反馈", shadowOf(dialog).getTitle().toString());
	}
}
