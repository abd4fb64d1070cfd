/*
 * Robolectric tests for the "more" screen, the system settings switches, the help pages and the
 * about page. Settings are stored at once in the default shared preferences and in
 * ConstantUtil.system, then read back by a second activity; help pages are chosen by the witchHelp
 * extra and, for value 5, built from a file name. The about page's script bridge is called on
 * another thread, and its feedback dialog is checked through the latest alert dialog and the log.
 */
package com.drameria.zhuoweiaqws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drameria.zhuoweiaqws.util.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MoreSettingsHelpTest {

	private static String feedbackTitle() {
		// Fails unless a dialog exists and is still showing, then returns its title for
		// comparison.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		return shadowOf(d).getTitle().toString();
	}

	private static String asset(String name) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
		// The \A delimiter only matches at the start of input, so next() returns the whole asset
		// as one UTF-8 string.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void moreScreenOpensEntriesAndBackReturnsHome() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MoreMainActivity.class);
		start.putExtra("fromto", 1);
		MoreMainActivity more = Robolectric.buildActivity(MoreMainActivity.class, start).setup().get();

		more.findViewById(R.id.set_btn).performClick();
		assertEquals(SystemSettingActivity.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.help).performClick();
		Intent help = shadowOf(more).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(0, help.getIntExtra("witchHelp", -1));
		more.findViewById(R.id.more_us_list).performClick();
		assertEquals(AboutUsActivity.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		// The feedback button opens a dialog in place rather than starting another activity.
		more.findViewById(R.id.fankui_btn).performClick();
		assertEquals("意见反馈", feedbackTitle());
		assertNull(shadowOf(more).getNextStartedActivity());

		assertFalse(more.isFinishing());
		// The back button in the title finishes the more screen.
		more.findViewById(R.id.title_back).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void settingsBarsFlipStoreAndSurviveReopen() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);
		SystemSettingActivity s = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		CheckBox boot = (CheckBox) s.findViewById(R.id.boot_op_checkbox);
		CheckBox check = (CheckBox) s.findViewById(R.id.check_op_checkbox);
		View bootText = s.findViewById(R.id.boot_op_text);
		View checkText = s.findViewById(R.id.check_op_text);
		// 从未保存过：两项都默认打开
		assertTrue(boot.isChecked());
		assertTrue(check.isChecked());
		assertEquals(R.drawable.button_switch_on, shadowOf(bootText.getBackground()).getCreatedFromResId());

		// 开机启动这一项关掉，只存它自己的键
		s.findViewById(R.id.boot_op_bar).performClick();
		assertFalse(boot.isChecked());
		assertFalse(spf.getBoolean("boot_op", true));
		// The validation key was never written, so reading it with a default of true still returns
		// true.
		assertTrue(spf.getBoolean("validate_every_time", true));
		assertEquals(R.drawable.button_switch_off, shadowOf(bootText.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button_switch_on, shadowOf(checkText.getBackground()).getCreatedFromResId());

		// 验证这一项关掉，同时写入 ConstantUtil.system；再点一次开机启动又打开
		s.findViewById(R.id.check_op_bar).performClick();
		assertFalse(spf.getBoolean("validate_every_time", true));
		// The validation switch also updates the static ConstantUtil.system object that other code
		// reads.
		assertFalse(ConstantUtil.system.isValidateEveryTime());
		assertEquals(R.drawable.button_switch_off, shadowOf(checkText.getBackground()).getCreatedFromResId());
		s.findViewById(R.id.boot_op_bar).performClick();
		assertTrue(spf.getBoolean("boot_op", false));

		s.findViewById(R.id.save_btn).performClick();
		// Saving only confirms with a toast; the values were already stored by the clicks above.
		assertEquals(app.getString(R.string.mystr_1379669652727), ShadowToast.getTextOfLatestToast());

		// A new activity must rebuild both switches and their backgrounds from the stored values.
		SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.boot_op_checkbox)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.check_op_checkbox)).isChecked());
		assertEquals(R.drawable.button_switch_off,
				shadowOf(again.findViewById(R.id.check_op_text).getBackground()).getCreatedFromResId());
	}

	/**
	 * Builds HelpActivity for one witchHelp value, adding fileName only when given, and returns
	 * the shadow of its web view.
	 */
	private static ShadowWebView help(int witchHelp, String fileName) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
		i.putExtra("witchHelp", witchHelp);
		if (fileName != null) {
			i.putExtra("fileName", fileName);
		}
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
		return shadowOf((WebView) a.findViewById(R.id.webview));
	}

	@Test
	public void helpLoadsThePageOfEachWitchHelp() throws Exception {
		// Pairs of witchHelp value and asset page; value 5 is checked separately below.
		String[][] pages = { { "0", "help.html" }, { "1", "app_lock_help.html" },
				{ "2", "file_lock_help.html" }, { "4", "sysapp_bak_help.html" },
				{ "6", "root_step_help.html" }, { "7", "root_help.html" } };
		for (String[] p : pages) {
			assertEquals("file:///android_asset/" + p[1],
					help(Integer.parseInt(p[0]), null).getLastLoadedUrl());
		}
		// 本部分写的页面都在 assets 中
		for (int k = 0; k < 3; k++) {
			assertTrue(asset(pages[k][1]).contains("<body>"));
		}

		// 5：没有文件名（或只有空白）载入静态页，有文件名则生成页面并转义
		assertEquals("file:///android_asset/restore_sys_app_help.html", help(5, null).getLastLoadedUrl());
		assertEquals("file:///android_asset/restore_sys_app_help.html", help(5, "  ").getLastLoadedUrl());
		// A real file name makes the screen build HTML instead, with <, > and & turned into
		// entities.
		ShadowWebView built = help(5, "a<b>&c.apk");
		String html = built.getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("/sdcard/SysAppBak/a&lt;b&gt;&amp;c.apk复制到"));
		assertFalse(html.contains("a<b>"));
	}

	@Test
	public void aboutLoadsItsPageAndBridgeOpensFeedback() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		WebView web = (WebView) about.findViewById(R.id.webview);
		// The page must load from assets and its script must call Callfunction on the bridge
		// object.
		assertEquals("file:///android_asset/about_us.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(asset("about_us.html").contains("helpOBJ.Callfunction()"));

		Thread bridge = new Thread(about::Callfunction); // 网页的桥在它自己的线程上调用
		bridge.start();
		bridge.join();
		// The bridge posts the dialog to the main thread, so the looper is idled after join before
		// the dialog is looked at.
		ShadowLooper.idleMainLooper();
		assertEquals("意见反馈", feedbackTitle());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("很好用");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").stream().anyMatch(l -> l.msg.equals("feedback: 很好用")));
	}
}
