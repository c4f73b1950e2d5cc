/*
 * Describes one door key from the server. It can be built from JSON object text or from a map that
 * already holds the same server keys. Both constructors translate the server's names to field
 * names: numVillage to xqId, customerName to xqName, numStore to buildName, numHouse to
 * buildNameOther, equipentNum to deviceSn, ret1 to ssid, ret2 to baseSsid and equipentKey to
 * keyPassword. phone is not read by either constructor and is filled only through its setter.
 */
package com.landetor.bean;

import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 这个类只为从服务器返回的钥匙结果集设置
 *  
 */
public class KeyInfor {
	
	/**
	 * Never set from server data; only setPhone fills it.
	 */
	private String phone;
	private String id;//钥匙id
	private String xqId;//小区id
	private String xqName;//小区名
	private String doorId;//门编号
	private String buildName;//楼宇/门店
	private String buildNameOther;//楼牌/门牌
	private String deviceId;//设备编号
	private String deviceSn;//设备的序列号
	/**
	 * Filled from the server keys ret1 and ret2 respectively.
	 */
	private String ssid, baseSsid;
	private String keyPassword;//钥匙密码
	private String startDate;//开始日期
	private String endDate;//结束日期
	private String ownerId;//"ownerId":"","ownerName":业主编号,业主名字
	private String ownerName;
	
	public KeyInfor(){
		
	}
	
	/**
	 * There is no catch. Unparseable text gives null from JSONValue.parse and then a
	 * NullPointerException. A non-object or a non-string value throws ClassCastException. Absent
	 * keys leave their fields null.
	 */
	public KeyInfor(String jsonStr){
			Object obj = JSONValue.parse(jsonStr);
			JSONObject obj2 = (JSONObject) obj;
			this.id = (String) obj2.get("id");
			this.xqId = (String) obj2.get("numVillage");
			this.xqName = (String) obj2.get("customerName");
			this.doorId = (String) obj2.get("doorId");
			this.buildName = (String) obj2.get("numStore");
			this.buildNameOther = (String) obj2.get("numHouse");
			this.deviceId = (String) obj2.get("deviceId");
			this.deviceSn = (String) obj2.get("equipentNum");
			// ret1 goes to ssid and ret2 to baseSsid. The map constructor uses the same pairing,
			// so a rename must be made in both places.
			this.ssid = (String) obj2.get("ret1");
			this.baseSsid = (String) obj2.get("ret2");
			this.keyPassword = (String) obj2.get("equipentKey");
			this.startDate = (String) obj2.get("startDate");
			this.endDate = (String) obj2.get("endDate");
			this.ownerId=(String) obj2.get("ownerId");
			this.ownerName=(String) obj2.get("ownerName");
	}
	/**
	 * id, numVillage and doorId go through toString, so they may hold numbers (an Integer 12
	 * becomes "12") but must be present, or a NullPointerException follows. Every other entry is
	 * cast to String: a missing entry stays null and a non-string entry throws ClassCastException.
	 */
	public KeyInfor(HashMap<String,Object> map){
			this.id=map.get("id").toString();
			this.xqId=map.get("numVillage").toString();
			this.xqName=(String) map.get("customerName");
			this.doorId=map.get("doorId").toString();
			this.buildName=(String) map.get("numStore");
			this.buildNameOther=(String) map.get("numHouse");
			this.deviceId=(String) map.get("deviceId");
			this.deviceSn=(String) map.get("equipentNum");
			this.ssid=(String) map.get("ret1");
			this.baseSsid=(String) map.get("ret2");
			this.keyPassword=(String) map.get("equipentKey");
			this.startDate=(String) map.get("startDate");
			this.endDate=(String) map.get("endDate");
			this.ownerId=(String) map.get("ownerId");
			this.ownerName=(String) map.get("ownerName");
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
	public String getDeviceSn() {
		return deviceSn;
	}
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getXqName() {
		return xqName;
	}
	public void setXqName(String xqName) {
		this.xqName = xqName;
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
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	

}
