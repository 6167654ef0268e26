/*
 * Reports facts about the running host: system properties captured once into public static fields
 * when the class loads, heap figures from Runtime, and local network addresses. Address lookup
 * branches on the os.name value. Names starting with windows use the resolver for the local host
 * name, names starting with linux walk the network interfaces, and every other name falls back to
 * the resolver path. Socket errors from interface enumeration are logged and rethrown as
 * UnknownHostException, so callers handle one checked exception. main prints all properties, both
 * memory strings and every address from getSystemLocalIps.
 */
package org.calnevan.manager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;
import org.calnevan.util.FileUtils;

public class SystemHelper {
	
	private static final Logger logger = Logger.getLogger(SystemHelper.class);
	
	/**
	 * Each field is read once at class load; the fields are public and non-final, so any caller
	 * can reassign them, and an absent property leaves the field null.
	 */
	public static String OS_NAME = System.getProperty("os.name");

	public static String OS_VERSION = System.getProperty("os.version");

	public static String OS_LINE_SEPARATOR = System.getProperty("line.separator");

	public static String OS_FILE_SEPARATOR = System.getProperty("file.separator");

	public static String OS_PATH_SEPARATOR = System.getProperty("path.separator");

	public static String JAVA_RUNTIME_NAME = System.getProperty("java.runtime.name");

	public static String JAVA_RUNTIME_VERSION = System
			.getProperty("java.runtime.version");

	public static String JAVA_IO_TMPDIR = System.getProperty("java.io.tmpdir");

	public static String JAVA_VERSION = System.getProperty("java.version");

	public static String USER_TIMEZONE = System.getProperty("user.timezone");

	public static String USER_DIR = System.getProperty("user.dir");

	public static String USER_LANGUAGE = System.getProperty("user.language");

	public static String FILE_ENCODING = System.getProperty("file.encoding");

	public static String USER_NAME = System.getProperty("user.name");

	public static String JAVA_HOME = System.getProperty("java.home");
	
	
	/**
	 * 自动适应系统获取本机IP
	 * 
	 * @return 本机ip
	 * @throws UnknownHostException
	 */
	public static InetAddress getSystemLocalIp() throws UnknownHostException{
		InetAddress inet =null;
		try {
	        // Lowercasing first lets the prefix test match os.name values such as Windows 10 or
	        // Linux regardless of their case.
	        if (OS_NAME.toLowerCase().startsWith("windows")) {  
	        	inet = getWinLocalIp();
	        } else if (OS_NAME.toLowerCase().startsWith("linux")) {
	        	inet = getUnixLocalIp();
	        }
	        // Catches both an operating system that matched neither branch and a Linux host where
	        // no interface qualified, so a Linux caller can still get the getLocalHost result.
	        if(null==inet){
	        	inet = getWinLocalIp();
	        }
		} catch (SocketException e) {
			// Only the interface walk throws SocketException; converting it keeps the declared
			// exception the same as the resolver path.
			logger.error("获取本机ip错误"+e.getMessage());
			throw new UnknownHostException("获取本机ip错误"+e.getMessage());
		}
        return inet;
	}
	
	/**
	 * 自动适应系统获取本机IP
	 * 
	 * @return {@link InetAddress}实例数组
	 * @throws UnknownHostException
	 */
	public static InetAddress[] getSystemLocalIps() throws UnknownHostException{
		try {
	        if (OS_NAME.toLowerCase().startsWith("windows")) {  
	        	return getWinLocalIps();
	        } else if (OS_NAME.toLowerCase().startsWith("linux")) {
	        	return getUnixLocalIps();
	        }
		} catch (SocketException e) {
			logger.error("获取本机ip错误"+e.getMessage());
			throw new UnknownHostException("获取本机ip错误"+e.getMessage());
		}
		// Reached for any os.name that starts with neither windows nor linux.
		return getWinLocalIps();
	}
	
	/**
	 * Windows下获取Ip
	 * 
	 * @return 本机IP
	 * @throws UnknownHostException 
	 */
	private static InetAddress getWinLocalIp() throws UnknownHostException{
	    return InetAddress.getLocalHost();
	}
	
