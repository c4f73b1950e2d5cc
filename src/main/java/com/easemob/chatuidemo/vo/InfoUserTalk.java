/*
 * Holds a chat contact's id, nickname and photo address, built either directly through the
 * constructor or by parsing a JSON server reply with paser; setters let callers change any field
 * afterwards.
 */
package com.easemob.chatuidemo.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUserTalk {
	private String photo;//头像地址
	private String nickName;//昵称
	private String userId;//Id
	
	public InfoUserTalk(String userId,String nickName,String photo){
		this.photo=photo;
		this.nickName=nickName;
		this.userId=userId;
	}
	
	public InfoUserTalk(){
		
	}
	
	/**
	 * Returns null unless the reply's integer field result equals 1; a missing or non-integer
	 * result field, or a missing name, photo or id, throws JSONException instead.
	 */
	public static InfoUserTalk paser(String result)throws JSONException{
		JSONObject data = new JSONObject(result);
		
		 int st = data.getInt("result");
		 InfoUserTalk iu = null;
		 if(st==1){
			 iu=new InfoUserTalk();
			 // 用户信息在data字段中,缺少时抛出JSONException
			 data = data.getJSONObject("data");
				iu.nickName= data.getString("name");
				iu.photo= data.getString("photo");
				iu.userId= data.getString("id");
		 }
		
		
		return iu;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
