package com.drameria.ad.util.file;

import java.io.File;
import java.io.IOException;

/**
 * 文件读写，交给 commons-io 完成
 */
public class FileUtils {

	public static String readFileToString(File file, String encoding) throws IOException {
		return org.apache.commons.io.FileUtils.readFileToString(file, encoding);
	}

	public static void writeStringToFile(File file, String data, String encoding) throws IOException {
		org.apache.commons.io.FileUtils.writeStringToFile(file, data, encoding);
	}
}
