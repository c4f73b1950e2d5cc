/* 替身(stand-in):环信聊天SDK的文字消息。 */
package com.easemob.chat;

public class EMMessage {
	private String to;
	private String text;

	public static EMMessage createTxtSendMessage(String content, String to) {
		EMMessage msg = new EMMessage();
		msg.text = content;
		msg.to = to;
		return msg;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
