/*
 * Installs itself as the process-wide crash handler when constructed, remembering the handler it
 * replaces. On a crash it writes the stack trace to a timestamped file under the app's crash
 * folder, then hands the crash to that earlier handler. sendData, called later, reports each saved
 * file and deletes it.
 */
package com.drameria.zhuoweiaqws.util;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 记录程序异常：保存崩溃的堆栈，再交给原来的处理器；sendData 上报已保存的堆栈并删除
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public UncaughtExceptionHandler(Context context) {
		this.context = context.getApplicationContext();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 已是本类时接上它之前的处理器，一次崩溃只保存一次
		if (defaultHandler instanceof UncaughtExceptionHandler) {
			defaultHandler = ((UncaughtExceptionHandler) defaultHandler).defaultHandler;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private File getCrashDir() {
		return new File(context.getFilesDir(), "crash");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			// Commons IO creates the crash folder if it does not exist yet.
			FileUtils.writeStringToFile(new File(getCrashDir(), "crash_" + System.currentTimeMillis() + ".txt"),
					sw.toString(), "utf-8");
		} catch (Exception e) {
			// A failed write is swallowed so the crash still reaches the earlier handler.
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 向服务器发送异常信息
	 */
	public void sendData() {
		File[] files = getCrashDir().listFiles();
		// listFiles gives null when the crash folder was never created.
		if (files == null) {
			return;
		}
		for (File file : files) {
			try {
				MobclickAgent.reportError(context, FileUtils.readFileToString(file, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Deleted even when reporting threw, so every saved crash is sent at most once.
			file.delete();
		}
	}
}
