/*
 * An entry holding an APK file name and a package name. contains decides whether an app is on a
 * list by package name or, for entries without one, by APK file name.
 */
package com.drameria.zhuoweiaqws.entity;

import java.io.File;
import java.util.List;

/**
 * 系统应用: apk文件名和包名, 用于保留列表和禁止卸载列表
 */
public class SysAppEntity {

	private String apkName;

	private String packageName;

	public SysAppEntity(String apkName, String packageName) {
		this.apkName = apkName;
		this.packageName = packageName;
	}

	/**
	 * 列表中是否有该应用: 有包名的项按包名比较, 包名为空的项按apk文件名(不分大小写)比较
	 * @param apkPath 应用的apk路径, 可为null
	 */
	public static boolean contains(List<SysAppEntity> list, String packageName, String apkPath) {
		// A null path becomes "", and getName drops the directories, so "/system/app/Foo.apk" is
		// compared as "Foo.apk".
		String apk = apkPath == null ? "" : new File(apkPath).getName();
		for (SysAppEntity e : list) {
			// An entry ("Foo.apk", "") matches "foo.apk" in any directory, while ("x.apk",
			// "com.a") matches only the package com.a, whatever the path.
			if ("".equals(e.packageName) ? e.apkName.equalsIgnoreCase(apk) : e.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
