/*
 * Helpers for path strings: a root directory ending in a separator, a file name without its
 * extension, the extension with or without its dot, and a readable size text.
 */
package org.calnevan.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件路径工具类
 */
public class FileUtils {

	private static final String[] SIZE_UNITS = new String[] { "B", "KB", "MB", "GB", "TB" };

	/**
	 * 获取根目录，以分隔符结尾；路径为空时返回当前工作目录
	 */
	public static String getFileRoot(String path) {
		// A null or blank path falls back to the current working directory as an absolute path.
		String root = (path == null || path.trim().equals("")) ? new File("").getAbsolutePath() : path;
		if (!root.endsWith("/") && !root.endsWith("\\")) {
			root = root + File.separator;
		}
		return root;
	}

	/**
	 * 获取文件名(不含目录和后缀)
	 */
	public static String getFileSimpleName(String path) {
		// Backslashes are turned into slashes so Windows paths split the same way on any system;
		// "a.tar.gz" gives "a.tar".
		String name = new File(path.replace('\\', '/')).getName();
		int doti = name.lastIndexOf(".");
		return doti == -1 ? name : name.substring(0, doti);
	}

	/**
	 * 获取文件后缀(含点)，没有后缀时返回空串
	 */
	public static String getFileSuffixName(String path) {
		String name = new File(path.replace('\\', '/')).getName();
		int doti = name.lastIndexOf(".");
		// Only the last dot counts: "a.tar.gz" gives ".gz".
		return doti == -1 ? "" : name.substring(doti);
	}

	/**
	 * 获取文件后缀(不含点)
	 */
	public static String getFileSuffixNoDot(String path) {
		String suffix = getFileSuffixName(path);
		return suffix.length() > 0 ? suffix.substring(1) : suffix;
	}

	/**
	 * 字节数转换为易读的大小，如1.5 MB
	 */
	public static String getFileSize(long size) {
		double value = size;
		int unit = 0;
		// Divides by 1024 until below 1024 or at TB: 1536 gives 1.5 KB.
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value = value / 1024;
			unit++;
		}
		// "0.##" keeps at most two decimals and drops trailing zeros, so 1024 prints "1 KB".
		return new DecimalFormat("0.##").format(value) + " " + SIZE_UNITS[unit];
	}
}
