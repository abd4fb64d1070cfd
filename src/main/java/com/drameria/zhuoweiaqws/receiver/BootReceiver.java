/*
 * Whenever it receives a broadcast, it loads system settings and then starts the app-lock monitor
 * service if the boot option is on. initSystemSetting runs before ConstantUtil.system is read, the
 * same order MonitorService.onCreate uses.
 */
package com.drameria.zhuoweiaqws.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drameria.zhuoweiaqws.util.ConstantUtil;
import com.drameria.zhuoweiaqws.util.InitSystemUtil;
import com.drameria.zhuoweiaqws.util.IntentManagerUtil;

/**
 * 开机启动：设置了开机启动时启动应用锁监控服务
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		InitSystemUtil.initSystemSetting(context);
		if (ConstantUtil.system.isBoot_op()) {
			IntentManagerUtil.startMonitorService(context);
		}
	}
}
