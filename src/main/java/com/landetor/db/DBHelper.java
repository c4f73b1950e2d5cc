/*
 * Stores operation records in the local KeyDB and uploads pending ones to the server. As a thread,
 * run opens the database, saves the optional record, uploads one batch when a network is
 * available, then closes the database. upLoad does the same upload on the caller's thread and
 * leaves the database open. Rows leave the local queue once the server answers "true".
 */
package com.landetor.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landetor.activity.R;
import com.landetor.app.MyApplication;
import com.landetor.bean.OptMsg;
import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.simple.JSONArray;

public class DBHelper extends Thread{
	private Context context;
	private KeyDB db;
	private OptMsg msg;
	
	public DBHelper(Context _context){
		this.context = _context;
	}
	public DBHelper(Context _context,OptMsg _msg){
		this.context = _context;
		this.msg = _msg;
	}
	
	@Override
	public void run(){
		db = new KeyDB(context);
		if(this.msg != null){
			db.saveOptMsg(msg);
		}
		if(isNetworkConnected(context)){
			exec();
		}
		db.close();
	}
	
	public void upLoad(){
		if(db == null){
			db = new KeyDB(context);
		}
		if(isNetworkConnected(context)){
			exec();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private int exec(){
		List<OptMsg> list = db.getOptMsg();
		int result = 0;
		if(list!= null && list.size()>0){
			String json = JSONArray.toJSONString(list);
			System.out.println(json);
			String main_url = context.getResources().getString(R.string.url_app);
			String session = ((MyApplication)context).getSessionId();
			StandardResultData resData = HttpUtil.standardJsonHttpRequest(main_url + "/"+"saveOpenMsg.htm", json,session );
			String r = resData.getResult();
			if("true".equals(r)){
				Calendar c = Calendar.getInstance();
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
				String d = f.format(c.getTime());
				// Each uploaded row goes through updOptMsg, which deletes it by _id, so it is not
				// sent again.
				for(OptMsg msg : list){
					db.updOptMsg(msg.getId(), "Y", d);
				}
				result = list.size();
			}else{
				result = -1;
			}
		}
		return result;
	}
	
	/**
	   * 判断网络情况 
	   * 
	   * @param context 上下文
	   * @return @see 真表示网络已经连接 
	   */  
	  public static boolean isNetworkConnected(Context context) {  
	    if (context != null) {  
	      try {  
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
	            .getApplicationContext().getSystemService(  
	                Context.CONNECTIVITY_SERVICE);  
	        if (mConnectivityManager != null) {  
	        	NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
	          // A null context, a missing manager, no active network or any exception all give
	          // false.
	          if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {  
	            return true;  
	          }  
	        }  
	      } catch (Exception e) {  
	        return false;  
	      }  
	    }  
	    return false;  
	  }  
}
