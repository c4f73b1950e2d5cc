/*
 * Resets the password for the mobile number passed in by the launching intent, in two server
 * steps: request a verification code, then send that code with the new password and the session id
 * captured in the first step. Both requests run on worker threads and report back through
 * showForThread to processHandler, which closes the progress dialog and shows the server's message
 * as a toast. After a code request it starts the one-minute MyCount timer, which keeps blnCanSend
 * false while ticking so no new code can be requested. On success the new password is saved to
 * preferences and kept in reData, which the back button returns as the result.
 */
package com.landetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.landetor.utils.Utils;

public class ResetPasswordActivity extends Activity implements View.OnClickListener{
	private String main_url;
	private String inPhone;
	private ProgressDialog pd;
	private EditText et_yzm;
	private EditText et_new_password;
	private EditText et_confirm_new;
	private TextView tv_send_message;
	private String sessionid;
	/**
	 * Message codes sent from worker threads: both code-request results (10, 11) start the
	 * countdown, 20 stores the new password, and 30 only closes the dialog.
	 */
	private final static int CLOSE_DIALOG_YZM = 10;
	private final static int CLOSE_DIALOG_YZM_CG = 11;
	private final static int CLOSE_DIALOG_ZC_SUCCESS = 20;
	private final static int CLOSE_DIALOG_ZC_FAILE = 30;
	private MyCount mc;
	/**
	 * Stays null until a reset succeeds, so leaving earlier returns RESULT_OK with no data.
	 */
	private Intent reData=null;
	@SuppressLint("HandlerLeak")
	private Handler processHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLOSE_DIALOG_YZM:
				pd.dismiss();
				// blnCanSend is still true here because no countdown is running; starting the
				// timer begins the lockout on new code requests.
				if(blnCanSend)
					mc.start();
				break;
			case CLOSE_DIALOG_YZM_CG:
				pd.dismiss();
				if(blnCanSend)
					mc.start();
				break;
			case CLOSE_DIALOG_ZC_SUCCESS:
				// The password is read from the field when the success message is handled, not
				// from what was sent.
				SharedPreferences sp= getSharedPreferences("login_preferences",MODE_PRIVATE); 
				SharedPreferences.Editor editor=sp.edit();//获取编辑器   key  value
				editor.putString("XMPP_PASSWORD", et_new_password.getText().toString());
				editor.commit();
				reData=new Intent();
				reData.putExtra("pwd", et_new_password.getText().toString());
				pd.dismiss();
				break;
			case CLOSE_DIALOG_ZC_FAILE:

