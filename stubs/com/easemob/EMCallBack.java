/* 替身(stand-in):环信聊天SDK的回调,只有本应用调用的成员。 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
