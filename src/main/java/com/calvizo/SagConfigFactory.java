/*
 * Static helpers collect runtime settings from several sources: a lazily loaded sag.properties
 * file cached in the shared props field, a fixed sagf.config file read on every call, a database
 * parameter table, the host's network interfaces, and the output of shell commands. Most property
 * getters share one pattern: call initProps while props is null, read a single key, then
 * substitute a default when the key is absent. getBonnetParameter builds its JDBC connection from
 * those same cached properties, so it depends on sag.properties being loadable. Most methods catch
 * exceptions, print them and return a fallback value instead of throwing.
 */
package com.calvizo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class SagConfigFactory{

	private static final long serialVersionUID = 5891227578184769534L;
	private static String ldapHost;
	private static String ldapLoginDN;
	private static String ldapPassword;
	private static String ldapBase;
	/**
	 * Null until the first successful load; every getter retries initProps while it stays null, so
	 * the file is reopened on each call until it loads.
	 */
	private static Properties props = null;
	private static Properties backup = null;
	private static long selfGateId = -1;
	
	/* 
	 * 返回手工菜单标识 
	 * */
	public static int getShowManualMenu()
	{
		// Stays 0 when the file is missing or unreadable, when ShowManualMenu is absent (parseInt
		// rejects the resulting null), or when the value is not an integer.
		int flag=0;
		try {
			Properties properties = new Properties();
			// Absolute path read afresh on each call; unlike sag.properties it is never cached.
			File file = new File("/usr/local/sag/conf/sagf.config");
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
			String menuFlag = (String)properties.get("ShowManualMenu");
			try{
				flag=Integer.parseInt(menuFlag);
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return flag;
	}
	
	
	public static String getDeviceModel(){
		String deviceModel = getPropertie("DEVICE_MODEL");
		// getPropertie yields null both for an absent key and for a failed load, and both become
		// the empty string here.
		deviceModel = deviceModel == null ? "" : deviceModel;
		return deviceModel;
	}

	/**
	 * Leaves props null if the file cannot be opened or read, so callers that dereference props
	 * afterwards throw NullPointerException. Most getters swallow it and return their default.
	 * getCompanyName and getSagCompany have no catch, so it propagates from them.
	 */
	private static void initProps(){
		try {
			String propName = "sag.properties";
			// Relative name, so it resolves against the JVM's working directory.
			try (InputStream in = new BufferedInputStream (new FileInputStream(propName))) {
				// Published only once loaded, so no other caller sees it half-filled.
				Properties loaded = new Properties();
				loaded.load(in);
				props = loaded;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库中读取参数值
	 * 
	 * @param parameterName
	 * @return
	 */
	public static String getBonnetParameter(String parameterName) {
		// Stays empty only when connecting or querying fails; otherwise the result is the stored
		// value or "0".
		String parameter = "";
		StringBuffer sql = new StringBuffer();
		sql.append("select PARAM_VALUE from param_table where PARAM_TABLE_NAME='ALL' ");
		sql.append("and PARAM_NAME=?");
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// URL and credentials come from sag.properties; if any is null the driver call throws
			// and the catch below leaves the empty result.
			conn = DriverManager.getConnection(getPropertie("DB_URL"), getPropertie("DB_USERNAME"), getPropertie("DB_PASSWORD"));
			ps = conn.prepareStatement(sql.toString());
			ps.setString(1, parameterName);
			rs = ps.executeQuery();
			if (rs.next()) {
				// An empty PARAM_VALUE is reported as "0", the same as when no row matches the
				// name.
				parameter = !rs.getString("PARAM_VALUE").equals("") ? rs.getString("PARAM_VALUE") : "0";
			}else{
				parameter = "0";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Close failures are ignored so they cannot replace the value already computed.
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
		return parameter;
	}

	public static String getIPParameter(String parameterName){
		String parameter = "";
		try {
			if(props == null){
				initProps();
			}
			// No default here: an absent key returns null, while a load failure leaves the initial
			// empty string.
			parameter = props.getProperty(parameterName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parameter;
	}
	
	public static String getDefaultGateUser(){
		String defaultGateuser = "sag";
		try {
			if(props == null){
				initProps();
			}
			defaultGateuser = props.getProperty("DEFAULT_GATE_USERNAME");
			defaultGateuser = defaultGateuser == null ? "sag" : defaultGateuser;
		} catch (Exception e) {
			
		}
		return defaultGateuser;
	}
	
	public static String getDefaultGateUserPwd(){
		String defaultGateuserPwd = "sag";
		try {
			if(props == null){
				initProps();
			}
			defaultGateuserPwd = props.getProperty("DEFAULT_GATE_USERPASSWORD");
			defaultGateuserPwd = defaultGateuserPwd == null ? "<DEFAULT_GATE_PASSWORD>" : defaultGateuserPwd;
		} catch (Exception e) {
			
		}
		return defaultGateuserPwd;
	}
	
	public static String getSagVersion() {
		String sagVersion = "SV";
		try {
			if(props == null){
				initProps();
			}
			sagVersion = props.getProperty("SAG_VERSION");
			sagVersion = sagVersion == null ? "SV" : sagVersion;
		} catch (Exception e) {
		}
		return sagVersion;
	}

	public static boolean isHaVerion() {
		boolean result = false;
		try {
			if(props == null){
				initProps();
			}
			String isHa = props.getProperty("HA");
			isHa = isHa == null ? "0" : isHa;
			// Only the exact value 1 after trimming enables HA; "true", "yes" or "2" all give
			// false.
			if (isHa.trim().equals("1")) {
				result = true;
			}
		} catch (Exception e) {
			
		}
		return result;
	}

	public static String getRootPassword() {
		String pwd = "";
		try {
			if(props == null){
				initProps();
			}
			pwd = props.getProperty("ROOT_PWD");
			// Trimmed so stray whitespace in the file is not part of the password.
			pwd = pwd == null ? "" : pwd.trim();
		} catch (Exception e) {

		}
		return pwd;
	}

	public static String getDesKey() {
		String deskey = "<DES_KEY>";
		try {
			if(props == null){
				initProps();
			}
			deskey = props.getProperty("DES_KEY");
			deskey = deskey == null ? "<DES_KEY>" : deskey;
		} catch (Exception e) {
			
		}
		return deskey;
	}

	public static String getCompanyName() {
		String companyName = "EXAMPLECORP";
		if(props == null){
			initProps();
		}
		companyName = props.getProperty("COMPANY_NAME");
		companyName = companyName == null ? "EXAMPLECORP" : companyName;
		return companyName;
	}
	
	
	/**
	 * Returns true at the first exact string match of localIp in gateIps and logs it; an empty
	 * array gives false.
	 */
	private static boolean checkSelfIp(String localIp,String []gateIps){
		
		boolean result=false;
		for(int i=0;i<gateIps.length;i++)
		{
			if(localIp.equals(gateIps[i]))
			{
				System.out.println("#### local_ip:"+gateIps[i]+" ####");
				result=true;
				break;
			}
		}
		
		return result;
	}
	
	
	public static String getLocalIp() {
		// Fixed interface name, so a host whose primary interface is named differently gets the
		// empty string.
		return getEthIp("eth0");
	}
	
	
	/**
	 * 获取指定网卡的地址
	 * 
	 * 高可用时排除eth0:0的虚拟ip
	 * */
	public static String getEthIp(String eth) {
		try {
			Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();
			NetworkInterface netInterface = null;			
			String haip="";
			
			while (allNetInterfaces.hasMoreElements()) {
				netInterface = allNetInterfaces.nextElement();
				
				if(netInterface.getName().equals(eth))
				{
					Enumeration<NetworkInterface> subNetInterfaces = netInterface.getSubInterfaces();
					if (subNetInterfaces.hasMoreElements()) {
						while (subNetInterfaces.hasMoreElements()) {
							NetworkInterface subNetInterface = subNetInterfaces.nextElement();
							// The sub-interface name is fixed, so for interfaces other than eth0
							// haip normally stays empty and no address is skipped.
							if (subNetInterface.getName().equals("eth0:0")) {
								Enumeration<InetAddress> addresses = subNetInterface.getInetAddresses();
				
								InetAddress haIpAddress = null;
								while (addresses.hasMoreElements()) {
									haIpAddress = addresses.nextElement();
				
									if (haIpAddress != null
											&& haIpAddress instanceof Inet4Address) {
										if (haIpAddress.getHostAddress()
												.indexOf(".") != -1
												&& !"127.0.0.1".equals(haIpAddress
														.getHostAddress())) {
											// If several addresses qualify, the last one seen
											// becomes haip.
											haip = haIpAddress.getHostAddress();
										}
									}
								}
						}
						}
					}
					Enumeration<InetAddress> addresses= netInterface.getInetAddresses();					
					InetAddress ip=null;
					
					while (addresses.hasMoreElements()) {
	
						ip = addresses.nextElement();
						if (ip != null && ip instanceof Inet4Address) {
							if (ip.getHostAddress().indexOf(".") != -1&& !"127.0.0.1".equals(ip.getHostAddress())) {
								// 网卡地址不为127.0.0.1及不为高可用虚拟ip
								if(!haip.equals(ip.getHostAddress()))
								{
									return ip.getHostAddress();
								}
							}
						}
					}
				}
				
			}

		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when the interface is not found, has no qualifying address, or enumeration
		// fails.
		return "";	
	}
	
	/**
	 * 根据日志定义的操作类型，返回操作名称
	 * @param actionType
	 * @return String
	 */
	public static String getLogOperType(int actionType) {
		// Any action type without a case, such as 8, 9 or values above 11, keeps this initial
		// string, so the result is never null.
		String type = "\ufffd\ufffd\ufffd\ufffd";
		switch (actionType) {
			case 1 :
				type = "\ufffd\ufffd\ufffd\ufffd";
				break;
			case 2 :
				type = "\u027e\ufffd\ufffd";
				break;
			case 3 :
				type = "\ufffd\u07b8\ufffd";
				break;
			case 4 :
				type = "\ufffd\u03ff\ufffd\ufffd\u1ef0";
				break;
			case 5 :
				type = "\ufffd\ufffd\u00bd";
				break;
			case 6 :
				type = "\ufffd\u01f3\ufffd";
				break;
			case 7 :
				type = "\ufffd\ufffd\ufffd";
				break;
			case 10 :
				type = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
				break;
			case 11 :
				type = "\ufffd\u0631\u0577\ufffd\ufffd\ufffd\ufffd\ufffd";
				break;
		}
		return type;
	}
	
	public static String getOsName(){
		String osName = "";
		osName = System.getProperty("os.name");
		osName = osName == null ? "" : osName;
		// Lowercased so callers can compare without regard to case.
		osName = osName.toLowerCase();
		return osName;
	}
	
	public static String getOsVersion(){
		String osVersion = "";
		osVersion = System.getProperty("os.version");
		osVersion = osVersion == null ? "" : osVersion;
		osVersion = osVersion.toLowerCase();
		return osVersion;
	}
	
	/**
	 * 获取所有linux网卡名和MAC地址的映射关系
	 * 
	 * @return 以网卡名为键，以MAC地址为值。
	 */
	public static Map<String, String> getAllMac4Linux(){		
		// Keeps interfaces in enumeration order; an interface whose ifconfig output has no hwaddr
		// line gets no entry.
		Map<String,String> map = new LinkedHashMap<String,String>();
		Enumeration<NetworkInterface> allNetInterfaces;
		try {
			allNetInterfaces = NetworkInterface.getNetworkInterfaces();
			Process process = null;
			BufferedReader bufferedReader = null;
			while (allNetInterfaces.hasMoreElements()) {
				NetworkInterface netInterface = allNetInterfaces.nextElement();
				String nicName = netInterface.getName();
				// Runs an external ifconfig per interface, so the result depends on that tool
				// being on the PATH and printing the HWaddr label.
				process = Runtime.getRuntime().exec("ifconfig " + nicName);
				bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = null;
				int index = -1;
				String mac = "";
				while ((line = bufferedReader.readLine()) != null) {
					index = line.toLowerCase().indexOf("hwaddr");
					if (index >= 0) {// 找到了
						// Skips the label plus one separator character. Example: "eth0 Link
						// encap:Ethernet  HWaddr 00:11:22:33:44:55" yields "00:11:22:33:44:55".
						mac = line.substring(index + "hwaddr".length() + 1).trim();
						map.put(nicName, mac);
						break;
					}
				}
				// The reader is closed before waitFor because reading can stop at the first match
				// while output is still pending.
				bufferedReader.close();
				process.waitFor();
			}

		} catch (Exception ex) {
			// A failure on any interface ends the loop, so the map holds only the entries
			// collected before it.
			ex.printStackTrace();
		}
		return map;
	}
	
	public static String getSagCompany(){
		if(props == null){
			initProps();
		}
		// Same key and default as getCompanyName, and likewise without a catch.
		String company = props.getProperty("COMPANY_NAME");
		company = company == null ? "EXAMPLECORP" : company;
		return company;
	}
	
	public static String getAccountShowType(){
		String defaultAccountShowType = "1";
		try {
			if(props == null){
				initProps();
			}
			defaultAccountShowType = props.getProperty("accountShowType");
			// Absent key falls back to "1"; a load failure leaves the same default.
			defaultAccountShowType = defaultAccountShowType == null ? "1" : defaultAccountShowType;
		} catch (Exception e) {
			
		}
		return defaultAccountShowType;
	}
	
	/**
	 * 检查是否是双机
	 * 执行CheckHa.sh脚本，输出中有一行为0时视为双机
	 * @return
	 */
	public static boolean checkIsDualMachine()
	{
		boolean result=false;		
		try
		{
			// Absolute script path; its standard output is scanned line by line.
			String checkCmd="/usr/local/sag/webapp/script/sh/CheckHa.sh";
			System.out.println("Ready Execute:"+checkCmd);
			Process process = Runtime.getRuntime().exec(checkCmd);
			LineNumberReader read = new LineNumberReader(new InputStreamReader(process.getInputStream()));			
			String line = "";

			while ((line = read.readLine()) != null) {
				// Stops at the first line that trims to 0; no such line, or a failure to run the
				// script, gives false.
				if(line.trim().equals("0"))
				{
					result=true;
					break;
				}
			}
			read.close();
			process.waitFor();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * Returns null for an absent key or a failed load, leaving callers such as getDeviceModel to
	 * supply their own default.
	 */
	public static String getPropertie(String propertieKey){
		String parameter = null;
		try {
			if(props == null){
				initProps();
			}
			parameter = props.getProperty(propertieKey);
		} catch (Exception e) {
			
		}
		return parameter;
	}
	
	public static void main(String[] args) throws Exception{
		// Prints the eth0 address for a manual check from the command line.
		System.out.println(SagConfigFactory.getLocalIp());
	}
	
	public static String getPkey(){
		// Returns a fixed literal and never consults sag.properties.
		return "<P_KEY>";
	}
	
	public static String getHkey(){
		return "<H_KEY>";
	}
}