				pd.dismiss();
				break;
			default:
				break;
			}
			// Every message carries its text under "value"; a null or blank text, such as an empty
			// server reason, shows no toast.
			String val = msg.getData().getString("value");
			if (val != null && !"".equals(val.trim()))
				Toast.makeText(ResetPasswordActivity.this, val, Toast.LENGTH_SHORT)
						.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password);
		
		Button btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("密码重置");
		Button btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setVisibility(View.INVISIBLE);
		
		// The number is only checked by Utils.isMobileNO when a button is pressed, not here.
		inPhone = getIntent().getStringExtra("mob");
		TextView tv_mobile_no = (TextView)findViewById(R.id.tv_mobile_no);
		tv_mobile_no.setText(inPhone);
		
		tv_send_message = (TextView) findViewById(R.id.tv_send_message);
		tv_send_message.setOnClickListener(this);
		et_yzm = (EditText)findViewById(R.id.et_yzm);
		et_new_password = (EditText)findViewById(R.id.et_new_password);
		et_confirm_new = (EditText)findViewById(R.id.et_confirm_new);
		Button btn_reset = (Button)findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(this);
		TextView tv_phone_Server = (TextView)findViewById(R.id.tv_phone_Server);
		tv_phone_Server.setText("客服热线:4001234567");
		tv_phone_Server.setOnClickListener(this);
		// One minute in total with one-second ticks.
		mc = new MyCount(1 * 60 * 1000, 1000);
		main_url = getResources().getString(R.string.url_app);
	}

	private void processYzm() {
		pd = ProgressDialog.show(ResetPasswordActivity.this, "密码重置", "正在请求验证码…");
		new Thread() {
			public void run() {
				// The phone number goes into the form body without URI encoding.
				StandardResultData resData = HttpUtil.standardHttpRequest(
						main_url + "/"+ "regGetidCode.htm", "mobile=" + inPhone+ "&model=c");

				String r1 = resData.getResult();
				String rr = resData.getResultReason();
				if ("true".equals(r1)) {
					// The session id from this request is passed to the reset request; on failure
					// it is cleared so the reset button refuses until a new code arrives.
					sessionid = HttpUtil.session_value;
					showForThread("验证码已发送,请查收!", CLOSE_DIALOG_YZM_CG);
				} else {
					sessionid = null;
					showForThread(rr, CLOSE_DIALOG_YZM);
				}
			}
		}.start();
	}
	
	private void processReset() {
		pd = ProgressDialog.show(ResetPasswordActivity.this, "密码重置", "正在密码重置…");
		new Thread() {
			public void run() {
				String cs = "loginName="+inPhone;
				// The passwords and code are URI-encoded, while loginName and mobile are sent as
				// they are.
				cs += "&passwordNew="+ Uri.encode(et_new_password.getText().toString());
				cs += "&confirmPasswordNew="+ Uri.encode(et_confirm_new.getText().toString());
				cs += "&mobile="+ inPhone;
				cs += "&idCodeIn="+ Uri.encode(et_yzm.getText().toString());
				StandardResultData resData = HttpUtil.standardHttpRequest(
						main_url + "/"+ "resetPassword.htm", cs,sessionid);

				String r1 = resData.getResult();
				String rr = resData.getResultReason();
				if ("true".equals(r1)) {
					// Clearing the session means any further reset needs a fresh code.
					sessionid = null;
					showForThread("密码重置成功!", CLOSE_DIALOG_ZC_SUCCESS);
				} else {
					showForThread(rr, CLOSE_DIALOG_ZC_FAILE);
				}
			}
		}.start();
	}
	
	/**
	 * Hands the text and code to processHandler so the dialog and toast are handled on the thread
	 * that owns the views.
	 */
	private void showForThread(String info,int what){
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("value", info);
		msg.setData(data);
		msg.what = what;
		processHandler.sendMessage(msg);
	}
	/**
	 * Shared by onClick, processHandler and the timer callbacks; false only while the countdown
	 * runs.
	 */
	private boolean blnCanSend = true;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_message:
			if(!Utils.isMobileNO(inPhone)){
				Toast.makeText(ResetPasswordActivity.this, "手机号不符合规范,请返回!", Toast.LENGTH_LONG).show();
				break;
			}
			if (blnCanSend)
				processYzm();
			break;
		case R.id.btn_reset:
			if(!Utils.isMobileNO(inPhone)){
				Toast.makeText(ResetPasswordActivity.this, "手机号不符合规范,请返回!", Toast.LENGTH_LONG).show();
				break;
			}
			String str_yzm = et_yzm.getText().toString();
			// The session check comes before the field checks, so without a requested code no
			// other error is shown.
			if(sessionid == null || "".equals(sessionid.trim())){
				Toast.makeText(ResetPasswordActivity.this, "请先请求验证码.", Toast.LENGTH_LONG).show();
				break;
			}
			if(str_yzm == null || "".equals(str_yzm.trim())){
				Toast.makeText(ResetPasswordActivity.this, "请您输入收到的验证码.", Toast.LENGTH_LONG).show();
				et_yzm.requestFocus();
				break;
			}
			String str_password = et_new_password.getText().toString();
			if(str_password == null || "".equals(str_password.trim())){
				Toast.makeText(ResetPasswordActivity.this, "请输入新密码.", Toast.LENGTH_LONG).show();
				et_new_password.requestFocus();
				break;
			}
			// The comparison is exact while the empty check trims, so "abc " and "abc" count as
			// different, and an all-space password is rejected as empty.
			if(!str_password.equals(et_confirm_new.getText().toString())){
				Toast.makeText(ResetPasswordActivity.this, "两次输入的密码不同,请修改.", Toast.LENGTH_LONG).show();
				et_new_password.requestFocus();
				break;
			}
			processReset();
			break;
			//返回箭头
		case R.id.btn_title_left:
			// reData is null unless a reset succeeded during this visit.
			setResult(RESULT_OK,reData);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating the label after the activity is gone.
		mc.cancel();
		super.onDestroy();
	}

	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, for example 59500 ms shows 59 seconds.
			long second = millisUntilFinished / 1000;
			// Set on every tick, so the lock holds until onFinish sets it back to true.
			blnCanSend = false;
			tv_send_message.setText("还剩" + second + "秒");
		}

		public void onFinish() {
			tv_send_message.setText("获取验证码");
			blnCanSend = true;
		}
	}
}
