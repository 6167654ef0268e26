/*
 * Finds the classes of a package by asking the context class loader for every location of the
 * package path. Directory locations are walked on disk through findInDirectory; jar locations have
 * their entries filtered by path prefix. Every class name found goes through load, which adds it
 * to one shared ordered set and logs and skips classes that fail.
 */
package org.calnevan.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * 扫描包下的所有类，支持目录和jar包
 */
public class ClassPathScanHandler {

	private static final Logger logger = Logger.getLogger(ClassPathScanHandler.class);

	/**
	 * 获取包下所有的类
	 * 
	 * @param packageName 包名，"."或空串表示类目录的根
	 * @param recursive 是否扫描子包
	 */
	public Set<Class<?>> getPackageAllClasses(String packageName, boolean recursive) {
		Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
		// null, "." and blank all mean the classpath root; otherwise the name is trimmed.
		String pkg = packageName == null || packageName.trim().equals(".") ? "" : packageName.trim();
		String dir = pkg.replace('.', '/');
		// Jar entry prefix: "org.calnevan" gives "org/calnevan/", the root gives "".
		String base = dir.length() > 0 ? dir + "/" : "";
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			// A package can live in several directories and jars; the set merges them in order and
			// drops duplicates.
			Enumeration<URL> urls = loader.getResources(dir);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					// Decoding turns %20 and similar escapes back into the real path characters.
					findInDirectory(pkg, new File(URLDecoder.decode(url.getFile(), "UTF-8")), recursive, loader, classes);
				} else if ("jar".equals(url.getProtocol())) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						String name = entries.nextElement().getName();
						if (name.endsWith(".class") && name.startsWith(base)
								&& (recursive || name.indexOf('/', base.length()) == -1)) {
							// Strips ".class" (6 characters) and turns the entry path into a class
							// name.
							load(name.substring(0, name.length() - 6).replace('/', '.'), loader, classes);
						}
					}
				}
			}
		} catch (IOException e) {
			// An I/O error stops the scan; the classes found so far are still returned.
			logger.error("扫描包错误：" + packageName, e);
		}
		return classes;
	}

	private void findInDirectory(String pkg, File dir, boolean recursive, ClassLoader loader, Set<Class<?>> classes) {
		File[] files = dir.listFiles();
		// listFiles gives null when the path is not a readable directory.
		if (files == null) {
			return;
		}
		String prefix = pkg.length() > 0 ? pkg + "." : "";
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					findInDirectory(prefix + file.getName(), file, recursive, loader, classes);
				}
			} else if (file.getName().endsWith(".class")) {
				load(prefix + file.getName().substring(0, file.getName().length() - 6), loader, classes);
			}
		}
	}

	private void load(String className, ClassLoader loader, Set<Class<?>> classes) {
		try {
			// Loads without initialising, so static initialisers do not run during scanning.
			classes.add(Class.forName(className, false, loader));
		} catch (Throwable e) {
			logger.warn("加载类失败：" + className + " " + e);
		}
	}
}
