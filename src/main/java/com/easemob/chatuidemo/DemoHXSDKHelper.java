/*
 * Chat helper subclass that adds an in-memory contact map, which MyApplication replaces, or clears
 * with null on logout.
 */
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
	/** 内存中的好友列表 */
	private Map<String, User> contactList;

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
