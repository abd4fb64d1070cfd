/*
 * Robolectric tests for the app-lock feature: the login screen in its first-run and later modes,
 * the installed-app list that stores lock status in the database, the monitor service that opens
 * the login screen over a locked package, password recovery, the boot receiver and the joke XML
 * import. The screens share state through the default shared preferences and the DataBaseUtil
 * database, so setUp resets the database singleton and MonitorService.validatedList before each
 * test. Several screens finish their work on background threads, so helpers such as openList,
 * saveAndWait and foreground sleep and idle the main looper until the posted UI work has run.
 */
package com.drameria.zhuoweiaqws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.ad.util.AdManager;
import com.drameria.zhuoweiaqws.entity.Program;
import com.drameria.zhuoweiaqws.receiver.BootReceiver;
import com.drameria.zhuoweiaqws.service.MonitorService;
import com.drameria.zhuoweiaqws.util.ConstantUtil;
import com.drameria.zhuoweiaqws.util.DataBaseUtil;
import com.drameria.zhuoweiaqws.util.JokeXmlOpUtil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

	private Application app;
	/**
	 * The default shared preferences, where the screens keep the password, recovery data and
	 * options; tests write them to set a mode and read them back to check what a click stored.
	 */
	private SharedPreferences spf;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		spf = PreferenceManager.getDefaultSharedPreferences(app);
		// the helper is one instance per process: give each test its own database
		Field f = DataBaseUtil.class.getDeclaredField("instance");
		// setAccessible lets the static be written whatever its declared visibility; nulling it
		// makes the next getInstanse call build a fresh helper.
		f.setAccessible(true);
		f.set(null, null);
		// validatedList is static, so without clearing it a package validated in an earlier test
		// would pass the lock unasked in a later one.
		MonitorService.validatedList.clear();
		// 广告只连本机的空端口
		for (Field u : AdManager.class.getFields()) {
			// getFields returns only public fields, and set(null, …) requires each matching field
			// to be static and not final.
			if (u.getName().endsWith("_URL")) u.set(null, "http://127.0.0.1:9/");
		}
	}

	/**
	 * setup() runs create, start and resume before the password is typed; the returned activity
	 * lets callers check what the submit did, such as whether it finished.
	 */
	private LoginActivity login(Intent intent, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.pwd_edit)).setText(pwd);
		a.findViewById(R.id.login_submit_button).performClick();
		return a;
	}

	@Test
	public void firstLoginSetsPasswordLaterLoginsCheckIt() {
		// No password has been saved yet, so the screen opens in first-run mode with the question
		// field shown.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.self_problem).getVisibility());
		// Submitting with every field empty must only raise a toast and store nothing.
		a.findViewById(R.id.login_submit_button).performClick();
		assertEquals(app.getString(R.string.mystr_1379669667046), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.pwd_edit)).setText("1234");
		((EditText) a.findViewById(R.id.self_problem)).setText("q");
		((EditText) a.findViewById(R.id.self_answer)).setText("a");
		a.findViewById(R.id.login_submit_button).performClick();
		// One first-run submit writes the login password and a second copy for recovery, which
		// FindPasswordActivity later shows, plus the question and answer.
		assertEquals("1234", spf.getString(ConstantUtil.XML_NODE_PASSWORD, null));
		assertEquals("1234", spf.getString(ConstantUtil.XML_NODE_SELF_PASSWORD, null));
		assertEquals("q", spf.getString(ConstantUtil.XML_NODE_SELF_PROBLEM, null));
		assertEquals("a", spf.getString(ConstantUtil.XML_NODE_SELF_ANSWER, null));

		// Now that a password exists, the setup fields are hidden; a wrong password toasts, leaves
		// the lock buttons hidden and does not overwrite the stored value.
		a = login(new Intent(), "9999");
		assertEquals(View.GONE, a.findViewById(R.id.self_problem).getVisibility());
		assertEquals(app.getString(R.string.mystr_1379669667155), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.btn_app_encry).getVisibility());
		assertEquals("1234", spf.getString(ConstantUtil.XML_NODE_PASSWORD, null));

		a = login(new Intent(), "1234");
		a.findViewById(R.id.btn_app_encry).performClick();
		// getNextStartedActivity removes the intent it returns, so each later assertion sees only
		// the activity started by the click just before it.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AppSelectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Program.APP_TYPE_USER, next.getIntExtra("app_type", 0));
		a.findViewById(R.id.btn_file_encry).performClick();
		assertEquals(FileLockerMainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.find_pwd_tip).performClick();
		assertEquals(FindPasswordActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Registers a package whose label equals its name; flags decide whether the list treats it as
	 * a system app.
	 */
	private void install(String pkg, int flags, boolean ownIcon) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.flags = flags;
		p.applicationInfo.nonLocalizedLabel = pkg;
		shadowOf(app.getPackageManager()).installPackage(p);
		// without an icon of its own the app gets the host's default icon, an adaptive one
		if (ownIcon) shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(pkg,
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888)));
	}

	/** Waits for the list screen's worker thread and the UI work it posts. */
	private AppSelectActivity openList() throws Exception {
		Intent intent = new Intent().putExtra("app_type", Program.APP_TYPE_USER);
		AppSelectActivity a = Robolectric.buildActivity(AppSelectActivity.class, intent).setup().get();
		// Polls at most 200 times at 20 ms, about 4 s, idling the looper each round so the worker
		// thread's posted adapter can be set.
		for (int i = 0; i < 200 && a.getListAdapter() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		ListView list = a.getListView();
		// Measuring and laying out at 480×800 creates the child row views that getChildAt later
		// reads.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return a;
	}

	private void saveAndWait(AppSelectActivity a) throws Exception {
		a.findViewById(R.id.save_btn).performClick();
		// Waits while the progress bar is visible, with the same 4 s bound; if the bar never
		// hides, the loop simply ends without failing.
		for (int i = 0; i < 200 && a.findViewById(R.id.loadProgressBar).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private int status(String pkg) {
		// Reads the lock status stored in the database row for pkg.
		return DataBaseUtil.getInstanse(app).query(pkg).getStatus();
	}

	@Test
	public void appListFillsOnceSavesTicksAndShowsThemAgain() throws Exception {
		install("com.example.game", 0, true);
		install("com.example.noicon", 0, false);
		install("com.example.sys", ApplicationInfo.FLAG_SYSTEM, true);
		// Confirms the no-icon package really gets a non-bitmap icon, so the list must load it
		// without crashing.
		assertFalse(app.getPackageManager().getApplicationInfo("com.example.noicon", 0).loadIcon(app.getPackageManager()) instanceof BitmapDrawable);
		AppSelectActivity a = openList();
		assertEquals(app.getString(R.string.mystr_1379669659395), ShadowToast.getTextOfLatestToast());
		assertEquals(2, a.getCurAppList().size());
		assertEquals(ConstantUtil.APP_STATUS_UNLOCK, status("com.example.sys"));
		ListView list = a.getListView();
		// Ticking row 0 and saving must mark that package locked in the database.
		shadowOf(list).performItemClick(0);
		saveAndWait(a);
		assertEquals(ConstantUtil.APP_STATUS_LOCK, status("com.example.game"));

		a = openList();
		// Reopening reads the saved status back, so the first row's checkbox starts ticked.
		assertTrue(((CheckBox) a.getListView().getChildAt(0).findViewById(R.id.app_checkbox)).isChecked());
	}

	@Test
	public void appListComingBackFromAnotherScreenStaysInStepWithItsRows() throws Exception {
		install("com.example.a", 0, true);
		install("com.example.b", 0, true);
		ActivityController<AppSelectActivity> c = Robolectric.buildActivity(AppSelectActivity.class,
				new Intent().putExtra("app_type", Program.APP_TYPE_USER)).setup();
		ListView list = c.get().getListView();
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, list.getCount());
		// Keeps the first adapter so the loop below can tell when the reload has installed a new
		// one.
		Object before = list.getAdapter();
		// 从别的界面回来: onStart 清空列表再重新读取, 列表视图要跟着适配器
		c.pause().stop().restart();
		// Right after restart the list view's count must match its adapter's count, i.e. the view
		// already knows the data was cleared.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		for (int i = 0; i < 200 && list.getAdapter() == before; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, list.getCount());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void onlineUnpaidSaveOfTwoTicksOpensTheOfferInstead() throws Exception {
		install("com.example.a", 0, true);
		install("com.example.b", 0, true);
		// online_value puts the screen into online mode, where locking more than one app needs the
		// offer accepted first.
		spf.edit().putBoolean("online_value", true).commit();
		AppSelectActivity a = openList();
		shadowOf(a.getListView()).performItemClick(0);
		saveAndWait(a);
		assertEquals(ConstantUtil.APP_STATUS_LOCK, status("com.example.a"));
		shadowOf(a.getListView()).performItemClick(1);
		saveAndWait(a);
		// The second save is refused: a toast and dialog appear instead, and the second package
		// stays unlocked.
		assertEquals(app.getString(R.string.mystr_1379669673281), ShadowToast.getTextOfLatestToast());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ConstantUtil.APP_STATUS_UNLOCK, status("com.example.b"));
	}

	/**
	 * Makes pkg the only running task, then advances simulated time by one second so every check
	 * the monitor has queued within that second runs.
	 */
	private void foreground(String pkg) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(pkg, pkg + ".Main");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(t));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private Intent nextLock() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Pops the next activity started from the application; any intent that is not the login
		// screen is discarded and null is returned.
		return i != null && i.getComponent().getClassName().equals(LoginActivity.class.getName()) ? i : null;
	}

	private void lockGame(boolean everyTime) {
		spf.edit().putString(ConstantUtil.XML_NODE_PASSWORD, "1234")
				.putBoolean("validate_every_time", everyTime).commit();
		Program p = new Program();
		p.setProcessName("com.example.game");
		p.setName("Game");
		p.setAppType(1);
		p.setStatus(ConstantUtil.APP_STATUS_LOCK);
		DataBaseUtil.getInstanse(app).insert(p);
		// The same Program object is reused for the second row, changing only its process name and
		// status.
		p.setProcessName("com.example.free");
		p.setStatus(ConstantUtil.APP_STATUS_UNLOCK);
		DataBaseUtil.getInstanse(app).insert(p);
		// Creating the service is what starts the foreground checks that foreground() drives.
		Robolectric.buildService(MonitorService.class).create();
	}

	@Test
	public void monitorLocksUntilRightPasswordAndAsksAgainEachTime() {
		lockGame(true);
		// An unlocked package in front must start nothing.
		foreground("com.example.free");
		assertNull(nextLock());
		foreground("com.example.game");
		Intent lock = nextLock();
		assertEquals("com.example.game", lock.getStringExtra(ConstantUtil.VALIDATE_PACKAGE_NAME));
		// The lock screen is this app's own package, so putting it in front keeps the monitor from
		// firing again while the test types.
		foreground(app.getPackageName());

		LoginActivity a = login(lock, "0000");
		assertFalse(a.isFinishing());
		// The title shows the name stored in the database row, not the package name.
		assertEquals("Game", ((TextView) a.findViewById(R.id.title)).getText().toString());
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// Back on the lock screen sends the user to the home screen and finishes instead of
		// revealing the locked app.
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(a.isFinishing());

		a = login(lock, "1234");
		assertTrue(a.isFinishing());
		// Right after a correct password the same app passes; leaving for another app and
		// returning asks again because every-time validation is on.
		foreground("com.example.game");
		assertNull(nextLock());
		foreground("com.example.free");
		foreground("com.example.game");
		assertNotNull(nextLock());
	}

	@Test
	public void monitorAsksOnceWhenNotEveryTime() {
		lockGame(false);
		foreground("com.example.game");
		login(nextLock(), "1234");
		foreground("com.example.free");
		foreground("com.example.game");
		// With every-time validation off, one correct password covers later returns to the app.
		assertNull(nextLock());
	}

	@Test
	public void findPasswordShowsItForTheRightAnswer() {
		spf.edit().putString("self_problem", "q").putString("self_answer", "a")
				.putString("self_password", "1234").commit();
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		((EditText) a.findViewById(R.id.self_answer_edit)).setText("b");
		// A wrong answer only toasts; the right one shows text ending with the stored recovery
		// password.
		a.findViewById(R.id.find_password_btn).performClick();
		assertEquals(app.getString(R.string.mystr_1379669675249), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.self_answer_edit)).setText("a");
		a.findViewById(R.id.find_password_btn).performClick();
		assertTrue(((TextView) a.findViewById(R.id.result_text)).getText().toString().endsWith("1234"));
	}

	@Test
	public void bootStartsMonitorOnlyWhenSet() {
		spf.edit().putBoolean("boot_op", false).commit();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With boot_op false the receiver starts no service; with it true it starts
		// MonitorService.
		assertNull(shadowOf(app).getNextStartedService());
		spf.edit().putBoolean("boot_op", true).commit();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MonitorService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void domParseStoresOnlyShortJokes() {
		StringBuilder longText = new StringBuilder();
		// Builds 200 characters of text, enough that domParse skips that joke while keeping the
		// two-letter one.
		for (int i = 0; i < 200; i++) longText.append('x');
		String xml = "<jokes>\n <joke>\n  <title>short</title>\n  <text>ha</text>\n </joke>\n"
				+ " <joke>\n  <title>long</title>\n  <text>" + longText + "</text>\n </joke>\n</jokes>";
		JokeXmlOpUtil.domParse(new ByteArrayInputStream(xml.getBytes()), app);
		Cursor c = DataBaseUtil.getInstanse(app).getReadableDatabase().rawQuery("select title, content from joke", null);
		// Exactly one row must reach the joke table, with the short title and text.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("short", c.getString(0));
		assertEquals("ha", c.getString(1));
		c.close();
	}
}
