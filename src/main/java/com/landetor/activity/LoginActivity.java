/*
 * Login screen that prefills saved credentials, checks that both fields are filled, and posts them
 * on a worker thread. On success it stores the user info, session id and per-customer key data in
 * the application, then opens MainActivity. The worker reports back through processHandler: a
 * CLOSE_DIALOG message dismisses the progress dialog, and a message carrying a "value" string
 * shows it as a toast. The screen also links to registration and password reset, reads their
 * results in onActivityResult, and starts an update check on a separate thread when created.
 */
package com.landetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.vo.InfoUserTalk;
import com.landetor.app.MyApplication;
import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;
import com.landetor.utils.SharePreferenceUtil;
import com.landetor.utils.UpdateManager;
import com.landetor.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 登录页面的Activity
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity implements View.OnClickListener {
	/** 接口访问URL */
	private String str_url = "mobileLongin.htm";

	/** 用户名 */
	private EditText edit_UserName;

	/** 密码 */
	private EditText edit_Password;

	/**
	 * Decides whether the password is kept in preferences after a successful login.
	 */
	private CheckBox chk_save_pwd;

	/** 记住本地保存的用户名和密码 */
	private SharedPreferences sp;

	private String userNameValue;

	private String passwordValue;

	/**
	 * Snapshot of the input fields taken on the UI thread in onLogin, so the worker thread reads
	 * these strings rather than the views.
	 */
	private String tmp_userName;

	private String tmp_password;

	/**
	 * Result messages are built with new Message, whose what is 0, so they fall to the handler's
	 * default branch, not this one.
	 */
	private static final int CLOSE_DIALOG = 10;

	/** 加载框 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		sp = getSharedPreferences("login_preferences", MODE_PRIVATE);
		userNameValue = sp.getString("XMPP_USERNAME", "");
		passwordValue = sp.getString("XMPP_PASSWORD", "");
		
		/** 接口地址 */
		str_url = getResources().getString(R.string.url_app) + "/" + str_url;
		
		/** 用户名 */
		edit_UserName = (EditText) findViewById(R.id.user_name);
		/** 密码 */
		edit_Password = (EditText) findViewById(R.id.pwd);
		/** 设置用户名和密码 */
		edit_UserName.setText(userNameValue);
		// 设置保存的密码
		edit_Password.setText(passwordValue);
		
		/** 按钮--登陆按钮 */
		Button btn_Login = (Button) findViewById(R.id.btn_login);
		btn_Login.setOnClickListener(this);
		
		/** 复选框--是否记住登陆信息 */
		chk_save_pwd = (CheckBox) findViewById(R.id.chk_save_pwd);
		
		/** 注册 */
		TextView tv_LoginRegist = (TextView) findViewById(R.id.tv_login_regist);
		tv_LoginRegist.setOnClickListener(this);
		
		/** 忘记密码 */
		TextView tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		
		// The update check runs off the UI thread.
		Runnable runnable = new checkUpdate();
		Thread cth = new Thread(runnable);
		cth.start();
	}

	@SuppressLint("Override")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		/** 登陆 */
		case R.id.btn_login:
			onLogin();
			break;
		/** 注册 */
		case R.id.tv_login_regist:
			// 跳转到手机注册
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			// Request code 0 marks registration in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		/** 忘记密码 */
		case R.id.tv_forget:
			String un = edit_UserName.getText().toString();
			if(un != null && ! "".equals(un) ){
				// Only a number passing Utils.isMobileNO is forwarded, as "mob", under request
				// code 100, which onActivityResult uses to fill in the reset password.
				if(Utils.isMobileNO(un)){
					Intent intent2 = new Intent(LoginActivity.this,
							ResetPasswordActivity.class);
					intent2.putExtra("mob", un);
					startActivityForResult(intent2, 100);
				}else{
					Toast.makeText(this, "输入的手机号不合规法,请检查!", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "请输入手机号!", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	public void onLogin() {
		tmp_userName = edit_UserName.getText().toString();
		tmp_password = edit_Password.getText().toString();
		/** 登陆的账号和密码不能为空 */
		if (tmp_userName == null || tmp_userName.equals("")
				|| tmp_password == null || tmp_password.equals("")) {
			new AlertDialog.Builder(LoginActivity.this).setTitle("错误")
					.setMessage("帐号和密码不能空!")
					.setPositiveButton("确定", null).show();
			return;
		}

		processLogin();
	}

	private void processLogin() {
		// The dialog is shown before the thread starts and is dismissed by the worker's
		// CLOSE_DIALOG message.
		pd = ProgressDialog.show(LoginActivity.this, "登陆", "正在登陆…");
		new Thread() {
			@Override
			public void run() {
				utilLogin();
			}
		}.start();
	}

	private String huan_userName;
	private String nikeName,portrait;
	private void utilLogin() {
		String userName = tmp_userName;
		String password = tmp_password;
		// Both values are URL-encoded so characters like & or = cannot break the form body; for
		// example, "a&b" becomes "a%26b".
		String outputStr = "userName=" + Uri.encode(userName) + "&password=" + Uri.encode(password);
		// 请求返回的字符串
		StandardResultData resData = HttpUtil.standardHttpRequest(str_url,
				outputStr);
		String r1 = resData.getResult();
		String rr = resData.getResultReason();
		// The response id is what is stored as huan_userName.
		huan_userName =resData.getId();
		nikeName =resData.getNikeName();
		portrait =resData.getPortrait();
		
		Bundle data = new Bundle();
		if ("true".equals(r1)) {
			InfoUserTalk info=new InfoUserTalk(huan_userName, nikeName,portrait);
			MyApplication.saveUserInfo(info, this);
			
			sp = getSharedPreferences("login_preferences", MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putString("huan_userName", huan_userName);
			editor.commit();
			
			// 判断是否需要记住密码
			SharedPreferences.Editor editor2 = sp.edit();
			// 将用户名 以及密码保存xml文档
			editor2.putString("XMPP_USERNAME", userName);
			// The password is removed first and re-added only when the box is checked, so
			// unchecking it erases a previously saved password.
			editor2.remove("XMPP_PASSWORD");
			if (chk_save_pwd.isChecked()) {
				editor2.putString("XMPP_PASSWORD", password);
			}
			editor2.commit();
			
			// The session value is read from HttpUtil's static field after the request. Storing it
			// lets KeysListActivity take its auto-login path.
			String session_value = HttpUtil.session_value;
			MyApplication app = (MyApplication) getApplication();
			app.setSessionId(session_value);
			app.setCurrentUserUtil(userName, false);
			SharePreferenceUtil util = app.getUtil();
			List<HashMap<String, Object>> obj = resData.getResultList();
			// Same per-customer merge as the key list refresh: non-empty keys are stored, and
			// empty or "[]" removes the customer id and its keys.
			for(int i=0;i<obj.size(); i++){
				HashMap<String, Object> k = obj.get(i);
				String xqId = (String)k.get("customerId");
				Object keys = k.get("keys");
				if(keys != null && ! "".equals(keys) && ! "[]".equals(keys)){
					String keyJson = keys.toString();
					util.addXqidNorep(xqId);
					util.setXqKeysInfor(xqId, keyJson);
				}else {
					util.removeXqid(xqId);
					util.removeXqKeysInfor(xqId);
				}
			}
			util.getAllKeys();
			data.putString("value", "登录成功");
		} else {
			// On failure only the user name is kept, and any saved password is dropped.
			SharedPreferences.Editor editor2 = sp.edit();
			editor2.remove("XMPP_USERNAME");
			editor2.remove("XMPP_PASSWORD");
			editor2.putString("XMPP_USERNAME", userName);
			editor2.commit();
			data.putString("value", "登录失败:" + rr);
		}
		// CLOSE_DIALOG is queued first, so the dialog closes before the toast appears. Both
		// branches put "value", so the result message is always sent.
		processHandler.sendEmptyMessage(CLOSE_DIALOG);
		if (!data.isEmpty()) {
			Message msg = new Message();
			msg.setData(data);
			processHandler.sendMessage(msg);
		}

		if (r1 != null && r1.equals("true")) { // 登录成功
			// Finishing after starting MainActivity keeps Back from returning to the login screen.
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			// 跳转后finish
			finish();
		}
	}

	private Handler processHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLOSE_DIALOG:
				pd.dismiss();
				break;
			default:
				// Handles every message other than CLOSE_DIALOG, including the what-0 login
				// result.
				String val = msg.getData().getString("value");
				Toast.makeText(LoginActivity.this, val, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 返回数据处理
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            返回Data
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// A successful registration skips the login step and goes straight to MainActivity.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			// 跳转后finish
			finish();
		}
		/** 注册返回时候设置登陆名及密码 */
		if (requestCode == 0 && resultCode != RESULT_OK && data != null) {
			/** 用户名 */
			edit_UserName.setText(data.getExtras().getString("usn"));
			/** 密码 */
			edit_Password.setText(data.getExtras().getString("pwd"));
		}
		/** 重置密码返回时候设置密码 */
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			/** 密码 */
			edit_Password.setText(data.getExtras().getString("pwd"));
		}
	}
	private class checkUpdate implements Runnable{
		@Override
		public void run() {
			// Runs on the thread started in onCreate, with this activity as context.
			UpdateManager up = new UpdateManager(LoginActivity.this);
			up.checkUpdate();
		}
	}
}
