/*
 * Shows a static about page under a custom title bar whose left button closes the screen; the body
 * text is set in code rather than read from resources.
 */
package com.landetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 显示关于小芝
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		Button btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText("关于小芝");
		Button btn_title_right = (Button) findViewById(R.id.btn_title_right);
		// INVISIBLE rather than GONE leaves the right button's space in the title bar layout.
		btn_title_right.setVisibility(View.INVISIBLE);
		TextView tv_about = (TextView) findViewById(R.id.tv_about);
		tv_about.setText("\t\t\t\t小芝APP：服务到家，爱到家！专注智慧城市、智慧社区，通过软硬件结合，智能聚合提升各种专业生活服务的移动生活服务轻应用平台，为房产、物业、生活服务等公司转型升级提供智慧生活解决方案。爱小芝，慧生活，享平安~！");
		tv_about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a case, so clicks arriving from the about text fall through
		// with no effect.
		switch (v.getId()) {
		//左上角返回按钮
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

}
