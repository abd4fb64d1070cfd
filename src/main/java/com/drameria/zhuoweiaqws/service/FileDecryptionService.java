/*
 * An IntentService that decrypts each path in turn on its worker thread. Each output goes beside
 * its input with the prefix removed, the encrypted file is optionally deleted, and a result line
 * is appended to the static desb log.
 */
package com.drameria.zhuoweiaqws.service;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.drameria.zhuoweiaqws.security.FileLockerUtil;
import com.drameria.zhuoweiaqws.util.ConstantUtil;

import java.io.File;

/**
 * 解密选中的文件（intent 的 "paths"）：加密文件名去掉 FileEncryptionService.PREFIX 即解密后的文件名
 */
public class FileDecryptionService extends IntentService {

	/**
	 * 解密日志，每个文件一行HTML；第一次解密之前为null
	 */
	public static StringBuffer desb;

	public FileDecryptionService() {
		super("FileDecryptionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String[] paths = intent.getStringArrayExtra("paths");
		boolean autoDelete = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(ConstantUtil.AUTO_DELETE_ORIGINAL_ENCRYFILE, false);
		// desb is created lazily and never cleared here, so the log accumulates across requests
		// for the life of the process.
		if (desb == null) desb = new StringBuffer();
		for (String path : paths) {
			File file = new File(path);
			String name = file.getName();
			boolean isSuccess = false;
			// 没有加密前缀的文件不是加密文件（输出名与它相同会把它覆盖），记为失败
			if (name.startsWith(FileEncryptionService.PREFIX)) {
				try {
					// Example: "/sdcard/encry_photo.jpg" is decrypted to "/sdcard/photo.jpg". Any
					// exception counts as a failure.
					isSuccess = FileLockerUtil.decryOption(path,
							new File(file.getParent(), name.substring(FileEncryptionService.PREFIX.length())).getPath());
				} catch (Exception e) {
					isSuccess = false;
				}
			}
			// The encrypted file is deleted only after success and only with the setting on; the
			// result of delete is not checked.
			if (isSuccess && autoDelete) file.delete();
			desb.append(name + (isSuccess ? " 解密成功" : " 解密失败") + "<br/>");
		}
	}
}