	/**
	 * Windows下获取Ip
	 * 
	 * @return {@link InetAddress}实例数组
	 * @throws UnknownHostException 
	 */
	private static InetAddress[] getWinLocalIps() throws UnknownHostException{
	    // Resolves the host's own name back through the resolver, so the array holds every address
	    // that name maps to.
	    return InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
	}
	
	/**
	 * 获取主机名
	 * 
	 * @return 本机主机名称
	 * @throws UnknownHostException
	 */
	private static String getHostName() throws UnknownHostException{
		return InetAddress.getLocalHost().getHostName();
	}
	
	/**
	 * 获取Unix网卡的IP
	 * 
	 * @return 本机IP
	 * @throws SocketException 
	 */
	private static InetAddress getUnixLocalIp() throws SocketException{
		Enumeration<NetworkInterface > netInterfaces = NetworkInterface.getNetworkInterfaces();  
		NetworkInterface ni;
		InetAddress ip = null;
		while(netInterfaces.hasMoreElements()) {   
			ni = netInterfaces.nextElement();
			// Skipping empty interfaces keeps the nextElement call below from running on an
			// exhausted enumeration.
			if (!ni.getInetAddresses().hasMoreElements()) {
				continue;
			}
			// Only the first address of each interface is tested; later addresses on the same
			// interface are never considered.
			ip = ni.getInetAddresses().nextElement();
			if (!ip.isSiteLocalAddress() && !ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":")==-1){   
				return ip;
			} else {   
			    ip = null;  
			}   
		}
		// null tells getSystemLocalIp to fall back to getLocalHost.
		return null;
	}
	
	/**
	 * 获取Unix网卡的IP,有多个
	 * 
	 * @return InetAddress ips
	 * @throws SocketException 
	 */
	private static InetAddress[] getUnixLocalIps() throws SocketException{
		Enumeration<NetworkInterface > netInterfaces = NetworkInterface.getNetworkInterfaces();
		NetworkInterface ni;
		// Collects every address of every interface with no filtering, so loopback, site-local and
		// IPv6 entries are all included; an empty array results when no address is found.
		List<InetAddress> ips = new ArrayList<InetAddress>();
		while(netInterfaces.hasMoreElements()) {
			ni = netInterfaces.nextElement();
			Enumeration<InetAddress> ias = ni.getInetAddresses();
			while(ias.hasMoreElements()){
				ips.add(ias.nextElement());
			}
		}
		return ips.toArray(new InetAddress[0]);
	}
	
	/**
	 * 系统运行内存信息
	 * 
	 * @return
	 */
	public static final String getRAMinfo() {
		Runtime rt = Runtime.getRuntime();
		// All three figures are raw byte counts: heap currently allocated, the free part of that
		// allocation, and the ceiling the heap may grow to.
		return ("RAM: " + rt.totalMemory() + " bytes total, " + rt.freeMemory() + " bytes free. maxMemory: " + rt.maxMemory() + " bytes max.");
	}
	
	public static final String getRAMinfox() {
		Runtime rt = Runtime.getRuntime();
		// Same three Runtime figures as getRAMinfo, each passed through FileUtils.getFileSize
		// instead of printed as bytes.
		return ("RAM: "+ FileUtils.getFileSize(rt.totalMemory())  + " TOTAL, " + FileUtils.getFileSize(rt.freeMemory()) + " FREE, " + FileUtils.getFileSize(rt.maxMemory()) + " MAX.");
	}
	
	public static void main(String[] args) throws UnknownHostException {
		Enumeration<Object> keys = System.getProperties().keys();
		while(keys.hasMoreElements()){
			 // The cast assumes every system property key is a String.
			 String key = (String) keys.nextElement(); 
			System.out.println(key + ":" + System.getProperty(key));
		}
		System.out.println(SystemHelper.getRAMinfo());
		System.out.println(SystemHelper.getRAMinfox());
		InetAddress[] ias = getSystemLocalIps();
		for (int i = 0; i < ias.length; i++) {
			InetAddress inetAddress = ias[i];
			System.out.println(inetAddress.getHostAddress());
		}
	}
	
}
