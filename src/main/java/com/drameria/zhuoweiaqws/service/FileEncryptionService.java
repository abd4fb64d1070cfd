/*
 * An IntentService that encrypts each path in turn on its worker thread. Each output goes beside
 * its input with PREFIX added, the original is optionally deleted, and a result line is appended
 * to the static ensb log.
 */
package com.drameria.zhuoweiaqws.service;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.drameria.zhuoweiaqws.security.FileLockerUtil;
import com.drameria.zhuoweiaqws.util.ConstantUtil;

import java.io.File;

/**
 * 加密选中的文件（intent 的 "paths"）。加密后的文件放在原文件旁，文件名前加 PREFIX，
 * 保留原文件的后缀（FileLockerUtil 按后缀选择加密方式）
 */
public class FileEncryptionService extends IntentService {

	/**
	 * FileDecryptionService strips this exact prefix, so changing it stops existing encrypted
	 * files from being recognised.
	 */
	public static final String PREFIX = "encry_";

	/**
	 * 加密日志，每个文件一行HTML；第一次加密之前为null
	 */
	public static StringBuffer ensb;

	public FileEncryptionService() {
		super("FileEncryptionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String[] paths = intent.getStringArrayExtra("paths");
		boolean autoDelete = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(ConstantUtil.AUTO_DELETE_ORIGINAL_FILE, false);
		// ensb is created lazily and never cleared here, so it grows across requests.
		if (ensb == null) ensb = new StringBuffer();
		for (String path : paths) {
			File file = new File(path);
			boolean isSuccess;
			try {
				// Example: "/sdcard/a.txt" becomes "/sdcard/encry_a.txt". A file that already has
				// the prefix gets a second one.
				isSuccess = FileLockerUtil.encryOption(path, new File(file.getParent(), PREFIX + file.getName()).getPath());
			} catch (Exception e) {
				isSuccess = false;
			}
			// The original is deleted only after success with AUTO_DELETE_ORIGINAL_FILE on; the
			// result of delete is not checked.
			if (isSuccess && autoDelete) file.delete();
			ensb.append(file.getName() + (isSuccess ? " 加密成功" : " 加密失败") + "<br/>");
		}
	}
}
