/*
 * Drives a phone-number sign-up screen: the user requests an SMS verification code, then submits
 * number, code, password and name to the server. Both requests run on background threads and
 * report back through showForThread to processHandler, which dismisses the progress dialog, starts
 * the 60-second resend cooldown or shows the success dialog, and toasts any message. inPhone and
 * sessionid are set when a code request succeeds and are required by the register button, so a
 * code must be requested for the same number before registering. blnCanSend, toggled by MyCount,
 * blocks new code requests during the cooldown.
 */
package com.landetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;
import com.landetor.utils.Utils;

public class RegisterActivity extends Activity implements OnClickListener {

	private ProgressDialog pd;
	/**
	 * Message codes for processHandler: 10 and 11 end a code request (failure and success), 20 and
	 * 30 end a registration (success and failure).
	 */
	private static final int CLOSE_DIALOG_YZM = 10;
	private static final int CLOSE_DIALOG_YZM_CG = 11;
	private static final int CLOSE_DIALOG_ZC_SUCCESS = 20;
	private static final int CLOSE_DIALOG_ZC_FAILE = 30;

	@SuppressLint("HandlerLeak")
	private Handler processHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Both code-request outcomes start the cooldown, so even a failed request delays the
			// next one by 60 seconds; the blnCanSend check keeps a timer that is already ticking
			// from being restarted.
			switch (msg.what) {
			case CLOSE_DIALOG_YZM:
				pd.dismiss();
				if (blnCanSend) {
					mc.start();
				}
				break;
			case CLOSE_DIALOG_YZM_CG:
				pd.dismiss();
				if (blnCanSend) {
					mc.start();
				}
				break;
			case CLOSE_DIALOG_ZC_SUCCESS:
				pd.dismiss();
				showZcRes();
				break;
			case CLOSE_DIALOG_ZC_FAILE:
				pd.dismiss();
				break;
			default:
				break;
			}
			// Runs after every case: a non-blank "value" from showForThread is toasted, so server
			// reasons and success notes appear alongside the dialog handling.
			String val = msg.getData().getString("value");
			if (val != null && !"".equals(val.trim())) {
				Toast.makeText(RegisterActivity.this, val,
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	private MyCount mc;
	private EditText et_mobile_no;
	private TextView tv_send_message;
	private EditText et_password;
	private EditText et_confirm;
	private EditText et_yzm;
	private EditText et_name;
	private CheckBox chk_agree;
	private TextView tv_url;
	/**
	 * Session value captured from HttpUtil after a successful code request and sent with the
	 * registration request, so the server can match the entered code to that session; null when no
	 * code request has succeeded.
	 */
	private String sessionid;
	private String main_url;

	/**
	 * Number the last successful code was sent to; the register button refuses to proceed unless
	 * the current number equals it.
	 */
	private String inPhone;
	/**
	 * Result returned by the back button; stays null unless the user picks the negative button of
	 * the success dialog.
	 */
	private Intent reData = null;
	private boolean blnCanSend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg);
		Button btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("小芝注册");
		Button btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setVisibility(View.INVISIBLE);
		et_mobile_no = (EditText) findViewById(R.id.et_mobile_no);
		tv_send_message = (TextView) findViewById(R.id.tv_send_message);
		tv_send_message.setOnClickListener(this);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm = (EditText) findViewById(R.id.et_confirm);
		et_name = (EditText) findViewById(R.id.et_name);
		chk_agree = (CheckBox) findViewById(R.id.chk_agree);
		tv_url = (TextView) findViewById(R.id.tv_url);
		tv_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_url.setOnClickListener(this);
		Button btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);

		TextView tv_phone_Server = (TextView) findViewById(R.id.tv_phone_Server);
		tv_phone_Server.setText("客服热线:4000000000");
		tv_phone_Server.setOnClickListener(this);

