/*
 * Reacts to received broadcasts: on boot completion it starts OpenService, and for any broadcast,
 * while the screen is locked, it opens DialogActivity as a new task.
 */
package com.landetor.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.landetor.activity.DialogActivity;

/**
 * 此类用来监听开机启动广播
 * 
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent mBootIntent = new Intent(context, OpenService.class);
			mBootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(mBootIntent);
		}
		Log.d("接受者", intent.getAction());
		KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Checked on every broadcast, not only boot, since the boot branch above does not return.
		if (km.inKeyguardRestrictedInputMode()) {
			Intent mBootIntent = new Intent(context, DialogActivity.class);// 锁屏跳转到自定义界面
			mBootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.d("发送到DialogActivity", "6666666666666666666");
			context.startActivity(mBootIntent);
		}
	}
}
