/* 替身(stand-in):环信聊天SDK的会话,消息只保存在内存中。 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	void addMessage(EMMessage msg) {
		messages.add(msg);
	}
}
