/*
 * Shows account details in a table and refreshes the stored share count from the server on
 * pull-down. createList rebuilds the table from saved login data, the application session and
 * SharePreferenceUtil on each resume and after a successful refresh, while GetDataTask does the
 * network work off the main thread. A canFlush flag, cleared after each request that reached the
 * server and set again by MyHandler ten seconds later, throttles refreshes.
 */
package com.landetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.landetor.app.MyApplication;
import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;
import com.landetor.utils.SharePreferenceUtil;
import com.landetor.utils.Utils;
import com.landetor.view.mfy.view.PullToRefreshBase;
import com.landetor.view.mfy.view.PullToRefreshScrollView;
import com.landetor.view.mfy.view.UITableView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 显示用户的账号信息
 */
public class AccountInforActivity extends Activity implements View.OnClickListener {

	private SharePreferenceUtil util;

	private String main_url;

	private UITableView tableView;

	private PullToRefreshScrollView mPullScrollView;// 下拉刷新控件 刷新时获取权限数量

	/**
	 * True when a new refresh may run; read in the background task and written by the task and
	 * MyHandler.
	 */
	private boolean canFlush = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_infor);
		Button btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText("帐号信息");
		Button btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setVisibility(View.INVISIBLE);

		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.accoun_list);
		mPullScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Each pull starts a new task; a throttled one returns null and only shows
						// a wait message.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});
		createTableView();
		KeyClickListener listener = new KeyClickListener();
		tableView.setClickListener(listener);
		ScrollView mScrollView = mPullScrollView.getRefreshableView();
		mScrollView.addView(tableView);

		setLastUpdateTime();
		MyApplication app = (MyApplication) getApplication();
		util = app.getUtil();
		main_url = getResources().getString(R.string.url_app);
		// Created here so the handler is bound to the main thread's looper, where the delayed
		// re-enable message is handled.
		delayHandler = new MyHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up a share count changed while another screen was
		// shown.
		createList();
	}

	private void createList() {

		// 在上下文中获取已保存的用户名信息
		SharedPreferences sp = this.getSharedPreferences("login_preferences",
				Activity.MODE_PRIVATE);// 最后的一个参数的作用是Sharedpreferences以什么样的方式读取，这里是本地私有的
		String userNameValue = sp.getString("XMPP_USERNAME", "");
		// Clearing first keeps repeated calls from stacking duplicate rows.
		tableView.clear();
		tableView.addBasicItem("手机号", null, userNameValue, false);
		MyApplication app = (MyApplication) getApplication();
		String session = app.getSessionId();
		if (session != null && !"".equals(session.trim())) {
			tableView.addBasicItem("当前状态", null, "登陆", false);
		} else {
			tableView.addBasicItem("当前状态", null, "未登陆", false);
		}
		tableView.addBasicItem("绑定手机", null, "未绑定", false);
		tableView.addBasicItem("转授权", null, util.getShareCnt() + "个", true);
		tableView.commit();
	}

	/***
	 * 设置最后刷新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatDateTime(long time) {
		// Zero yields an empty label instead of the epoch time; otherwise the pattern gives
		// month-day and 24-hour hour:minute.
		if (0 == time) {
			return "";
		}

		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//左上角返回按钮
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

	/**
	 * 创建TableView
	 */
	private void createTableView() {
		tableView = new UITableView(this, null);
		tableView.setPadding(0, Utils.dip2px(this, 10), 0,
				Utils.dip2px(this, 10));
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Returning null here makes onPostExecute show the too-frequent message without
			// touching the network.
			if (!canFlush) {
				return null;
			}
			SharedPreferences sp = AccountInforActivity.this
					.getSharedPreferences("login_preferences",
							Activity.MODE_PRIVATE);// 最后的一个参数的作用是Sharedpreferences以什么样的方式读取，这里是本地私有的
			String userNameValue = sp.getString("XMPP_USERNAME", "");
			String passwordValue = sp.getString("XMPP_PASSWORD", "");
			MyApplication app = (MyApplication) getApplication();
			String session = app.getSessionId();
			// Without a session the task goes on only if both a stored username and password
			// exist; otherwise it stops with a login prompt.
			if (session == null || "".equals(session.trim())) {
				if (userNameValue.equals("") || passwordValue.equals("")) {
					return new String[] { "false", "请登陆后再操作." };
				}
			}
			// "false" asks for a new login, any value other than "true" is reported as a network
			// problem, and only "true" proceeds; these early returns leave canFlush set, so a
			// retry can follow at once.
			String rs = HttpUtil.keepSession(AccountInforActivity.this);

			if ("false".equals(rs)) {
				return new String[] { "false", "请重新登陆后再操作." };
			}

			if (!"true".equals(rs)) {
				return new String[] { "false", "请检查网络." };
			}
			// 更新权限数量
			StandardResultData resData = HttpUtil
					.standardHttpRequest(main_url
							+ "/"
							+ "mobileApp/authorityCount.htm", "", app
							.getSessionId());
			String r1 = resData.getResult();
			String rr = resData.getResultReason();
			// On success the first row's authCount is parsed and stored, so "5" becomes 5 and
			// later shows as 5个 in createList.
			if ("true".equals(r1)) {
				List<HashMap<String, String>> lis = resData.getResultList();
				String ss = lis.get(0).get("authCount");
				util.setShareCnt(Integer.parseInt(ss));
			}
			// canFlush goes false and a message posted for 10 * 1000 = 10000 ms sets it back, so a
			// second pull within ten seconds gets the null result.
			canFlush = false;
			delayHandler.sendEmptyMessageDelayed(DELAY_WHAT, 10 * 1000);
			return new String[] { r1, rr };
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				// Codes beginning with 4 clear the stored server information and rebuild the
				// table; codes beginning with 3 drop the pending cooldown message and allow a
				// refresh at once.
				if (result[0].indexOf("4") == 0) {
					util.removeServerInfo();
					createList();
				}
				if (result[0].indexOf("3") == 0) {
					delayHandler.removeMessages(DELAY_WHAT);
					canFlush = true;
				}
				if ("true".equals(result[0])) {
					createList();
				}
				setLastUpdateTime();
				Toast.makeText(AccountInforActivity.this,
						result[0].equals("true") ? "刷新成功!" : result[1],
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AccountInforActivity.this, "操作过于频繁,请稍候.",
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, including the throttled one, so the pull-down indicator always
			// stops.
			mPullScrollView.onPullDownRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class KeyClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// Index 3 matches the 转授权 row, the fourth row added by createList and the only one
			// added with true as its last argument.
			switch (index) {
			case 3:
				MyApplication app = (MyApplication) getApplication();
				String session = app.getSessionId();
				if (session == null || "".equals(session.trim())) {
					Toast.makeText(AccountInforActivity.this,
							"请在联网登陆状态下使用该功能!(下拉当前界面可以登录)",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(AccountInforActivity.this,
							ShareManageActivity.class);
					startActivity(intent);
				}

				break;
			}
		}
	}

	public static final int DELAY_WHAT = 1;

	private Handler delayHandler = null;

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY_WHAT:
				canFlush = true;
				break;
			}

		}
	}
}
