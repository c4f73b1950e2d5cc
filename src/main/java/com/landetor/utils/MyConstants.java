/*
 * Gathers string keys, names and network settings shared across the app as compile-time constants;
 * none of them is computed or changed at run time.
 */
package com.landetor.utils;

public class MyConstants {
	public static final String SAVE_USER = "saveUser";
	
	public  static final String XMPP_USERNAME="XMPP_USERNAME";
	public  static final String XMPP_PASSWORD="XMPP_PASSWORD";
	/** 此应用配置一个shared 名字的sp */
	public static final String SHARED_PREFERENCE_NAME = "login_preferences";
	/*数据库名*/
	public  static final String DBNAME="sesame.db";
	/**
	 * 默认广播地址
	 */
	public static final String DEF_BROADCAST_IP = "255.255.255.255";
	/**
	 * Passed to DatagramSocket.setSoTimeout, so each UDP receive waits at most 1000 ms.
	 */
	public static final int UDP_TIMEOUT = 1000;
	public static final int SERVER_PORT=50011;
	/*客服电话*/
	public static final String  SERVICE_TEL="4000000000";
	/*关于*/
	public static final String  ABOUT="\t\t\t\t小芝APP：服务到家，爱到家！专注智慧城市、智慧社区，通过软硬件结合，智能聚合提升各种专业生活服务的移动生活服务轻应用平台，为房产、物业、生活服务等公司转型升级提供智慧生活解决方案。爱小芝，慧生活，享平安~！";
}
