/*
 * Stores one account's data in a private SharedPreferences file named from the login name plus
 * "_saveUser". It holds a comma-wrapped list of community ids under "_XqAllId", a JSON array of
 * key records per id under "<id>_XqKeys", connect info per key under "<id>_<keyId>_KeyConn", the
 * account name, and a share count. The key arrays of listed ids are parsed into an in-memory list
 * of KeyInfor beans and a wifi lookup map. initAllKeys drops and optionally rebuilds both caches
 * after key tables change. Every write commits at once through the one shared editor.
 */
package com.landetor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.landetor.bean.KeyConnectInfor;
import com.landetor.bean.KeyInfor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/**
 * 用户业务信息SP
 */
@SuppressLint("DefaultLocale")
public class SharePreferenceUtil {
	
	private SharedPreferences sp;
	/**
	 * Created once in the constructor and reused by every setter, each of which commits
	 * immediately.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Cache of parsed key beans; it is null after initAllKeys until getAllKeys or getAllKeyBean
	 * fills it.
	 */
	private List<KeyInfor> keys;
	/**
	 * Only presence matters here: every stored value is "1".
	 */
	private HashMap<String,String> keysWifi;
	/**
	 * When true, initAllKeys rebuilds the caches straight away; getAllKeys sets it back to true,
	 * so later invalidations rebuild eagerly.
	 */
	private boolean isGetAll=true;//是否要上提前所有数据到keys
	
	@SuppressLint("CommitPrefEdits")
	public SharePreferenceUtil(Context context, String loginName) {
		sp = context.getSharedPreferences(loginName + "_" + "saveUser", Context.MODE_PRIVATE);
		editor=sp.edit();
		setMyPhone(loginName);
		initAllKeys();
	}
	@SuppressLint("CommitPrefEdits")
	public SharePreferenceUtil(Context context,String loginName,boolean isAll) {
		sp = context.getSharedPreferences(loginName + "_" + "saveUser", Context.MODE_PRIVATE);
		editor=sp.edit();
		setMyPhone(loginName);
		// Whatever isAll holds, this constructor defers loading, so keys stays null until
		// getAllKeys is called.
		this.isGetAll=false;
		initAllKeys();
	}
		
	
	//移除当前用户所有服务器端数据
	public void removeServerInfo(){
		// clear() also wipes "MyPhone", so the account name is read first and written back
		// afterwards.
		String myPhone=getMyPhone();
		editor.clear();
		editor.commit();
		setMyPhone(myPhone);
		
		// Drops the caches without parsing, since the data was just cleared, then restores eager
		// mode.
		isGetAll=false;
		initAllKeys();
		isGetAll=true;
	}
	
