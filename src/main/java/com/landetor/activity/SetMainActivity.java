/*
 * Builds a settings screen hosted inside a MainActivity parent, with an account list and a system
 * list whose click listeners dispatch on row index. A two-image switch flips a value stored under
 * "tag" in the "shake_switch" preferences. The version check runs on a background thread and
 * reports back through processHandler, which closes the progress dialog and shows any message.
 * util is fetched in onResume and used by the key-count label and the clear-data dialog.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landetor.app.MyApplication;
import com.landetor.utils.SharePreferenceUtil;
import com.landetor.utils.UpdateManager;
import com.landetor.view.mfy.view.UITableView;

public class SetMainActivity extends Activity {

	private UITableView zh_tableView;
	private UITableView xt_tableView;
	/**
	 * Assigned in onResume, so it is null during onCreate; the click handlers that use it run
	 * after the first resume.
	 */
	private SharePreferenceUtil util;// 个人信息的操作对象
	/**
	 * Two images stand for the switch; each handler shows one and hides the other.
	 */
	private ImageView shake_open_switch,shake_close_switch;
	/**
	 * Caches the last switch value read or written.
	 */
	private String tag = "开";
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_set_main);

		// 保存Activity
		MyApplication app = (MyApplication) getApplication();
		app.addActivity(this);
		
		
		//********************添加摇一摇**********************************/////////
		shake_close_switch = (ImageView)this.findViewById(R.id.shake_close_switch);
		shake_open_switch = (ImageView)this.findViewById(R.id.shake_open_switch);
		SharedPreferences sharedPreferences = getSharedPreferences("shake_switch",
				MODE_PRIVATE);
		String ceshi = sharedPreferences.getString("tag", "");
		// A stored "开" or no stored value shows shake_close_switch; any other value shows
		// shake_open_switch.
		if (ceshi.equals("开") || ceshi.equals("")) {
			shake_close_switch.setVisibility(View.VISIBLE);
			shake_open_switch.setVisibility(View.GONE);
		} else {
			shake_close_switch.setVisibility(View.GONE);
			shake_open_switch.setVisibility(View.VISIBLE);
		}
		
		shake_close_switch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences shaSharedPreferences = getSharedPreferences("shake_switch", Context.MODE_PRIVATE);
						// An empty stored value leaves the cached tag as it is.
						if (!shaSharedPreferences.getString("tag", "").equals("")) {
							tag = shaSharedPreferences.getString("tag", "");
						}
						if (tag.equals("开") || tag.equals("")) {
							shake_close_switch.setVisibility(View.GONE);
							shake_open_switch.setVisibility(View.VISIBLE);
							tag = "关";
							SharedPreferences bds = getSharedPreferences("shake_switch",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor bdsdit = bds.edit();
							// Clearing first leaves "tag" as the only key in this preference file.
							bdsdit.clear();
							bdsdit.putString("tag", tag);
							bdsdit.commit();

						}
					}
				});
		shake_open_switch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences shaSharedPreferences = getSharedPreferences("shake_switch", Context.MODE_PRIVATE);
						tag = shaSharedPreferences.getString("tag", "");
						// Acts only when the stored value is "关"; any other value leaves both
						// images and the preference unchanged.
						if (tag.equals("关")) {
							shake_close_switch.setVisibility(View.VISIBLE);
							shake_open_switch.setVisibility(View.GONE);
							tag = "开";
							SharedPreferences bds = getSharedPreferences("shake_switch",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor bdsdit = bds.edit();
							bdsdit.clear();
							bdsdit.putString("tag", tag);
							bdsdit.commit();
						}
					}
				});
		
		//********************结束  摇一摇**********************************/////////////
		
		Button btn_title_left = (Button) this.findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.INVISIBLE);
		TextView tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_top_title.setText(R.string.main_four);
		Button btn_title_right = (Button) this.findViewById(R.id.btn_title_right);
		btn_title_right.setVisibility(View.INVISIBLE);

		/*
		 * 绘制账户 系统两个列表
		 */
		// 账户列表
		zh_tableView = (UITableView) findViewById(R.id.zh_tableView);
		SetZhClickListener zh_listener = new SetZhClickListener();
		zh_tableView.setClickListener(zh_listener);

		zh_tableView.addBasicItem(R.drawable.s_zh, "帐号信息", null);
		zh_tableView.addBasicItem(R.drawable.s_mm, "修改密码", null);
		// The fourth argument is the row's right-hand text; onResume replaces it with the key
		// count. Row indexes follow the order of these calls, which the listeners' switch cases
		// depend on.
		zh_tableView.addBasicItem(R.drawable.s_qc, "清除私人数据", null, "0");
		zh_tableView.addBasicItem(R.drawable.s_zx, "切换用户", null);
		zh_tableView.commit();

		// 系统列表
		xt_tableView = (UITableView) findViewById(R.id.xt_tableView);
		SetXtClickListener xt_listener = new SetXtClickListener();
		xt_tableView.setClickListener(xt_listener);

		xt_tableView.addBasicItem(R.drawable.s_fx, "分享给好友", null);
		xt_tableView.addBasicItem(R.drawable.s_kf, "客服热线", null, "4001234567");
		xt_tableView.addBasicItem(R.drawable.s_bb, "版本更新", null, app.getVersionName());
		xt_tableView.addBasicItem(R.drawable.s_gy, "关于小芝", null);
		xt_tableView.addBasicItem(R.drawable.s_tc, "退出", null);
		xt_tableView.commit();

	}

	protected SharedPreferences getPreferences(String string, int modePrivate) {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication app = (MyApplication) getApplication();
		util = app.getUtil();

		// With getKeySCount returning 3, row 2 reads "3把钥匙".
		zh_tableView.updViewRightMsgByIndex(util.getKeySCount()+"把钥匙", 2);
	}

	/**
	 * 帐户点击监听器
	 */
	private class SetZhClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			switch (index) {
			case 0: // 帐号信息
				Intent basic_info = new Intent(SetMainActivity.this,
						AccountInforActivity.class);
				SetMainActivity.this.startActivity(basic_info);
				break;
			case 1:
				Intent intent = new Intent(SetMainActivity.this,
						PasswordActivity.class);
				SetMainActivity.this.startActivity(intent);
				break;
			case 2:
				AlertDialog alertDialog = new AlertDialog.Builder(
						SetMainActivity.this)
						.setTitle("帐号")
						.setMessage("确定清除该手机上的私人数据?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming clears the server info, the session id and
										// the stored XMPP username and password, then refreshes
										// the key-count label.
										util.removeServerInfo();

										MyApplication app = (MyApplication) SetMainActivity.this
												.getApplication();
										app.setSessionId(null);

										SharedPreferences sp = SetMainActivity.this
												.getSharedPreferences(
														"login_preferences", 0);
										SharedPreferences.Editor editor = sp.edit();
										editor.remove("XMPP_USERNAME");
										editor.remove("XMPP_PASSWORD");
										editor.commit();
										zh_tableView.updViewRightMsgByIndex(
												util.getKeySCount()+"把钥匙", 2);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				alertDialog.show();

				break;
			case 3:
				// The cast requires this activity to be embedded as a child of MainActivity.
				MainActivity ma = (MainActivity) SetMainActivity.this
						.getParent();
				ma.showZx();
				break;
			}
		}

	}

	/**
	 * 系统设置点击监听器
	 */
	private class SetXtClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			switch (index) {
			case 0: // 分享给好友
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				// Download link built from a string resource plus a fixed path, sent through the
				// system share chooser.
				String d_url = getResources().getString(R.string.url_app_xz)
							+ "/" + "app/dl.jsp";
					
				intent.putExtra(Intent.EXTRA_TEXT, "爱小芝,慧生活,享平安.\n点击下载小芝开门手机客户端:\n"
						+ d_url);
				startActivity(Intent.createChooser(intent,
						getTitle()));
				break;
			case 1:
				 // The dial action opens the dialer with the number filled in; it does not place
				 // the call.
				 Intent phoneIntent =   new Intent("android.intent.action.DIAL", Uri 
				 .parse("tel:4001234567"));
				 //启动 
				 startActivity(phoneIntent);  
			break;
			case 2: // 版本更新
				// The dialog is shown before the thread starts; the handler dismisses it when the
				// what-10 message arrives.
				pd = ProgressDialog.show(SetMainActivity.this, "检测",
						"检测新版本…");
				Runnable runnable = new checkUpdate();
				Thread cth = new Thread(runnable);
				cth.start();
				break;

			case 3:// 关于我们
				SetMainActivity.this.startActivity(new Intent(SetMainActivity.this,AboutActivity.class)); 
				break;
			case 4: // 退出
				MainActivity ma = (MainActivity) SetMainActivity.this
						.getParent();
				ma.showTips();
				break;
			}
		}

	}
	
	private class checkUpdate implements Runnable {
		@Override
		public void run() {
			UpdateManager up = new UpdateManager(SetMainActivity.this);
			// Result 1 means a new version, 0 means already current, and anything else is an
			// error. All three branches post what 10, so the dialog is closed in each case; the
			// new-version branch sends an empty message, which shows no toast.
			int res = up.checkUpdate();
			//1-有新版本 ，0-已是最新，其它错误
			if (res == 1) {
				showForThread("", 10);
			} else if (res == 0) {
				showForThread("当前已是最新版本!", 10);
			} else {
				showForThread("无法连接服务器,请检查网络.", 10);
			}
		}
	}

    @SuppressLint("HandlerLeak")
	private Handler processHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				SetMainActivity.this.pd.dismiss();

				break;
			}
			// Any non-blank "value" is toasted, whatever the message code.
			String val = msg.getData().getString("value");
			if (val != null && !"".equals(val.trim())) {
				Toast.makeText(SetMainActivity.this, val, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Carries a message from the worker thread to the UI thread, packing the text under "value"
	 * for handleMessage.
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
