/*
 * Finds a global properties file, loads it and copies its entries into the JVM system properties.
 * initProperties records the project, classpath and root directories as system properties and
 * prints them. It then probes four directories in turn through getPropertiesPath and
 * getProperties, merging each file found. getPropertiesPath prefers global.properties and falls
 * back to global_zh_CN.properties. The lookup helpers report a missing or unreadable file as null
 * rather than throwing.
 */
package org.calnevan;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * 系统配置工具。
 */
public class ConfigTools {

    private DataSource dataSource;

    /**
     * 初始化配置。
     */
    public static void initProperties() {
        // 项目文件夹。
        String projectpath = new File("").getAbsolutePath();
        System.setProperty("projectpath", projectpath);
        System.out.println("项目目录：" + System.getProperty("projectpath"));

        // 编译类文件夹。
        String classpath = new File(ClassLoader.getSystemClassLoader().getResource("").getFile()).getPath();
        System.setProperty("classpath", classpath);
        System.out.println("类目录：" + System.getProperty("classpath"));

        // 配置所在根目录
        System.setProperty("rootpath", projectpath.substring(0, projectpath.indexOf(File.separator)));
        System.out.println("所在根目录：" + System.getProperty("rootpath"));

        // java工作目录。
        System.out.println("用户目录：" + System.getProperty("user.dir"));
        System.out.println("JDK目录：" + System.getProperty("java.home"));
        System.out.println("临时目录：" + System.getProperty("java.io.tmpdir"));
        System.out.println("endorsed目录：" + System.getProperty("java.endorsed.dirs"));

        // 依次尝试从根目录、项目目录、类目录、用户目录加载配置文件，加载成功则覆盖同名系统属性。
        String[] paths = {
                System.getProperty("rootpath"), System.getProperty("projectpath"), System.getProperty("classpath"),
                System.getProperty("user.dir") };
        // Files are merged in array order, so for a key present in several files the last
        // directory wins, and user.dir overrides all others.
        for (String path : paths) {
            // Wrapping the path in a one-element array makes getRootPath use it and append a
            // slash.
            Properties config = getProperties(getPropertiesPath(new String[] { path }));
            if (config != null) {
                System.getProperties().putAll(config);
            }
        }
    }

    /**
     * 初始化配置信息。
     */
    public static void main(String[] args) {
        initProperties();
    }

    /**
     * 获取配置所在根路径。
     */
    public static String getRootPath(String[] args) {
        // Only the first argument is used; with no arguments the class loader's root resource
        // location serves as the directory.
        return args.length > 0 ? args[0] + "/" : ConfigTools.class.getClassLoader().getResource("").getFile();
    }

    /**
     * 获取配置信息路径。
     */
    public static String getPropertiesPath(String[] args) {
        String path = null;
        try {
            // 获取全局版属性文件路径。
            path = getRootPath(args) + "global.properties";
            File file = new File(path);
            if (file.exists()) {
                return file.getPath();
            }
        } catch (Exception e) {}
        try {
            // 获取中文版属性文件路径。
            path = getRootPath(args) + "global_zh_CN.properties";
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获得系统配置信息。
     */
    public static Properties getProperties(String path) {
        Properties config = new Properties();
        try (FileInputStream fin = new FileInputStream(path)) {
            config.load(fin);
        } catch (Exception e) {
            // Returns null for a missing or unreadable file, which callers treat as having no
            // configuration.
            return null;
        }
        return config;
    }

    /**
     * 获得属性属性值。
     * @param config 获得系统配置信息。
     * @param key 属性名。
     */
    public static String getPropertie(Properties config, String key) {
        // Returns null both for a null configuration and for a missing key.
        if (config != null) {
            Object obj = config.getProperty(key);
            if (obj != null) {
                return obj.toString();
            }
        }
        return null;
    }

}