	/**
	 * 增加一条社区id(小区id)
	 * @param xqId
	 */
	public void addXqidNorep(String xqId){
		// Ids are kept as ",a,b," so any id can be matched as ",id,". Example: with nothing
		// stored, adding 7 gives ",7,"; adding 9 gives ",7,9,"; adding 7 again finds ",7," and
		// writes nothing.
		String idsStr=sp.getString("_XqAllId", null);
		if(idsStr==null||"".equals(idsStr.trim())||",".equals(idsStr.trim())){
			editor.putString("_XqAllId", "," +xqId+",");
			editor.commit();
		}else if(idsStr.indexOf(","+xqId+",")==-1){
			editor.putString("_XqAllId", idsStr+xqId+",");
			editor.commit();
		}
		
	}
	public String[] getXqid(){
		String ids=sp.getString("_XqAllId", null);	
		// A trimmed length of 2 or less holds no id. Otherwise the outer commas are cut, so
		// ",7,9," becomes "7,9" and splits to ["7","9"].
		if(ids==null||ids.trim().length()<=2)
			return null;
		String idsStr=ids.substring(1, ids.length()-1);
		return idsStr.split(",");
		
	}
	/**
	 * 删除一条社区id(小区id)
	 * @param xqId
	 */
	public void removeXqid(String xqId){
		String ids=sp.getString("_XqAllId", null);
		if(ids==null||"".equals(ids.trim())||",".equals(ids.trim())){
			editor.remove("_XqAllId");
			editor.commit();
		}else{
			// Example: removing 7 from ",7,9," gives ",9,"; removing the last id leaves ",", which
			// deletes the entry.
			String newIds=ids.replace(","+xqId+",", ",");
			if(",".equals(newIds.trim())){
				editor.remove("_XqAllId");
			}
			else
				editor.putString("_XqAllId", newIds);
			editor.commit();
		}
		
	}
	/**
	 * 设置社区小区对应的key表 
	 * xqId key信息
	 * xqKeys[{id: id,xq_id:xqId,ssid: ssid ,password:password},{......}]
	 * @param xqId
	 * @param xqKeys
	 */
	public void setXqKeysInfor(String xqId,String xqKeys){
		// This also clears the old table's connect entries and rebuilds the cache once before the
		// new table is written. The id is not added to "_XqAllId" here, and getAllKeyBean reads
		// only listed ids.
		removeXqKeysInfor(xqId);
		editor.putString(xqId+"_XqKeys", xqKeys);
		editor.commit();
		initAllKeys();
	}
	/**
	 * 获取社区小区对应的key表
	 * @param xqId社区小区
	 * @return
	 */
	public String getKeysInfor(String xqId){
		return sp.getString(xqId+"_XqKeys", null);
	}
	/**
	 * 获取某个指定的key表
	 * @param xqId
	 * @param keyId
	 * @return null-则没有找到
	 */
	public KeyInfor getOneKey(String xqId,String keyId){
		KeyInfor infor=null;
		String keysInfor=sp.getString(xqId+"_XqKeys", null);
		if(keysInfor==null||"".equals(keysInfor.trim()))
			return infor;
		// json-simple's JSONObject is a HashMap, so each array element is cast to a map; the first
		// record whose "id" string equals keyId is returned.
		JSONArray obj=(JSONArray) JSONValue.parse(keysInfor);
		for(int i=0;i<obj.size();i++){
			HashMap<String,Object> m=(HashMap<String, Object>) obj.get(i);
			if(keyId.equals(m.get("id").toString())){
				infor=new KeyInfor(m);
				break;
			}
		}
		
		
		return infor;
	}
	/**
	 * 获取所有key对应的bean
	 * @return
	 */
	private List<KeyInfor> getAllKeyBean(){
		String[] xqids=getXqid();
		// Both caches are rebuilt from scratch across the listed ids in order; ids with no stored
		// table are skipped.
		keysWifi=new HashMap<String,String>();
		keys= new ArrayList<KeyInfor>();
		if(xqids!=null){
			//获得所有key的钥匙bean信息
			for(String xqid:xqids){
				String keysInfor=sp.getString(xqid+"_XqKeys", null);
				if(keysInfor==null||"".equals(keysInfor.trim()))
					continue ;
				JSONArray obj=(JSONArray) JSONValue.parse(keysInfor);
				for(int i=0;i<obj.size();i++){
					HashMap<String,Object> m=(HashMap<String, Object>) obj.get(i);
					KeyInfor k=new KeyInfor(m);
					keys.add(k);
					// Example: base ssid "ab" and ssid "Cd" give "AB_CD_WIFIINFOR"; upper-casing
					// makes getWifiBySsid match regardless of case.
					keysWifi.put((k.getBaseSsid()+"_"+k.getSsid()).toUpperCase()+"_WIFIINFOR", "1");
				}
				
			}
		}
		return keys;
	}
	public int getKeySCount(){
		// Returns 0 while the cache has not been built.
		return keys!=null?keys.size():0;
	}
	/**
	 * 获取所有key的bean
	 * @return
	 */
	public List<KeyInfor> getAllKeys(){
		this.isGetAll=true;
		// An empty cache is treated like a missing one, so a user with no keys re-reads and
		// re-parses storage on each call.
		if(keys==null||keys.isEmpty())
			getAllKeyBean();
		return keys;
	}
	private void initAllKeys(){
		keys=null;
		keysWifi=null;
		if(isGetAll)
			getAllKeys();
	}
	/**
	 * 删除指定社区对应key表  同时删除key属性 
	 * @param xqId
	 */
	public void removeXqKeysInfor(String xqId){
		//删除指定key属性
		String keysInfor=sp.getString(xqId+"_XqKeys", null);
		if(keysInfor!=null&&!"".equals(keysInfor.trim())){
			JSONArray obj=(JSONArray) JSONValue.parse(keysInfor);
			for(int i=0;i<obj.size();i++){
				KeyInfor k=new KeyInfor((HashMap<String, Object>) obj.get(i));
				// Connect entries of every key in the old table are removed before the table
				// itself.
				editor.remove(xqId+"_"+k.getId()+"_KeyConn");
			}
		}
		//删除key表
		editor.remove(xqId+"_XqKeys");
		
		editor.commit();
		initAllKeys();
	}
	
	/**
	 * 设置指定社区的key属性
	 * @param keyConn
	 */
	public void setXqKeyDefConnectInfor(KeyConnectInfor keyConn){
		// getXqKeyDefConnectInfor passes this stored toString() text back to the KeyConnectInfor
		// String constructor.
		editor.putString(keyConn.getXqId()+"_"+keyConn.getKeyId()+"_KeyConn", keyConn.toString());
		editor.commit();
	}
	/**
	 * 获取指定社区的key属性
	 * @param xqId
	 * @param keyId
	 * @return
	 */
	public KeyConnectInfor getXqKeyDefConnectInfor(String xqId,String keyId){
		String res=sp.getString(xqId+"_"+keyId+"_KeyConn", null);
		if(res!=null)
			return new KeyConnectInfor(res);
		else
			return null;
		
	}
	/**
	 * 根据ssid取key对应wifi
	 * @param bassid
	 * @param ssid
	 * @return
	 */
	public String getWifiBySsid(String bassid,String ssid){
		// Null while the cache is deferred; otherwise "1" for a known key's wifi, or null.
		if(keysWifi==null)
			return null;
		return  keysWifi.get((bassid+"_"+ssid).toUpperCase()+"_WIFIINFOR");
	}

	//记录当前帐号
	private void setMyPhone(String myPhone){
		editor.putString("MyPhone",myPhone);
		editor.commit();
	}
	/**
	 * 获取当前帐号
	 * @return
	 */
	public String getMyPhone(){
		// Returns an empty string when no account was ever stored.
		return sp.getString("MyPhone","");
	}
	
	public void setShareCnt(int shareCnt){
		editor.putInt("_ShareCnt",shareCnt);
		editor.commit();
	}
	public int getShareCnt(){
		return sp.getInt("_ShareCnt",0);
	}
}
