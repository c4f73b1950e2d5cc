/*
 * Screen that changes the account password. onCreate wires the title bar and form, and onClick
 * checks the three fields on the main thread. A background thread then posts the change through
 * HttpUtil.standardHttpRequestAotoLogin. That thread reports back only through showForThread,
 * which packs the text into a Message for processHandler. The handler closes the progress dialog,
 * shows the text, and closes the screen only for CLOSE_DIALOG_SUCCESS. On success the saved login
 * password is replaced, so later automatic logins use the new one.
 */
package com.landetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;

/**
 * 修改密码
 */
public class PasswordActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes sent from the worker thread to processHandler; only the success code closes
	 * the screen.
	 */
	private static final int CLOSE_DIALOG_SUCCESS = 20;
	private static final int CLOSE_DIALOG_FAILE = 30;
	private EditText et_old_password;
	private EditText et_new_password;
	private EditText et_confirm_new;
	/**
	 * Shown in onClick just before the worker starts and dismissed by processHandler, so each
	 * message the handler gets comes after a show.
	 */
	private ProgressDialog pd;

	@SuppressLint("HandlerLeak")
	private Handler processHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			Toast.makeText(PasswordActivity.this, msg.getData().getString("value"), Toast.LENGTH_SHORT).show();
			if (msg.what == CLOSE_DIALOG_SUCCESS) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password);
		Button btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("修改密码");
		Button btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setVisibility(View.INVISIBLE);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_new = (EditText) findViewById(R.id.et_confirm_new);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_save:
			final String oldPassword = et_old_password.getText().toString();
			final String newPassword = et_new_password.getText().toString();
			final String confirmPassword = et_confirm_new.getText().toString();
			// Old and new passwords made only of spaces are rejected. The confirmation is compared
			// untrimmed, so "abc" and "abc " count as different.
			if ("".equals(oldPassword.trim())) {
				Toast.makeText(this, "请输入原密码.", Toast.LENGTH_LONG).show();
				break;
			}
			if ("".equals(newPassword.trim())) {
				Toast.makeText(this, "请输入新密码.", Toast.LENGTH_LONG).show();
				break;
			}
			if (!newPassword.equals(confirmPassword)) {
				Toast.makeText(this, "两次输入的密码不同,请修改.", Toast.LENGTH_LONG).show();
				break;
			}
			// Only reached once all three local checks pass, so a failed check shows its toast
			// without any request.
			pd = ProgressDialog.show(this, "修改密码", "正在修改密码…");
			new Thread() {
				public void run() {
					// Each value is Uri.encode'd so characters such as & = + % inside a password
					// stay in their own form field instead of splitting it.
					String url = getResources().getString(R.string.url_app) + "/" + "mobileApp/updatePassword.htm";
					StandardResultData resData = HttpUtil.standardHttpRequestAotoLogin(PasswordActivity.this, url,
							"oldPassword=" + Uri.encode(oldPassword) + "&newPassword=" + Uri.encode(newPassword)
									+ "&confirmPassword=" + Uri.encode(confirmPassword));
					// Only the exact result "true" counts as success; any other code, including
					// the "300" from a failed connection, shows the server's reason text.
					if ("true".equals(resData.getResult())) {
						SharedPreferences sp = getSharedPreferences("login_preferences", MODE_PRIVATE);
						// The stored password is replaced only if one was saved before, so an
						// account that never saved its password does not get one here.
						if (sp.contains("XMPP_PASSWORD")) {
							sp.edit().putString("XMPP_PASSWORD", newPassword).commit();
						}
						showForThread("密码修改成功!", CLOSE_DIALOG_SUCCESS);
					} else {
						showForThread(resData.getResultReason(), CLOSE_DIALOG_FAILE);
					}
				}
			}.start();
			break;
		}
	}

	/**
	 * Callable from any thread; sendMessage hands the text and code to the main-thread handler.
	 */
	private void showForThread(String info, int what) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("value", info);
		msg.setData(data);
		msg.what = what;
		processHandler.sendMessage(msg);
	}
}
