/*
 * Gives each install a stable identifier. DeviceUuidFactory reads _device_id from default
 * preferences and, the first time, creates a random UUID and stores it.
 */
package com.drameria.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.UUID;

public class PublishStatusUtil {

	/**
	 * 设备唯一标识，首次生成后保存在 _device_id 下
	 */
	public static class DeviceUuidFactory {

		private String uuid;

		public DeviceUuidFactory(Context context) {
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			uuid = spf.getString("_device_id", null);
			// isEmpty covers both a missing value (null) and an empty string. Once stored, the
			// same id is returned until the preferences are cleared.
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				spf.edit().putString("_device_id", uuid).commit();
			}
		}

		public String getDeviceUuid() {
			return uuid;
		}
	}
}
