/*
 * Tab host that loads KeyActivity, KeysListActivity and SetMainActivity as three tabs. It
 * registers itself with MyApplication so that exit() can finish it along with the other tracked
 * screens. The two dialog methods are for other screens to call: one switches account and one
 * quits.
 */
package com.landetor.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.landetor.app.MyApplication;

/**
 * 主界面:开门、钥匙、设置三个标签
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// Each tab's content is a full activity started from an Intent; the tags key, keys and set
		// identify the tabs.
		tabHost.addTab(tabHost.newTabSpec("key").setIndicator(getString(R.string.main_one))
				.setContent(new Intent(this, KeyActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("keys").setIndicator(getString(R.string.main_two))
				.setContent(new Intent(this, KeysListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("set").setIndicator(getString(R.string.main_four))
				.setContent(new Intent(this, SetMainActivity.class)));
		((MyApplication) getApplication()).addActivity(this);
	}

	/** 切换用户:确认后清除会话和密码,进入登录 */
	public void showZx() {
		new AlertDialog.Builder(this).setTitle("切换用户").setMessage("确定切换用户?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((MyApplication) getApplication()).setSessionId(null);
						// With the saved password removed, SplashActivity finds an empty password
						// on the next launch and routes to login; commit writes synchronously
						// before the new screen starts.
						getSharedPreferences("login_preferences", MODE_PRIVATE).edit().remove("XMPP_PASSWORD").commit();
						startActivity(new Intent(MainActivity.this, LoginActivity.class));
						// Finishing keeps the old tabs out of the back stack behind LoginActivity.
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 退出:确认后关闭所有Activity */
	public void showTips() {
		new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出小芝?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((MyApplication) getApplication()).exit();
					}
				}).setNegativeButton("取消", null).show();
	}
}
