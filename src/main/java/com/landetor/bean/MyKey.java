/*
 * Holds key_name, key_pwd and mac, set once by the constructor and read through getters.
 */
package com.landetor.bean;

public class MyKey {
	private String key_name;
	private String key_pwd;
	private String mac;

	public MyKey(String key_name, String key_pwd, String mac) {
		this.key_name = key_name;
		this.key_pwd = key_pwd;
		this.mac = mac;
	}

	public String getKey_name() {
		return key_name;
	}

	public String getKey_pwd() {
		return key_pwd;
	}

	public String getMac() {
		return mac;
	}
}
