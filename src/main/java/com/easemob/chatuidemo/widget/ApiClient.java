/*
 * Builds configured xUtils HTTP clients and offers two helpers: an asynchronous GET and pulling an
 * error message out of a JSON reply. Each call to getHttpUtils creates a new client, and the
 * static cookie store, once a caller has set it, is attached to every client so requests share
 * session cookies.
 */
package com.easemob.chatuidemo.widget;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	public static CookieStore cookie = null;
	public static HttpUtils getHttpUtils(){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(10);
		
		httpUtils.configResponseTextCharset("utf-8");
		// While cookie is null the client keeps its default cookie handling.
		if(cookie!=null){
			httpUtils.configCookieStore(cookie);
		}
		return httpUtils;
	}
	
	
	public static void httpGet(String url){
		HttpUtils http = getHttpUtils();
		http.send(HttpRequest.HttpMethod.GET, 
				url,
			    new RequestCallBack<String>(){
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			        	try{
			        		JSONObject jo = new JSONObject(responseInfo.result);
			        		jo.getInt("result");
			        	}catch(JSONException e){
			        		
			        	}
			        }

			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	
			        }
			});
	}	

	/**
	 * Returns the reply's message string, or an empty string when the text is not JSON or has no
	 * message field.
	 */
	public static String jsonError(String result){
		String error_message = "";
		try{
    		JSONObject jo = new JSONObject(result);
    		error_message = jo.getString("message");
    	}catch(JSONException e){
    		error_message = "";
    	}
    	return error_message;
	}
	
	
	
}
