/*
 * Robolectric tests for the ad module, run against a local HTTP server that records each request
 * in requests and replies from answers by path. setUp points the config and count URLs at that
 * server. It also resets the state the code under test keeps between runs: the cached config file,
 * the ad cache, the offer-wall balance and the captured logs. Tests either write config straight
 * into the cache file or let the code fetch it. They then check views, preferences, logs, dialogs
 * and recorded requests.
 */
package com.drameria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.mobads.AdView;
import com.drameria.ad.adapter.OfferWallAdapter;
import com.drameria.ad.adapter.defaults.BaiduBannerAdapter;
import com.drameria.ad.model.entity.AppId;
import com.drameria.ad.util.AdDataManager;
import com.drameria.ad.util.AdManager;
import com.drameria.zhuoweiaqws.R;
import com.drameria.zhuoweiaqws.util.AdManagerUtil;
import com.drameria.zhuoweiaqws.util.UncaughtExceptionHandler;
import com.haozhuowe.DevInit;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private HttpServer server;
	/**
	 * Maps a request path to the body to send; a path with no entry gets a 404 with no body.
	 */
	private final Map<String, String> answers = new HashMap<String, String>();
	/**
	 * Synchronized because the server's handler threads append while the test thread reads;
	 * countReports still locks it while iterating.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private Activity activity;
	private SharedPreferences spf;
	private File cache;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Stored as path?query, so a request without a query string is recorded ending in
			// ?null.
			requests.add(path + "?" + exchange.getRequestURI().getQuery());
			String body = answers.get(path);
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		AdManager.AD_APPID_GET_URL = base + "getappid";
		AdManager.AD_EFFECT_COUNT_URL = base + "adcount";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		spf = PreferenceManager.getDefaultSharedPreferences(activity);
		// The cache path is the cache folder path with the file name appended directly. Deleting
		// it makes each test start without saved config.
		cache = new File(AdManager.getCacheDirPath(activity) + "appid_v4.json");
		cache.delete();
		WanghaoJUHEView.removeAdCache();
		DevInit.setBalance(0);
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		DevInit.setBalance(0);
		// JUHE_EFFECT_COUNT is static and one test lowers it to 2, so it is set back to 40 here.
		AdManager.JUHE_EFFECT_COUNT = 40;
		server.stop(0);
	}

	/** 缓存配置：当前小时只落在一个跨零点的时段 (h+2, h+1) 里，另一时段只含 h+1 */
	private void cacheConfig(String rates) throws Exception {
		// Worked example at 23:00: h+2 and h+1 wrap to 1 and 0, so now is "1,0" and other is
		// "0,1".
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String now = (h + 2) % 24 + "," + (h + 1) % 24;
		String other = (h + 1) % 24 + "," + (h + 2) % 24;
		// The rates pair with the platforms in p by position. "0,100" puts all of the current
		// period's weight on b_baidu, and "100,0" puts it on b_wanghao.
		String banner = "[{\"t\":\"" + now + "\",\"r\":\"" + rates + "\",\"p\":\"b_wanghao,b_baidu\"},"
				+ "{\"t\":\"" + other + "\",\"r\":\"0,100\",\"p\":\"b_wanghao,b_baidu\"}]";
		String inter = "[{\"t\":\"" + now + "\",\"r\":\"100\",\"p\":\"f_baidu\"}]";
		// banner and interstitial are quoted because they are stored as JSON-encoded strings
		// inside the outer object, not as nested arrays.
		String json = "{\"status\":1,\"banner\":" + quote(banner) + ",\"interstitial\":" + quote(inter) + "}";
		FileUtils.writeStringToFile(cache, json, "utf-8");
	}

	private static String quote(String s) {
		return org.json.JSONObject.quote(s);
	}

	private WanghaoJUHEView screenWithAdLayout() {
		WanghaoJUHEView view = new WanghaoJUHEView(activity);
		// Set as the content view with id ad_layout_cc, so looking up that id on the activity
		// finds this container.
		view.setId(R.id.ad_layout_cc);
		activity.setContentView(view);
		return view;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times at 100 ms, about ten seconds, then asserts once more so a timeout
		// fails instead of passing silently.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	private int interstitialRequests() {
		int n = 0;
		// Counts INFO entries under tag WH that mention f_baidu, each taken as one interstitial
		// request.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WH")) {
			if (item.msg.contains("f_baidu") && item.type == Log.INFO) n++;
		}
		return n;
	}

	@Test
	public void screenRequestsBaiduBannerAndInterstitialByHourAndWeight() throws Exception {
		cacheConfig("0,100");
		WanghaoJUHEView view = screenWithAdLayout();
		AdManagerUtil.showAd(activity);
		assertEquals(1, view.getChildCount());
		assertTrue(view.getChildAt(0) instanceof AdView);
		ShadowLooper.idleMainLooper();
		// 无广告：广告条移除，插屏失败一次，界面照常
		assertEquals(0, view.getChildCount());
		assertEquals(1, interstitialRequests());
		assertFalse(activity.isFinishing());
		// 间隔内不再请求插屏，清除缓存后再请求
		AdManagerUtil.showAd(activity);
		ShadowLooper.idleMainLooper();
		assertEquals(1, interstitialRequests());
		AdManagerUtil.removeAdCache();
		AdManagerUtil.showAd(activity);
		ShadowLooper.idleMainLooper();
		assertEquals(2, interstitialRequests());

		// 当前时段权重全给没有适配器的平台：不显示广告条
		cacheConfig("100,0");
		view = screenWithAdLayout();
		view.startBannerLoadAd();
		assertEquals(0, view.getChildCount());
	}

	@Test
	public void configIsRefreshedCachedAndReadBackBadAnswerKeepsDefaults() throws Exception {
		// The answer sets offerWallJifen to 50 and gives one banner period "0,0", itself a JSON
		// string inside the JSON.
		answers.put("/getappid", "{\"status\":1,\"appids\":{\"baidu\":{\"app_id\":\"B1\",\"app_banner_id\":\"B2\","
				+ "\"app_interstitial_id\":\"B3\",\"app_splash_id\":\"B4\"},\"wanghao\":{\"appid\":\"W1\"}},"
				+ "\"banner\":\"[{\\\"t\\\":\\\"0,0\\\",\\\"r\\\":\\\"100\\\",\\\"p\\\":\\\"b_baidu\\\"}]\",\"offerWallJifen\":50}");
		new AppId(activity).updateLatestData();
		// updateLatestData finishes off the test thread, so the test keeps building new AppId
		// instances until the fetched value shows.
		waitFor(() -> new AppId(activity).offerWallJifen == 50);
		AppId appId = new AppId(activity);
		assertEquals("B1", appId.baidu.getApp_id());
		assertEquals("W1", appId.dianjoy.getAppid());
		assertEquals(1, appId.bannerConfig.size());
		assertEquals(1, requests.size());
		// 缓存一小时内不再请求
		appId.updateLatestData();
		// The sleep gives any background request started by updateLatestData time to reach the
		// server before the count is checked.
		Thread.sleep(300);
		assertEquals(1, requests.size());

		cache.delete();
		// With status 0 the cache file is still written, yet AppId reads back the defaults: 30
		// rather than the 5 in the answer, and two banner periods.
		answers.put("/getappid", "{\"status\":0,\"offerWallJifen\":5}");
		new AppId(activity).updateLatestData();
		waitFor(() -> cache.exists());
		appId = new AppId(activity);
		assertEquals("YOUR_BAIDU_APP_ID", appId.baidu.getApp_id());
		assertEquals(30, appId.offerWallJifen);
		assertEquals(2, appId.bannerConfig.size());
		// 空的缓存文件同样用默认配置
		FileUtils.writeStringToFile(cache, "", "utf-8");
		appId = new AppId(activity);
		assertEquals("YOUR_BAIDU_APP_ID", appId.baidu.getApp_id());
		assertEquals(2, appId.bannerConfig.size());
	}

	@Test
	public void baseParamsAreBuiltWithoutManifestMetaData() throws Exception {
		ApplicationInfo info = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		info.metaData = null;
		// The test empties the list getBaseParams returns so the next call builds it again from
		// the changed meta-data.
		AdDataManager.getBaseParams(activity).clear();
		String url = AdDataManager.makeEncodeUrlFromList(AdDataManager.getBaseParams(activity), "utf-8");
		assertTrue(url, url.contains("&publishChannel=&umengKey=&publishStatus=false&appName="));
		assertTrue(url, url.contains("&deviceId="));
		// 有 meta-data 但没有这两个键
		info.metaData = new Bundle();
		AdDataManager.getBaseParams(activity).clear();
		url = AdDataManager.makeEncodeUrlFromList(AdDataManager.getBaseParams(activity), "utf-8");
		assertTrue(url, url.contains("&publishChannel=&umengKey=&publishStatus=false&appName="));
		AdDataManager.getBaseParams(activity).clear();
	}

	/** 上报请求，参数重复时以最后一个为准 */
	private List<String> countReports() {
		// The lock is held while iterating because server threads may still add entries. The
		// trailing random parameter is cut so reports compare by their stable part.
		List<String> reports = new ArrayList<String>();
		synchronized (requests) {
			for (String r : requests) {
				if (r.startsWith("/adcount?")) reports.add(r.replaceAll("&random=\\d+$", ""));
			}
		}
		return reports;
	}

	@Test
	public void showsAndClicksAreReportedAtEffectCount() throws Exception {
		// With an effect count of 2, a show or click is reported only once its counter in
		// preferences reaches 2. After that the counter goes back to 0.
		AdManager.JUHE_EFFECT_COUNT = 2;
		answers.put("/adcount", "{\"status\":1}");
		WanghaoJUHEView view = screenWithAdLayout();
		android.view.View older = new android.view.View(activity);
		// An older child tagged 0L sits before the adapter's view; after onAdShow only the ad view
		// is left.
		older.setTag(0L);
		view.addView(older);
		BaiduBannerAdapter adapter = new BaiduBannerAdapter(view, new AppId(activity), "b_baidu");
		view.addView(adapter.getAdView());
		adapter.onAdShow(null);
		// 新广告替换旧视图
		assertEquals(1, view.getChildCount());
		assertTrue(view.getChildAt(0) instanceof AdView);
		adapter.onAdClick(null);
		// One show and one click are each below 2, so after the sleep no report has arrived and
		// b_baidu_show is 1.
		Thread.sleep(300);
		assertTrue(countReports().isEmpty());
		assertEquals(1, spf.getInt("b_baidu_show", 0));

		// onAdSwitch counts as the second show. That sends b_baidu_show with count=2 and resets
		// the counter to 0.
		adapter.onAdSwitch();
		waitFor(() -> spf.getInt("b_baidu_show", -1) == 0);
		assertEquals(1, countReports().size());
		assertTrue(countReports().get(0).endsWith("action=b_baidu_show&count=2"));
		spf.edit().putBoolean("online_value", true).commit();
		adapter.onAdClick(null);
		waitFor(() -> spf.getInt("b_baidu_click", -1) == 0);
		assertTrue(countReports().get(1).endsWith("action=b_baidu_click&count=2"));
		// 上一次上报的参数不会留在后来的请求里,publishStatus 只有一个且是当前值
		assertFalse(countReports().get(1).contains("b_baidu_show"));
		// Splitting into exactly two pieces means publishStatus occurs once, not carried over from
		// an earlier report.
		assertEquals(2, countReports().get(0).split("publishStatus=false").length);
		assertEquals(2, countReports().get(1).split("publishStatus=").length);
		assertTrue(countReports().get(1).contains("publishStatus=true"));
	}

	private int offerWallOpened() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DevInit")) {
			if (item.msg.contains("offer wall")) n++;
		}
		return n;
	}

	/**
	 * which picks one of four paid features, with 3 and above meaning the system-app uninstall.
	 * The confirmation must state the price 30 before it is accepted.
	 */
	private void unlock(OfferWallAdapter offerWall, int which) {
		switch (which) {
		case 0: offerWall.openRoot("root"); break;
		case 1: offerWall.openAdVip("ad"); break;
		case 2: offerWall.openSaveAppFunction(); break;
		default: offerWall.openSysUninstall("uninstall");
		}
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("30"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void paidUnlocksSpendPointsOnlyWhenTheBalanceIsEnough() throws Exception {
		String[] keys = { "openroot_save_success", "open_ad_save_success", "open_app_save_success",
				"open_sysapp_uninstall_save_success" };
		OfferWallAdapter offerWall = OfferWallAdapter.getInstance(activity);
		for (int i = 0; i < keys.length; i++) {
			// A balance of 29 is one short of the price, so the key stays false and the not-enough
			// dialog appears. Its positive button opens the offer wall, which the count i + 1
			// checks.
			DevInit.setBalance(29);
			unlock(offerWall, i);
			assertFalse(keys[i], spf.getBoolean(keys[i], false));
			AlertDialog notEnough = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(notEnough).getMessage().toString().contains("积分不足"));
			notEnough.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(i + 1, offerWallOpened());

			// Exactly 30 is enough: the feature's key is saved and the success toast shows.
			DevInit.setBalance(30);
			unlock(offerWall, i);
			assertTrue(keys[i], spf.getBoolean(keys[i], false));
			assertEquals("恭喜，操作成功！", ShadowToast.getTextOfLatestToast());
		}
		// 余额已用完，再开通仍失败
		spf.edit().clear().commit();
		unlock(offerWall, 0);
		assertFalse(spf.getBoolean(keys[0], false));
	}

	@Test
	public void removeAdTipsSpendsAFullBalanceSilentlyAndBannersStop() throws Exception {
		OfferWallAdapter.getInstance(activity).removeAdTips();
		ShadowLooper.idleMainLooper();
		assertFalse(spf.getBoolean("consume_all_jifen", false));

		DevInit.setBalance(45);
		OfferWallAdapter.getInstance(activity).removeAdTips();
		ShadowLooper.idleMainLooper();
		assertTrue(spf.getBoolean("consume_all_jifen", false));
		assertNull(ShadowToast.getLatestToast());
		// Starts at -2 so the assertion can tell the handler ran and posted a balance of 0 in
		// msg.what.
		final int[] balance = { -2 };
		OfferWallAdapter.getInstance(activity).getJifen(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				balance[0] = msg.what;
			}
		});
		ShadowLooper.idleMainLooper();
		assertEquals(0, balance[0]);

		// Once consume_all_jifen is set, even a config giving b_baidu all the weight yields no
		// banner.
		cacheConfig("0,100");
		WanghaoJUHEView view = screenWithAdLayout();
		view.startBannerLoadAd();
		assertEquals(0, view.getChildCount());
	}

	@Test
	public void crashIsSavedAndReportedOnce() throws Exception {
		// The handler's constructor replaces the process-wide default, so the previous one is
		// saved and put back in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// This lambda becomes the handler the first instance chains to, recording every crash
		// handed on.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			new UncaughtExceptionHandler(activity);
			// The second instance skips the first and chains straight to the lambda, so one crash
			// is written once and handed on once.
			UncaughtExceptionHandler second = new UncaughtExceptionHandler(activity);
			RuntimeException crash = new RuntimeException("boom-crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(1, handedOn.size());
			second.sendData();
			// The second sendData finds nothing left, because the first deleted each file after
			// reporting it.
			second.sendData();
			List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("MobclickAgent");
			assertEquals(1, reports.size());
			assertTrue(reports.get(0).msg.contains("boom-crash"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
