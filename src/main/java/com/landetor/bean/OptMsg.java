/*
 * Records one operation done with a key: the key's area, owner, door, device and Wi-Fi details,
 * the operation's time, type and result, a remark, and upload-tracking fields. It is filled only
 * through setters. toString writes it as a flat JSON object of string values. needUp, upResult and
 * upDate are held in memory only; toString never writes them.
 */
package com.landetor.bean;

import org.json.simple.JSONValue;

public class OptMsg {
	private String id;
	private String xqId;//小区id
	private String xqName;//小区名
	private String ownerId;//"ownerId":"","ownerName":业主编号,业主名字
	private String ownerName;
	private String phone;
	private String doorId;//门编号
	private String buildName;//楼宇/门店
	private String buildNameOther;//楼牌/门牌
	private String deviceId;//设备编号
	private String deviceSn;//设备的序列号
	private String ssid;
	private String baseSsid;
	private String keyPassword;
	/**
	 * Stored and written exactly as given, with no date parsing or formatting.
	 */
	private String optDateTime;
	private String optType;
	private String optResult;
	private String remark;
	/**
	 * None of these three is written by toString, so the serialized text does not carry upload
	 * status.
	 */
	private String needUp;
	private String upResult;
	private String upDate;
	
	/**
	 * Each of the eighteen written fields is always present and quoted, with null turned into ""
	 * and the value passed through JSONValue.escape. For example, a null id and the remark a"b
	 * give "id":"" and "remark":"a\"b".
	 */
	public String toString(){
		StringBuffer buf=new StringBuffer("{");
		buf.append("\"id\":\"").append(JSONValue.escape(this.id==null?"":this.id)).append("\",");
		buf.append("\"xqId\":\"").append(JSONValue.escape(this.xqId==null?"":this.xqId)).append("\",");
		buf.append("\"xqName\":\"").append(JSONValue.escape(this.xqName==null?"":this.xqName)).append("\",");
		buf.append("\"ownerId\":\"").append(JSONValue.escape(this.ownerId==null?"":this.ownerId)).append("\",");
		buf.append("\"ownerName\":\"").append(JSONValue.escape(this.ownerName==null?"":this.ownerName)).append("\",");
		buf.append("\"phone\":\"").append(JSONValue.escape(this.phone==null?"":this.phone)).append("\",");
		buf.append("\"doorId\":\"").append(JSONValue.escape(this.doorId==null?"":this.doorId)).append("\",");
		buf.append("\"buildName\":\"").append(JSONValue.escape(this.buildName==null?"":this.buildName)).append("\",");
		buf.append("\"buildNameOther\":\"").append(JSONValue.escape(this.buildNameOther==null?"":this.buildNameOther)).append("\",");
		buf.append("\"deviceId\":\"").append(JSONValue.escape(this.deviceId==null?"":this.deviceId)).append("\",");
		buf.append("\"deviceSn\":\"").append(JSONValue.escape(this.deviceSn==null?"":this.deviceSn)).append("\",");
		buf.append("\"ssid\":\"").append(JSONValue.escape(this.ssid==null?"":this.ssid)).append("\",");
		buf.append("\"baseSsid\":\"").append(JSONValue.escape(this.baseSsid==null?"":this.baseSsid)).append("\",");
		// The key password is included in the output text like any other field.
		buf.append("\"keyPassword\":\"").append(JSONValue.escape(this.keyPassword==null?"":this.keyPassword)).append("\",");
		buf.append("\"optDateTime\":\"").append(JSONValue.escape(this.optDateTime==null?"":this.optDateTime)).append("\",");
		buf.append("\"optType\":\"").append(JSONValue.escape(this.optType==null?"":this.optType)).append("\",");
		buf.append("\"optResult\":\"").append(JSONValue.escape(this.optResult==null?"":this.optResult)).append("\",");
		// The last entry has no trailing comma. Adding a field after remark means adding the comma
		// here.
		buf.append("\"remark\":\"").append(JSONValue.escape(this.remark==null?"":this.remark)).append("\"");
		buf.append("}");
		return buf.toString();
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getXqId() {
		return xqId;
	}
	public void setXqId(String xqId) {
		this.xqId = xqId;
	}
	public String getXqName() {
		return xqName;
	}
	public void setXqName(String xqName) {
		this.xqName = xqName;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDoorId() {
		return doorId;
	}
	public void setDoorId(String doorId) {
		this.doorId = doorId;
	}
	public String getBuildName() {
		return buildName;
	}
	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}
	public String getBuildNameOther() {
		return buildNameOther;
	}
	public void setBuildNameOther(String buildNameOther) {
		this.buildNameOther = buildNameOther;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceSn() {
		return deviceSn;
	}
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getBaseSsid() {
		return baseSsid;
	}
	public void setBaseSsid(String baseSsid) {
		this.baseSsid = baseSsid;
	}
	public String getKeyPassword() {
		return keyPassword;
	}
	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}
	public String getOptDateTime() {
		return optDateTime;
	}
	public void setOptDateTime(String optDateTime) {
		this.optDateTime = optDateTime;
	}
	public String getOptType() {
		return optType;
	}
	public void setOptType(String optType) {
		this.optType = optType;
	}
	public String getOptResult() {
		return optResult;
	}
	public void setOptResult(String optResult) {
		this.optResult = optResult;
	}
	/**
	 * needUp is read and written only through this getter and its setter; nothing in this class
	 * interprets its value.
	 */
	public String getNeedUp() {
		return needUp;
	}
	public void setNeedUp(String needUp) {
		this.needUp = needUp;
	}
	
	public String getUpResult() {
		return upResult;
	}

	public void setUpResult(String upResult) {
		this.upResult = upResult;
	}

	/**
	 * upDate is kept as given, like optDateTime, and is left out of toString.
	 */
	public String getUpDate() {
		return upDate;
	}
	public void setUpDate(String upDate) {
		this.upDate = upDate;
	}
}