		// Cooldown of 60 000 ms ticking every 1 000 ms; it is only started from processHandler
		// after a code request finishes.
		mc = new MyCount(60 * 1000, 1000);
		main_url = this.getResources().getString(R.string.url_app);
	}

	private void processYzm() {
		pd = ProgressDialog.show(this, "注册", "正在请求验证码…");
		new Thread() {
			public void run() {
				String main_url_yzm = main_url + "/" + "regGetidCode.htm";
				String cs = "mobile=" + et_mobile_no.getText().toString()
						+ "&model=z";
				StandardResultData resData = HttpUtil.standardHttpRequest(
						main_url_yzm, cs);
				String r1 = resData.getResult();
				String rr = resData.getResultReason();
				// On success the number and session are remembered for processZc; on failure both
				// are cleared, so an earlier code request no longer satisfies the register checks.
				if ("true".equals(r1)) {
					inPhone = et_mobile_no.getText().toString();
					sessionid = HttpUtil.session_value;
					showForThread("验证码已发送,请查收!", CLOSE_DIALOG_YZM_CG);
				} else {
					inPhone = null;
					sessionid = null;
					showForThread(rr, CLOSE_DIALOG_YZM);
				}
			};
		}.start();
	}

	private void processZc() {
		pd = ProgressDialog.show(this, "注册", "正在注册…");
		new Thread() {
			public void run() {
				// Every field is passed through Uri.encode so characters such as & or = in the
				// password or name cannot break the form body; the phone number is sent as both
				// loginName and mobile.
				String cs = "loginName="
						+ Uri.encode(et_mobile_no.getText().toString());
				cs = cs + "&password=" + Uri.encode(et_password.getText().toString());
				cs = cs + "&confirmPassword="
						+ Uri.encode(et_confirm.getText().toString());
				cs = cs + "&mobile=" + Uri.encode(et_mobile_no.getText().toString());
				cs = cs + "&idCodeIn=" + Uri.encode(et_yzm.getText().toString());
				cs = cs + "&userName=" + Uri.encode(et_name.getText().toString());
				String main_url_zhuce = main_url + "/" + "userRegister.htm";
				StandardResultData resData = HttpUtil.standardHttpRequest(
						main_url_zhuce, cs, sessionid);
				String r1 = resData.getResult();
				String rr = resData.getResultReason();
				if ("true".equals(r1)) {
					// Clearing inPhone means registering again needs a fresh code request.
					inPhone = null;
					showForThread("恭喜,注册成功!", CLOSE_DIALOG_ZC_SUCCESS);
				} else {
					showForThread(rr, CLOSE_DIALOG_ZC_FAILE);
				}
			};
		}.start();
	}

	/**
	 * Hands a worker-thread result to processHandler, whose switch on what picks the dialog
	 * handling and whose "value" entry becomes the toast.
	 */
	private void showForThread(String info, int what) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("value", info);
		msg.setData(data);
		msg.what = what;
		processHandler.sendMessage(msg);
	}

	private void showZcRes() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("注册")
				.setMessage("恭喜,注册成功!")
				// 设置内容
				.setPositiveButton("进入登录界面",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Saves the number and password under the XMPP keys in
								// login_preferences, then opens LoginActivity with
								// FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
								String userName = et_mobile_no.getText()
										.toString();
								SharedPreferences sp = getSharedPreferences(
										"login_preferences", Context.MODE_PRIVATE);
								Editor editor = sp.edit();
								editor.putString("XMPP_USERNAME", userName);
								editor.putString("XMPP_PASSWORD",
										et_password.getText().toString());
								editor.commit();
								startActivity(new Intent(RegisterActivity.this,
										LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
								finish();
							}
						})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Staying on the screen: the session is dropped and the credentials are
						// packed into reData, which the back button later passes to setResult.
						sessionid = null;
						reData = new Intent();
						reData.putExtra("usn", et_mobile_no.getText().toString());
						reData.putExtra("pwd", et_password.getText().toString());
					}
				}).create();
		alertDialog.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_message:
			String mobile = et_mobile_no.getText().toString();
			if (!Utils.isMobileNO(mobile)) {
				Toast.makeText(this, "请正确填写手机号,我们将向您发送一条验证码短信.",
						Toast.LENGTH_LONG).show();
				et_mobile_no.requestFocus();
			} else {
				if (blnCanSend) {
					processYzm();
				}
			}
			break;
		// Only recolours the terms link; no page is opened here.
		case R.id.tv_url:
			tv_url.setTextColor(Color.rgb(156, 102, 31));
			break;
		// Checks run in order and stop at the first failure with a toast and focus: agreement,
		// number format, a code requested for this same number, non-empty code, non-blank
		// password, matching confirmation; the code's correctness is left to the server.
		case R.id.btn_register:
			// 判断是否已经确认
			if (!chk_agree.isChecked()) {
				Toast.makeText(this, "请确认已阅读并同意使用条款和隐私政策.",
						Toast.LENGTH_LONG).show();
				break;
			}

			// 判断手机号是否是正确手机号
			String mobileNo = et_mobile_no.getText().toString();
			if (!Utils.isMobileNO(mobileNo)) {
				Toast.makeText(this, "请正确填写手机号,并点击获取验证码.",
						Toast.LENGTH_LONG).show();
				et_mobile_no.requestFocus();
				break;
			}

			// 判断是否已经发送验证码 和验证码回来时的手机号是否相同
			if (inPhone == null || "".equals(inPhone.trim())
					|| !mobileNo.equals(inPhone.trim())) {
				Toast.makeText(this, "请先请求验证码.", Toast.LENGTH_LONG).show();
				et_yzm.requestFocus();
				break;
			}

			// 判断是否输入了验证码(验证码由服务器核对)
			String str_yzm = et_yzm.getText().toString();
			if (str_yzm == null || "".equals(str_yzm.trim())) {
				Toast.makeText(this, "请您输入收到的验证码.", Toast.LENGTH_LONG).show();
				et_yzm.requestFocus();
				break;
			}

			// 判断密码是否输入是否相同
			String str_password = et_password.getText().toString();
			if (str_password == null || "".equals(str_password.trim())) {
				Toast.makeText(this, "请输入密码.", Toast.LENGTH_LONG).show();
				et_password.requestFocus();
				break;
			}
			if (!str_password.equals(et_confirm.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不同,请修改.", Toast.LENGTH_LONG)
						.show();
				et_password.requestFocus();
				break;
			}
			this.processZc();
			break;
		case R.id.btn_title_left:
			// Result code 10 with reData, which is null unless the success dialog's negative
			// button was used.
			setResult(10, reData);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so onTick and onFinish stop updating tv_send_message once the
		// activity is destroyed.
		mc.cancel();
		super.onDestroy();
	}

	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, truncated by integer division: 45 300 ms shows 45.
			long second = millisUntilFinished / 1000;
			// Set on each tick so tv_send_message clicks skip processYzm until onFinish restores
			// it.
			blnCanSend = false;
			tv_send_message.setText("还剩" + second + "秒");
		}

		@Override
		public void onFinish() {
			tv_send_message.setText("获取验证码");
			blnCanSend = true;
		}

	}
}
