/*
 * Robolectric tests for the file-lock screens: browsing external storage in
 * FileLockerMainActivity, its toolbar buttons, the log screen that shows the static text buffers
 * of the encryption and decryption services, and the file settings screen. Rows are checked by
 * building each adapter view fresh and reading its name text and the resource id behind its icon.
 */
package com.drameria.zhuoweiaqws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.zhuoweiaqws.service.FileDecryptionService;
import com.drameria.zhuoweiaqws.service.FileEncryptionService;
import com.drameria.zhuoweiaqws.util.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileLockTest {

	private static int iconOf(ListView list, int position) {
		// Passing a null convertView makes the adapter inflate a new row; the shadow reports which
		// drawable resource the icon was created from.
		ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.file_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static String nameOf(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.file_name)).getText().toString();
	}

	@Test
	public void browseListsFoldersAndFilesOpensFolderAndGoesBackUp() throws Exception {
		// The storage root must hold only these two entries for the count below; the folder is
		// expected before the file.
		File root = Environment.getExternalStorageDirectory();
		File docs = new File(root, "docs");
		docs.mkdirs();
		new File(docs, "inner.txt").createNewFile();
		new File(root, "a.txt").createNewFile();

		FileLockerMainActivity activity = Robolectric.buildActivity(FileLockerMainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.file_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("docs", nameOf(list, 0));
		assertEquals(R.drawable.folder, iconOf(list, 0));
		assertEquals("a.txt", nameOf(list, 1));
		assertEquals(R.drawable.doc, iconOf(list, 1));

		// Clicking a folder row opens it and shows its path in the path label.
		list.performItemClick(null, 0, 0);
		assertEquals(docs.getPath(), ((TextView) activity.findViewById(R.id.file_path)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("inner.txt", nameOf(list, 0));

		// The first back goes up to the root and keeps the screen; a second back at the root
		// finishes it.
		activity.onBackPressed();
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buttonsOpenLogSettingsAndFileLockHelp() {
		FileLockerMainActivity activity = Robolectric.buildActivity(FileLockerMainActivity.class).setup().get();
		activity.findViewById(R.id.jindu).performClick();
		assertEquals(ProgressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.set_btn).performClick();
		assertEquals(FileSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.help).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help intent carries witchHelp 2, which selects the file-lock help page.
		assertEquals(2, help.getIntExtra("witchHelp", 0));
	}

	@Test
	public void logScreenShowsMessagesBeforeAnyRunThenTheLogs() {
		// Both buffers are static, so they are cleared before and after the test to keep other
		// tests unaffected.
		FileEncryptionService.ensb = null;
		FileDecryptionService.desb = null;
		ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// With no run logged, each tab shows its own message string instead of a log.
		assertEquals(activity.getString(R.string.mystr_1379669676888), shadowOf(web).getLastLoadDataWithBaseURL().data);
		activity.findViewById(R.id.decryption_btn).performClick();
		assertEquals(activity.getString(R.string.mystr_1379669666062), shadowOf(web).getLastLoadDataWithBaseURL().data);

		FileEncryptionService.ensb = new StringBuffer("a.txt 加密成功<br/>");
		FileDecryptionService.desb = new StringBuffer("encry_a.txt 解密成功<br/>");
		activity.findViewById(R.id.encryption_btn).performClick();
		// Once the buffers hold text, each tab shows its buffer's contents unchanged as the page
		// data.
		assertEquals("a.txt 加密成功<br/>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		activity.findViewById(R.id.decryption_btn).performClick();
		assertEquals("encry_a.txt 解密成功<br/>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		FileEncryptionService.ensb = null;
		FileDecryptionService.desb = null;
	}

	@Test
	public void settingsShowTwoSettingsAndTitleButtonsReturnToFileLock() {
		FileSettingActivity activity = Robolectric.buildActivity(FileSettingActivity.class).setup().get();
		assertEquals(2, activity.getListView().getAdapter().getCount());
		assertNotNull(activity.findPreference(ConstantUtil.AUTO_DELETE_ORIGINAL_FILE));
		assertNotNull(activity.findPreference(ConstantUtil.AUTO_DELETE_ORIGINAL_ENCRYFILE));

		// Both title buttons must lead back to the file-lock main screen.
		for (int id : new int[] { R.id.title_back, R.id.title_home }) {
			activity.findViewById(id).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(FileLockerMainActivity.class.getName(), next.getComponent().getClassName());
		}
	}
}
