/*
 * Shows a two-choice prompt that can appear over the lock screen: one choice opens SplashActivity,
 * the other just closes the prompt, and either way this activity finishes.
 */
package com.landetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 显示进入小芝的对话框页面
 */
public class DialogActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout rl_goxiaozhi;
	private RelativeLayout rl_cancle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These flags turn the screen on, dismiss a non-secure keyguard, keep the screen lit and
		// let the window show while the device is locked.
		getWindow().addFlags(
	                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
	                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
	                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_dialog);
		// init must run before initListener, because the listeners are set on the views it looks
		// up.
		init();
		initListener();
	}
	
	private void initListener() {
		rl_goxiaozhi.setOnClickListener(this);
		rl_cancle.setOnClickListener(this);
	}
	private void init() {
		rl_goxiaozhi=(RelativeLayout) findViewById(R.id.go_xiaozhi_app);
		rl_cancle=(RelativeLayout) findViewById(R.id.cancle_xiaozhi_app);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_xiaozhi_app:
			Intent sp = new Intent(this,SplashActivity.class);
			startActivity(sp);
			// Finishing after starting the splash screen removes the prompt from the back stack.
			finish();
			break;
		case R.id.cancle_xiaozhi_app:
			finish();
			break;
		default:
			break;
		}
	}

}
