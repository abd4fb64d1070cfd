/*
 * Starts MonitorService with an explicit intent; calling again while it runs sends another start
 * request to the same service.
 */
package com.drameria.zhuoweiaqws.util;

import android.content.Context;
import android.content.Intent;

import com.drameria.zhuoweiaqws.service.MonitorService;

public class IntentManagerUtil {

	/**
	 * 启动应用锁监控服务
	 */
	public static void startMonitorService(Context context) {
		Intent intent = new Intent(context, MonitorService.class);
		context.startService(intent);
	}
}
