/*
 * Reports device facts for display: free and total space of the data partition and of external
 * storage in whole megabytes, total RAM from /proc/meminfo, free RAM from ActivityManager, and
 * lists of name/value maps for the CPU and the screen. The list methods share one row format: maps
 * keyed "phone_info_name" and "phone_info_value", with most names taken from string resources.
 * Storage methods build a fresh StatFs on each call and keep no results. Only the context and a
 * cached ActivityManager are kept from construction, so the context must stay valid while the
 * object is in use.
 */
package com.drameria.zhuoweiaqws.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.drameria.zhuoweiaqws.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationUtil {

	/**
	 * Used for resource strings, and in getAvailableMemory to fetch the ActivityManager again if
	 * the cached one is null.
	 */
	private Context context = null;
	ActivityManager activityManager = null;

	public InformationUtil(Context context) {
		this.context = context;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Free bytes are block size times available blocks, then divided by 1024 twice with integer
	 * division. For example, 4096-byte blocks and 1,000,000 free blocks give 4,096,000,000 bytes,
	 * which becomes 3906 MB with the fraction dropped.
	 */
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());

		long blockSizeLong = stat.getBlockSize();
		long availableBlocksLong = stat.getAvailableBlocks();
		long availableIntenalMemorySize = blockSizeLong * availableBlocksLong / 1024 / 1024;
		return availableIntenalMemorySize;
	}

	/**
	 * Same MB calculation as the free-space method, but over the partition's full block count
	 * instead of its available blocks.
	 */
	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());

		long blockSizeLong = stat.getBlockSize();
		long totalBlocksLong = stat.getBlockCount();
		long totalInternalMemorySize = blockSizeLong * totalBlocksLong / 1024 / 1024;
		return totalInternalMemorySize;
	}

	public long getAvailableExternalMemorySize() {
		// Any storage state other than mounted returns 0 without touching StatFs.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSizeLong = stat.getBlockSize();
			long availableBlocksLong = stat.getAvailableBlocks();
			long availableExternalMemorySize = blockSizeLong * availableBlocksLong / 1024 / 1024;
			return availableExternalMemorySize;
		} else {
			return 0;
		}
	}

	public long getTotalExternalMemorySize() {
		// As with the free-space figure, an unmounted volume reports 0 here.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSizeLong = stat.getBlockSize();
			long totalBlocksLong = stat.getBlockCount();
			long totalExternalMememritySize = blockSizeLong * totalBlocksLong / 1024 / 1024;
			return totalExternalMememritySize;
		} else {
			return 0;
		}
	}

	/**
	 * Calls each getter once and discards every result; nothing is returned or stored.
	 */
	public void test() {
		getCpuInfo();
		getAvailableInternalMemorySize();
		getTotalInternalMemorySize();
		getAvailableExternalMemorySize();
		getTotalExternalMemorySize();
		getDisplayMetrics();
	}

	// 获取系统总内存
	private long getTotalMemory() {
		// The first line of /proc/meminfo has the form "MemTotal: <number> kB". Splitting on
		// whitespace puts the number at index 1, and multiplying by 1024L gives bytes, so 3800000
		// kB becomes 3,891,200,000. If the file can't be read, the method returns 0.
		String filePath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(filePath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			fields = firstLine.split("\\s+");
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			bufferedReader.close();
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return initial_memory;
	}

	// 获得系统可用内存内存
	private long getAvailableMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		if (activityManager == null)
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryInfo fills mi, and availMem is read from it in bytes.
		activityManager.getMemoryInfo(mi);
		return mi.availMem;
	}

	// 获取cpu信息
	public List<Map<String, String>> getCpuInfo() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String filePath = "/proc/cpuinfo";
		String[] lineArray;
		FileReader fileReader;
		BufferedReader bufferedReader;
		String line;

		try {
			fileReader = new FileReader(filePath);
			bufferedReader = new BufferedReader(fileReader, 8192);

			// Each line is split on ':' and kept only if that gives exactly two parts, so lines
			// with no value or with a colon inside the value are skipped. Keys are compared
			// trimmed and lower-cased. Only processor, bogomips and serial produce rows, one per
			// matching line, so repeated processor lines each add a row. If the file can't be
			// opened, an empty list is returned.
			while ((line = bufferedReader.readLine()) != null) {
				lineArray = line.trim().split(":");
				if (lineArray != null && lineArray.length == 2) {
					if (lineArray[0].trim().toLowerCase().equals("processor")) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("phone_info_name", context.getString(R.string.mystr_1379669653164));
						map.put("phone_info_value", lineArray[1].trim());
						list.add(map);
					} else if (lineArray[0].trim().toLowerCase().equals("bogomips")) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("phone_info_name", "BogoMIPS");
						map.put("phone_info_value", lineArray[1].trim());
						list.add(map);
					} else if (lineArray[0].trim().toLowerCase().equals("serial")) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("phone_info_name", context.getString(R.string.mystr_1379669650651));
						map.put("phone_info_value", lineArray[1].trim());
						list.add(map);
					}
				}
			}
			bufferedReader.close();
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Returns three rows in fixed order: the pixel size as "width X height", the density factor as
	 * a float string such as "2.0", then the x and y dpi. All values come from the application
	 * context's resources.
	 */
	public List<Map<String, String>> getDisplayMetrics() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		// Together these form the last entry as "xdpi/ydpi".
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		map = new HashMap<String, String>();
		map.put("phone_info_name", context.getString(R.string.mystr_1379669660488));
		map.put("phone_info_value", screenWidth + " X " + screenHeight);
		list.add(map);

		map = new HashMap<String, String>();
		map.put("phone_info_name", context.getString(R.string.mystr_1379669655788));
		map.put("phone_info_value", density + "");
		list.add(map);

		map = new HashMap<String, String>();
		map.put("phone_info_name", context.getString(R.string.mystr_1379669656990));
		map.put("phone_info_value", xdpi + "/" + ydpi);
		list.add(map);

		return list;
	}
}
