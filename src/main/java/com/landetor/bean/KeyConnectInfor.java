/*
 * Carries the connection details of a key: area id, key id, two SSIDs, host and destination id.
 * The string constructor reads them from a JSON object and toString writes them back. Both
 * directions use the same key names. All six fields are plain strings with setters, so an object
 * can also be built empty and filled in.
 */
package com.landetor.bean;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 这个类只为从服务器返回的钥匙结果集设置
 * 
 */
public class KeyConnectInfor {
	private String xqId;
	private String keyId;
	private String baseSsid;
	private String ssid;
	private String host;
	private String dstid;
	
	public KeyConnectInfor(){
		
	}
	/**
	 * There is no catch here. Text that does not parse gives null and then a NullPointerException.
	 * A non-object or a non-string value throws ClassCastException. A key that is absent just
	 * leaves its field null.
	 */
	public KeyConnectInfor(String jsonStr){
			Object obj = JSONValue.parse(jsonStr);
			JSONObject obj2 = (JSONObject) obj;
			this.xqId = (String) obj2.get("xqId");
			this.keyId = (String) obj2.get("keyId");
			this.baseSsid = (String) obj2.get("baseSsid");
			this.ssid = (String) obj2.get("ssid");
			this.host = (String) obj2.get("host");
			this.dstid = (String) obj2.get("dstid");
	}

	public String getXqId() {
		return xqId;
	}

	public void setXqId(String xqId) {
		this.xqId = xqId;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getBaseSsid() {
		return baseSsid;
	}

	public void setBaseSsid(String baseSsid) {
		this.baseSsid = baseSsid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getDstid() {
		return dstid;
	}

	public void setDstid(String dstid) {
		this.dstid = dstid;
	}
	
	public String toString(){
		StringBuffer bf=new StringBuffer();
		bf.append("{");
		// xqId and keyId are always written, as empty strings when null, so the comma after xqId
		// is unconditional. Each optional field below carries its own leading comma and is left
		// out entirely when null.
		bf.append("\"xqId\":\"").append(JSONValue.escape(this.xqId==null?"":this.xqId)).append("\",");
		bf.append("\"keyId\":\"").append(JSONValue.escape(this.keyId==null?"":this.keyId)).append("\"");
		if(this.baseSsid!=null)
		bf.append(",\"baseSsid\":\"").append(JSONValue.escape(this.baseSsid)).append("\"");
		if(this.ssid!=null)
		bf.append(",\"ssid\":\"").append(JSONValue.escape(this.ssid)).append("\"");
		if(this.host!=null)
		bf.append(",\"host\":\"").append(JSONValue.escape(this.host)).append("\"");
		if(this.dstid!=null)
		bf.append(",\"dstid\":\"").append(JSONValue.escape(this.dstid)).append("\"");
		
		bf.append("}");
		return bf.toString();
	}

	
	
	
	

}
