/*
 * Keeps chat login state in one process-wide instance. Every constructor call replaces the static
 * reference that getInstance returns, so a subclass such as DemoHXSDKHelper becomes the shared
 * helper just by being created. onInit stores the application context, and the id and password
 * setters decide what isLogined reports.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMContactManager;

import java.util.List;

/**
 * 聊天SDK的帮助类:保存登录帐号,同步好友
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper me = null;
	private Context appContext;
	private String hxId;
	private String password;
	private boolean isContactsSyncedWithServer = false;
	private boolean alreadyNotified = false;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public void onInit(Context context) {
		appContext = context;
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isLogined() {
		// Both values must be non-null; MyApplication.logout sets them to null, which turns this
		// false.
		return hxId != null && password != null;
	}

	/** 从服务器取好友列表 */
	public void asyncFetchContactsFromServer(EMValueCallBack<List<String>> callback) {
		// Calls onSuccess synchronously on the caller's thread; onError is never called here.
		callback.onSuccess(EMContactManager.getInstance().getContactUserNames());
	}

	public void notifyContactsSyncListener(boolean success) {
		isContactsSyncedWithServer = success;
	}

	/** 群组只在本地,总是已同步 */
	public boolean isGroupsSyncedWithServer() {
		return true;
	}

	public void notifyForRecevingEvents() {
		alreadyNotified = true;
	}
}
