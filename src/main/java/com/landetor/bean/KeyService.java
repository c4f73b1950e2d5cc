/*
 * Holds one residential-area service entry: service id, area name, server address, password and
 * phone. It is filled only through setters and written out as JSON-like text by two methods.
 * toStringForService writes only xqPassword and phone, while toString writes all five fields. In
 * both, null values become empty strings and values are appended without escaping.
 */
package com.landetor.bean;

public class KeyService {
	private String sid;//小区服务id
	private String xqName;//小区名
	private String xqServiceAdd; //小区服务器地址
	private String xqPassword;//密码
	private String phone;
	public String getSid() {
		return sid;
	}
	/**
	 * The parameter is named id but it is stored as sid, the key toString writes.
	 */
	public void setSid(String id) {
		this.sid = id;
	}
	public String getXqName() {
		return xqName;
	}
	public void setXqName(String xqName) {
		this.xqName = xqName;
	}
	public String getXqServiceAdd() {
		return xqServiceAdd;
	}
	public void setXqServiceAdd(String xqServiceAdd) {
		this.xqServiceAdd = xqServiceAdd;
	}
	public String getXqPassword() {
		return xqPassword;
	}
	public void setXqPassword(String xqPassword) {
		this.xqPassword = xqPassword;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * Only the password and phone are written. For example, xqPassword "p" and a null phone give
	 * {"xqPassword":"p","phone":""}.
	 */
	public String toStringForService(){
		StringBuffer bf=new StringBuffer();
		bf.append("{");
		bf.append("\"xqPassword\":\"").append(this.xqPassword==null?"":this.xqPassword).append("\",");
		bf.append("\"phone\":\"").append(this.phone==null?"":this.phone).append("\"");
		bf.append("}");
		return bf.toString();
	}
	public String toString(){
		StringBuffer bf=new StringBuffer();
		bf.append("{");
		bf.append("\"sid\":\"").append(this.sid==null?"":this.sid).append("\",");
		bf.append("\"xqName\":\"").append(this.xqName==null?"":this.xqName).append("\",");
		bf.append("\"xqServiceAdd\":\"").append(this.xqServiceAdd==null?"":this.xqServiceAdd).append("\",");
		bf.append("\"xqPassword\":\"").append(this.xqPassword==null?"":this.xqPassword).append("\",");
		bf.append("\"phone\":\"").append(this.phone==null?"":this.phone).append("\"");
		bf.append("}");
		return bf.toString();
	}
}
