/* 替身(stand-in):环信聊天SDK的好友管理,好友来自替身数据文件(stubs/xiaozhi-data.json)的contacts。 */
package com.easemob.chat;

import com.landetor.standin.StandInData;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public List<String> getContactUserNames() {
		JSONObject contacts = (JSONObject) StandInData.load().get("contacts");
		List<String> names = (List<String>) contacts.get(EMChatManager.getInstance().getCurrentUser());
		return names == null ? new ArrayList<String>() : new ArrayList<String>(names);
	}
}
