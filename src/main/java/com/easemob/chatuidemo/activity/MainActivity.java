/*
 * Chat entry screen without a title bar. Its only wired action is the my-info text, which opens
 * InfoHXActivity; the two account flags are held here for other code to read.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.landetor.activity.R;

/**
 * 聊天主界面:客服页,个人信息入口
 */
public class MainActivity extends FragmentActivity {
	/** 帐号在别处登录 */
	public boolean isConflict = false;
	/** 帐号被删除 */
	private boolean isCurrentAccountRemoved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_main);
		findViewById(R.id.tv_my_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainActivity.this is needed because a plain this would refer to the click
				// listener.
				startActivity(new Intent(MainActivity.this, InfoHXActivity.class));
			}
		});
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
}
