/*
 * Application object shared by all screens. onCreate prepares the key database and registers a
 * DemoHXSDKHelper as the chat helper singleton. The rest holds process-wide state: the activities
 * that exit() finishes, the per-account preference helper, the session id, cached profile data,
 * and chat login fields passed on to HXSDKHelper. The chat setters depend on onCreate having
 * created the helper first.
 */
package com.landetor.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.utils.AppContext;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.vo.InfoUserTalk;
import com.landetor.db.KeyDB;
import com.landetor.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用程序:管理Activity、当前帐号、会话
 */
public class MyApplication extends AppContext {
	/** 当前用户的聊天昵称 */
	public static String currentUserNick = "";

	private List<Activity> activityList = new ArrayList<Activity>();
	private SharePreferenceUtil util;
	private String sessionId;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance casts this same field, so it returns this object once onCreate has run.
		instance = this;
		KeyDB db = new KeyDB(this);
		// KeyDB is opened only for create() and closed right after.
		db.create();
		db.close();
		// Construction alone makes this the object that HXSDKHelper.getInstance returns; onInit
		// then stores this application as its context.
		new DemoHXSDKHelper().onInit(this);
	}

	public static MyApplication getInstance() {
		return (MyApplication) instance;
	}

	/** 将Activity加入管理器 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 退出:关闭所有加入管理器的Activity */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the finished references so that a later exit does not finish them again.
		activityList.clear();
	}

	/** 当前帐号的SP,没有时按保存的帐号创建 */
	public SharePreferenceUtil getUtil() {
		if (util == null) {
			// On first use the helper is built from the saved XMPP_USERNAME, or from "" when none
			// is saved.
			setCurrentUserUtil(getSharedPreferences("login_preferences", MODE_PRIVATE).getString("XMPP_USERNAME", ""));
		}
		return util;
	}

	public void setCurrentUserUtil(String userName) {
		util = new SharePreferenceUtil(this, userName);
	}

	public void setCurrentUserUtil(String userName, boolean isAll) {
		util = new SharePreferenceUtil(this, userName, isAll);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		// Held only in memory, so it stays null after a process restart until set again; switching
		// user sets it to null.
		this.sessionId = sessionId;
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 本地缓存的个人信息 */
	public static InfoUserTalk getUserInfo(Context context) {
		// Missing values come back as empty strings, so a profile object is returned even if
		// nothing was saved.
		SharedPreferences sp = context.getSharedPreferences("xiaozhi", 0);
		return new InfoUserTalk(sp.getString("userId", ""), sp.getString("nickName", ""), sp.getString("photo", ""));
	}

	public static void saveUserInfo(InfoUserTalk info, Context context) {
		context.getSharedPreferences("xiaozhi", 0).edit().putString("userId", info.getUserId())
				.putString("nickName", info.getNickName()).putString("photo", info.getPhoto()).commit();
	}

	/*************微聊************************/
	public void setUserName(String userName) {
		HXSDKHelper.getInstance().setHXId(userName);
	}

	public void setPassword(String password) {
		HXSDKHelper.getInstance().setPassword(password);
	}

	/**
	 * The cast inside relies on onCreate having installed a DemoHXSDKHelper as the helper
	 * instance.
	 */
	public void setContactList(Map<String, User> contactList) {
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(contactList);
	}

	/** 退出聊天登录 */
	public void logout(EMCallBack callback) {
		// Clearing the id and password first makes isLogined false before the SDK logout starts.
		setUserName(null);
		setPassword(null);
		setContactList(null);
		EMChatManager.getInstance().logout(callback);
	}
}
