/*
 * Holds one friend record parsed from server JSON, or an error code when there is no input. The
 * string constructor reads only the first element of a JSON array and copies its "id", "nickName"
 * and "portrait" strings. Every other field is filled only through setters. The result fields are
 * set only on the empty-input path, so after a successful parse getResult() returns null.
 */
package com.landetor.bean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类只为从服务器返回的好友结果集设置
 * 
 */
public class FriendsResultData {
	private String friends_id;
	private String friendName;
	private String Portrait;
	private String result;//结果
	private String resultReason;//失败原因
	
	
	private List<HashMap<String,Object>> resultList;
	
	public FriendsResultData(){
		
	}
	
	/**
	 * Null or empty text sets result "1000" with a reason text instead of throwing. Malformed
	 * JSON, an empty array or a missing key throws JSONException from org.json to the caller.
	 */
	public FriendsResultData(String jsonStr) throws JSONException{
		if(jsonStr==null||"".equals(jsonStr)){
			this.result="1000";
			this.resultReason="数据异常";
			this.resultList=null;
		}else{

            JSONArray jsonArray=new JSONArray(jsonStr);
            // Only element 0 is read, and any further elements are ignored. For example,
            // [{"id":"7","nickName":"n","portrait":"p"},{...}] gives friends_id "7".
            JSONObject jsonObject=jsonArray.getJSONObject(0);
            this.friends_id=jsonObject.getString("id");
            this.friendName=jsonObject.getString("nickName");
            this.Portrait=jsonObject.getString("portrait");
		}	
	}

	public String getResult() {
		return result;
	}

	public String getFriends_id() {
		return friends_id;
	}

	public void setFriends_id(String friends_id) {
		this.friends_id = friends_id;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultReason() {
		return resultReason;
	}

	public void setResultReason(String resultReason) {
		this.resultReason = resultReason;
	}

	public List<HashMap<String, Object>> getResultList() {
		return resultList;
	}

	public void setResultList(List<HashMap<String, Object>> resultList) {
		this.resultList = resultList;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getPortrait() {
		return Portrait;
	}

	public void setPortrait(String portrait) {
		Portrait = portrait;
	}
	
	
	
	

}
