/*
 * Builds PhoneDataInfo snapshots of RAM, internal storage, external storage and CPU load. Each
 * public getter takes a total and an available figure from private helpers, stores both, and
 * derives used as their difference and rate as used divided by total. Memory and storage figures
 * end up in megabytes through integer division. CPU load comes from two reads of /proc/stat taken
 * 500 ms apart, so getCpu blocks the calling thread for at least that long. The context and a
 * cached ActivityManager are kept from construction.
 */
package com.drameria.zhuoweiaqws.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取手机信息
 */
public class PhoneDataUtil {

	private Context context = null;
	ActivityManager activityManager = null;

	public PhoneDataUtil(Context context) {
		this.context = context;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 得到系统总内存，单位是KB
	 */
	private long getTotalMemory() {
		// 系统内存信息文件
		String filePath = "/proc/meminfo";
		String firstLine;
		String[] fields;
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader(filePath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			// 读取meminfo第一行，系统总内存大小
			firstLine = bufferedReader.readLine();
			// Splitting "MemTotal: 3800000 kB" on whitespace puts the number at index 1, which is
			// returned in kB without scaling. A read failure returns 0.
			fields = firstLine.split("\\s+");
			// 获得系统总内存，单位是KB
			initial_memory = Integer.valueOf(fields[1]).intValue();

			bufferedReader.close();
			fileReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return initial_memory;
	}

	/**
	 * 获得系统可用内存内存，单位是Byte
	 */
	private long getAvailableMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		if (activityManager == null)
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// availMem is in bytes, as filled in by getMemoryInfo.
		return mi.availMem;
	}

	/**
	 * 获取手机内存使用率,注意：1048576 = 1024 * 1024
	 */
	public PhoneDataInfo getMemory() {
		PhoneDataInfo pddata = new PhoneDataInfo();
		// Both figures become MB: kB divided by 1024, and bytes divided by 1048576. For example,
		// 3800000 kB gives 3710 MB total and 1,500,000,000 bytes gives 1430 MB free, so used is
		// 2280 and the rate is 2280/3710, about 0.615. If total is 0, the float division gives a
		// non-finite rate rather than throwing.
		long totalMemo = getTotalMemory() / 1024;
		long availMemo = getAvailableMemory() / 1048576;
		float memoRate = (1.0f * (totalMemo - availMemo)) / totalMemo;
		pddata.setTotalData(totalMemo);
		pddata.setAvailData(availMemo);
		pddata.setUsedData(totalMemo - availMemo);
		pddata.setRateData(memoRate);
		return pddata;
	}

	/**
	 * 得到系统内部可用存储容量
	 */
	private long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());

		long blockSizeLong = stat.getBlockSize();
		long availableBlocksLong = stat.getAvailableBlocks();

