/*
 * Drives the file locker end to end under Robolectric. The test writes files to the emulated
 * external storage, selects them in the main activity's list and presses a button, then builds the
 * service that the button started and calls onHandleIntent itself. Each test reads the outcome
 * from the services' static logs ensb and desb, which setUp nulls before every test, and from the
 * bytes left on disk. Two shared preferences decide whether the plain file or the encrypted copy
 * is removed after each step.
 */
package com.drameria.zhuoweiaqws.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.drameria.filelocker.fileutils.FileInfo;
import com.drameria.zhuoweiaqws.FileLockerMainActivity;
import com.drameria.zhuoweiaqws.R;
import com.drameria.zhuoweiaqws.util.ConstantUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileLockServiceTest {

	/**
	 * selectAndRun matches the activity's list entries to file names, so the list is expected to
	 * show this folder.
	 */
	private File root;

	@Before
	public void setUp() {
		FileEncryptionService.ensb = null;
		FileDecryptionService.desb = null;
		root = Environment.getExternalStorageDirectory();
	}

	/**
	 * Creates or truncates the file, so it always holds exactly the given bytes.
	 */
	private File write(String name, byte[] data) throws Exception {
		File f = new File(root, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	/**
	 * commit() writes synchronously, so the services see the new values when they run straight
	 * afterwards.
	 */
	private void settings(boolean deleteOriginal, boolean deleteEncrypted) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(ConstantUtil.AUTO_DELETE_ORIGINAL_FILE, deleteOriginal)
				.putBoolean(ConstantUtil.AUTO_DELETE_ORIGINAL_ENCRYFILE, deleteEncrypted).commit();
	}

	/** 在文件锁里选中这些文件，点按钮，再运行它启动的服务 */
	private void selectAndRun(int buttonId, String... names) {
		// A new activity is built on every call, so the list is read after the file changes made
		// by the previous step.
		FileLockerMainActivity activity = Robolectric.buildActivity(FileLockerMainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.file_list);
		List<String> wanted = Arrays.asList(names);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Clicks each wanted entry the way a tap would. A name that is missing from the list
			// is simply not clicked.
			if (wanted.contains(((FileInfo) list.getAdapter().getItem(i)).Name)) list.performItemClick(null, i, i);
		}
		// gone.txt is deleted after it has been selected but before the button is pressed, so the
		// service meets a selected file that no longer exists.
		new File(root, "gone.txt").delete();
		activity.findViewById(buttonId).performClick();
		// Robolectric records the started service instead of running it. The matching service is
		// therefore built here and its onHandleIntent is called on the test thread.
		Intent intent = shadowOf(activity).getNextStartedService();
		if (buttonId == R.id.encryption_btn) {
			Robolectric.buildService(FileEncryptionService.class, intent).create().get().onHandleIntent(intent);
		} else {
			Robolectric.buildService(FileDecryptionService.class, intent).create().get().onHandleIntent(intent);
		}
	}

	@Test
	public void encryptsSelectedFilesAndDecryptsThemBack() throws Exception {
		byte[] text = "锁住这段文字 hello".getBytes("UTF-8");
		// Seed 7 gives the same data on every run. 20003 is not a multiple of 16 (20003 = 1250 ×
		// 16 + 3), so the last block needs padding.
		byte[] bin = new byte[20003];
		new Random(7).nextBytes(bin);
		byte[] edge = new byte[5115]; // 补位后的密文正好5120字节
		Arrays.fill(edge, (byte) 'a');
		File small = write("small.txt", text);
		File edgeTxt = write("edge.txt", edge);
		File big = write("big.bin", bin);
		write("gone.txt", text);
		// Delete each plain file after encrypting it, and keep the encry_ copies after decrypting
		// them.
		settings(true, false);

		// edge.txt is not checked in the log. Its round trip is proved by the byte comparison
		// after decryption.
		selectAndRun(R.id.encryption_btn, "small.txt", "big.bin", "gone.txt", "edge.txt");
		String log = FileEncryptionService.ensb.toString();
		assertTrue(log, log.contains("small.txt 加密成功<br/>") && log.contains("big.bin 加密成功<br/>"));
		assertTrue(log, log.contains("gone.txt 加密失败<br/>"));
		assertFalse(small.exists() || big.exists());
		File encSmall = new File(root, "encry_small.txt");
		// Checks only that the content changed, not how it was encrypted.
		assertFalse(Arrays.equals(text, Files.readAllBytes(encSmall.toPath())));

		selectAndRun(R.id.decryption_btn, "encry_small.txt", "encry_big.bin", "encry_edge.txt");
		log = FileDecryptionService.desb.toString();
		assertTrue(log, log.contains("encry_small.txt 解密成功<br/>") && log.contains("encry_big.bin 解密成功<br/>"));
		// Decryption writes back to the original names, so a byte-for-byte match proves the round
		// trip for all three sizes.
		assertArrayEquals(text, Files.readAllBytes(small.toPath()));
		assertArrayEquals(bin, Files.readAllBytes(big.toPath()));
		assertArrayEquals(edge, Files.readAllBytes(edgeTxt.toPath()));
		// With deleteEncrypted set to false, the encry_ copies remain after decryption.
		assertTrue(encSmall.exists() && new File(root, "encry_big.bin").exists());
	}

	@Test
	public void keepsOriginalDeletesEncryptedCopyAndRefusesUnmarkedFile() throws Exception {
		byte[] text = "原文".getBytes("UTF-8");
		File a = write("a.txt", text);
		File b = write("b.txt", text);
		// Keep each original after encrypting it, and delete the encry_ copy after decrypting it.
		settings(false, true);

		selectAndRun(R.id.encryption_btn, "a.txt");
		assertTrue(a.exists());
		// Deleting a.txt makes the later comparison prove that decryption recreated the file,
		// rather than finding the untouched original.
		a.delete();

		// b.txt was never encrypted, so decryption must log a failure for it and leave its bytes
		// unchanged.
		selectAndRun(R.id.decryption_btn, "encry_a.txt", "b.txt");
		assertArrayEquals(text, Files.readAllBytes(a.toPath()));
		assertFalse(new File(root, "encry_a.txt").exists());
		assertTrue(FileDecryptionService.desb.toString().contains("b.txt 解密失败<br/>"));
		assertArrayEquals(text, Files.readAllBytes(b.toPath()));
	}
}
