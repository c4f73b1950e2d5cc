/* 替身(stand-in):环信聊天SDK的群组管理;群组不在本替身之内。 */
package com.easemob.chat;

/**
 * loadAllGroups does nothing here, where the SDK loads the stored groups into memory.
 */
public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** 加载本地群组:替身没有群组 */
	public void loadAllGroups() {
	}
}
