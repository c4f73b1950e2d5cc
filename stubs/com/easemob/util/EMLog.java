/* 替身(stand-in):环信聊天SDK的日志,交给android.util.Log。 */
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
