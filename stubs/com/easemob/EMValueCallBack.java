/* 替身(stand-in):环信聊天SDK的带值回调。 */
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
