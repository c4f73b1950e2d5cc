/*
 * Message envelope sent as JSON. The string constructor parses srcid, dstid, cmd and content with
 * json-simple and records in isRight whether the parse succeeded. toString writes the object back
 * as JSON text. seqid, nowdate and enddate are never read by the parser; they are set only through
 * setters and written out by toString. Callers should check isRight() before trusting the fields
 * of a parsed message.
 */
package com.landetor.bean;

import android.annotation.SuppressLint;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 通信的数据类型
 * 
 *
 */
public class FtData {
	private String seqid;
	private String enddate;
	private String nowdate;
	private boolean isRight;
	private String srcid;
	private String dstid;
	private Integer cmd;
	private String content;
	/**
	 * A message built empty counts as valid until a failed parse says otherwise.
	 */
	public FtData(){
		this.isRight=true;
	}
	@SuppressLint("UseValueOf")
	public FtData(String jsonStr){
	    // Any failure is caught and sets isRight to false: text that is not a JSON object, a
	    // missing cmd (null.toString), a non-numeric cmd, or a non-string srcid. Fields assigned
	    // before the failure keep their values. For example, {"srcid":"a","cmd":"x"} leaves srcid
	    // "a" and isRight false.
	    try{
	    	Object obj=JSONValue.parse(jsonStr);
	    	JSONObject obj2=(JSONObject)obj;
	    	this.srcid=(String) obj2.get("srcid");
	    	this.dstid=(String) obj2.get("dstid");
	    	// cmd goes through toString, so both the JSON number 5 (a Long in json-simple) and the
	    	// string "5" give 5. A value such as 5.5 fails Integer parsing.
	    	this.cmd=new Integer(obj2.get("cmd").toString());
	    	this.content=(String) obj2.get("content");
	    	this.isRight=true;
	    }catch(Exception e){
	    	//解析异常
	    	this.isRight=false;
	    }
	}
	public String getSeqid() {
		return seqid;
	}
	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getNowdate() {
		return nowdate;
	}
	public void setNowdate(String nowdate) {
		this.nowdate = nowdate;
	}
	public boolean isRight() {
		return isRight;
	}

	public String getSrcid() {
		return srcid;
	}
	public void setSrcid(String srcid) {
		this.srcid = srcid;
	}
	public String getDstid() {
		return dstid;
	}
	public void setDstid(String dstid) {
		this.dstid = dstid;
	}
	public Integer getCmd() {
		return cmd;
	}
	public void setCmd(Integer cmd) {
		this.cmd = cmd;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String toString(){
		StringBuffer bf=new StringBuffer();
		bf.append("{");
		// srcid and dstid are always written, as empty strings when null. cmd is written unquoted,
		// or as the literal null.
		bf.append("\"srcid\":\"").append(JSONValue.escape(this.srcid==null?"":this.srcid)).append("\",");
		bf.append("\"dstid\":\"").append(JSONValue.escape(this.dstid==null?"":this.dstid)).append("\",");
		bf.append("\"cmd\":").append(this.cmd==null?"null":this.cmd);
		if(this.seqid!=null){
		bf.append(",\"seqid\":\"").append(JSONValue.escape(this.seqid)).append("\"");
		}
		if(this.nowdate!=null){
		bf.append(",\"nowdate\":\"").append(JSONValue.escape(this.nowdate)).append("\"");
		}
		if(this.enddate!=null){
			// Hyphens are removed before writing, so "YYYY-MM-DD" is sent as "YYYYMMDD". The
			// stored field keeps its hyphens.
			String ed=this.enddate.replaceAll("-", "");
		bf.append(",\"enddate\":\"").append(JSONValue.escape(ed)).append("\"");
		}
		if(this.content!=null){
		bf.append(",\"content\":\"").append(JSONValue.escape(this.content)).append("\"");
		}
		bf.append("}");
		return bf.toString();
	}
	
}
