/* 替身(stand-in):环信聊天SDK的登录与消息。帐号和密码非空即可登录;消息只保存在内存中。 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private String currentUser;
	private String currentUserNick;
	private Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Any non-empty name and password succeed at once on the calling thread, with no server check
	 * as the Easemob SDK makes.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || "".equals(userName) || password == null || "".equals(password)) {
			callback.onError(-1, "用户名或密码为空");
			return;
		}
		currentUser = userName;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 加载本地会话:会话都在内存中 */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return currentUser != null;
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		conversations.clear();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage msg) {
		getConversation(msg.getTo()).addMessage(msg);
	}
}