		// 注意：1024 * 1024 = 1048576
		long availableIntenalMemorySize = (blockSizeLong * availableBlocksLong) / 1024 / 1024;
		return availableIntenalMemorySize;
	}

	/**
	 * 得到系统内部总存储容量
	 */
	private long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());

		long blockSizeLong = stat.getBlockSize();
		long totalBlocksLong = stat.getBlockCount();

		// 注意：1024 * 1024 = 1048576
		long totalInternalMemorySize = blockSizeLong * totalBlocksLong / 1024 / 1024;
		return totalInternalMemorySize;
	}

	/**
	 * 获取系统内部存储使用情况
	 */
	public PhoneDataInfo getInternalMemory() {
		PhoneDataInfo pddata = new PhoneDataInfo();
		long totalMemo = getTotalInternalMemorySize();
		long availMemo = getAvailableInternalMemorySize();
		// Same derivation on the data partition, with both values already in MB.
		float memoRate = (1.0f * (totalMemo - availMemo)) / totalMemo;
		pddata.setTotalData(totalMemo);
		pddata.setAvailData(availMemo);
		pddata.setUsedData(totalMemo - availMemo);
		pddata.setRateData(memoRate);
		return pddata;
	}

	/**
	 * 得到系统外部可用存储容量
	 */
	public long getAvailableExternalMemorySize() {
		// 外部存储不能保证都是SD卡，有些手机全是内部存储

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Any storage state other than mounted gives 0.
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSizeLong = stat.getBlockSize();
			long availableBlocksLong = stat.getAvailableBlocks();
			// 注意：1024 * 1024 = 1048576
			long availableExternalMemorySize = blockSizeLong * availableBlocksLong / 1024 / 1024;
			return availableExternalMemorySize;
		} else {
			return 0;
		}
	}

	/**
	 * 得到系统外部总存储容量
	 */
	private long getTotalExternalMemorySize() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 外部存储不能保证都是SD卡，有些手机全是内部存储
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSizeLong = stat.getBlockSize();
			long totalBlocksLong = stat.getBlockCount();
			// 注意：1024 * 1024 = 1048576
			long totalExternalMememritySize = blockSizeLong * totalBlocksLong / 1024 / 1024;
			return totalExternalMememritySize;
		} else {
			return 0;
		}
	}

	/**
	 * 获取系统外部存储使用情况
	 */
	public PhoneDataInfo getExternalMemory() {
		PhoneDataInfo pddata = new PhoneDataInfo();
		long availMemo = getAvailableExternalMemorySize();
		long totalMemo = getTotalExternalMemorySize();
		// When external storage is not mounted, both helpers return 0, and 0f/0 makes the rate NaN
		// without throwing.
		float memoRate = (1.0f * (totalMemo - availMemo)) / totalMemo;
		pddata.setTotalData(totalMemo);
		pddata.setAvailData(availMemo);
		pddata.setUsedData(totalMemo - availMemo);
		pddata.setRateData(memoRate);
		return pddata;
	}

	/**
	 * 获取cpu的使用率情况
	 */
	public PhoneDataInfo getCpu() {
		PhoneDataInfo pddata = new PhoneDataInfo();
		try {
			String filePath = "/proc/stat";
			FileReader fileReader;
			BufferedReader bufferedReader;
			String firstLineStr;
			String[] strArray;// 读取空格分割每项的数值的结果数组
			long user, nice, system, idle, iowait, irq, softirq;// 每次读取CPU第一行后
																// 统计的数据大小
			long[] total = new long[2];// 两次读取的CPU总时间
			long[] totalIdle = new long[2];// 两次CPU空闲的大小
			// Two samples are taken because /proc/stat counters grow from boot; only the
			// difference over the interval reflects current load.
			for (int i = 0; i < 2; i++) {
				fileReader = new FileReader(filePath);
				bufferedReader = new BufferedReader(fileReader, 8192);
				firstLineStr = bufferedReader.readLine();
				// cpu user nice system idle iowait irq softirq
				// cpu 70415171 1846 5359312 135053824 1894178 408954 2783247
				// 根据cpu那一行总的统计数据算出总的CPU大小
				strArray = firstLineStr.split("\\s+");
				// Index 0 is the "cpu" label, and indexes 1 to 7 are the first seven counters of
				// the aggregate line; any further counters on the line are left out of the total.
				user = Long.valueOf(strArray[1]);
				nice = Long.valueOf(strArray[2]);
				system = Long.valueOf(strArray[3]);
				idle = Long.valueOf(strArray[4]);
				iowait = Long.valueOf(strArray[5]);
				irq = Long.valueOf(strArray[6]);
				softirq = Long.valueOf(strArray[7]);
				total[i] = user + nice + system + idle + iowait + irq + softirq;
				totalIdle[i] = idle;
				// 关闭资源
				bufferedReader.close();
				fileReader.close();
				// Sleeping only between the two samples keeps the measured interval at about 500
				// ms.
				if (i == 0)
					Thread.sleep(500);
			}
			// cpu的使用率。1减去 (总空闲CPU时间差 除以 总的CPU时间大小差) 得到的是cpu的占用情况
			float cpuRate = 1.0f - ((totalIdle[1] - totalIdle[0]) / (1.0f * (total[1] - total[0])));
			// Total is fixed at 100 while the rate stays a fraction, so callers scale it
			// themselves; used and available stay 0.
			pddata.setTotalData(100);
			pddata.setRateData(cpuRate);
		} catch (Exception e) {
			// Any failure, such as a malformed line or an interrupted sleep, reaches here before
			// the setters run, so the snapshot is returned with every field 0.
			e.printStackTrace();
		}
		return pddata;
	}
}
