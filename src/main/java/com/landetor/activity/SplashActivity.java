/*
 * Launch screen that sets no layout. It creates the shared wifi manager, starts OpenService,
 * chooses MainActivity or LoginActivity from the saved login values, then finishes.
 */
package com.landetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.landetor.service.OpenService;
import com.landetor.utils.MyWifiManager;

/**
 * 启动页:已保存帐号和密码时进入主界面,否则进入登录
 */
public class SplashActivity extends Activity {
	/** wifi管理对象,开门时使用 */
	public static MyWifiManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static, so other classes reach this one instance; it holds the application context
		// rather than the activity.
		mManager = new MyWifiManager(getApplicationContext());
		startService(new Intent(this, OpenService.class));

		SharedPreferences sp = getSharedPreferences("login_preferences", MODE_PRIVATE);
		String userName = sp.getString("XMPP_USERNAME", "");
		String password = sp.getString("XMPP_PASSWORD", "");
		// Both values must be non-empty; an absent key reads as "" through the default.
		if (!"".equals(userName) && !"".equals(password)) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
