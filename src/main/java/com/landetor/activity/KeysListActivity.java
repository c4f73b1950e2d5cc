/*
 * Shows the locally stored keys as a checkable list inside a pull-to-refresh scroll view and
 * passes the checked key ids on to ShareKeysActivity. onCreate builds the table and the refresh
 * listener, and onResume rebuilds the rows from the SharePreferenceUtil held by the application. A
 * pull-down starts GetDataTask, which fetches keys from the server in the background, rewrites the
 * per-customer key entries in that util, and then redraws the list on the UI thread. The canFlush
 * flag and MyHandler throttle refreshes: after each fetch canFlush stays false until a delayed
 * message ten seconds later sets it back.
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
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.landetor.app.MyApplication;
import com.landetor.bean.KeyInfor;
import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;
import com.landetor.utils.SharePreferenceUtil;
import com.landetor.utils.Utils;
import com.landetor.view.mfy.model.BasicItem;
import com.landetor.view.mfy.view.PullToRefreshBase;
import com.landetor.view.mfy.view.PullToRefreshScrollView;
import com.landetor.view.mfy.view.UITableView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 钥匙列表Activity
 */
public class KeysListActivity extends Activity implements View.OnClickListener {
	private UITableView tableView;

	private String str_url;

	private SharePreferenceUtil util;
	
	private PullToRefreshScrollView mPullScrollView;

	/**
	 * 创建明列列表
	 */
	private void createList() {
		// 找到所有钥匙信息
		List<KeyInfor> keys = util.getAllKeys();
		// Clearing first keeps repeated calls, from onResume or after a successful refresh, from
		// stacking duplicate rows; commit below renders the new set.
		tableView.clear();
		if (keys != null) {
			for (KeyInfor k : keys) {
				// The title is the xq name, two spaces, then the build name, with the other build
				// name appended only when present, so a null never shows as text.
				BasicItem i = new BasicItem(k.getXqName() + "  "
						+ k.getBuildName() + (k.getBuildNameOther() == null ? "" : k.getBuildNameOther()));
				i.setPkid(k.getId());
				i.setDrawable(R.drawable.key_image);
				// A null end date is displayed as permanent.
				i.setSubtitle("有效期 : " + (k.getEndDate() == null ? "永久" : k.getEndDate()));
				// Check mode makes rows selectable, which is what tableView.getSelectId reads when
				// the transfer button is pressed.
				i.setMode("check");
				tableView.addBasicItem(i);
			}
		}
		tableView.commit();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keys_list);

		// 设置顶部按钮栏隐藏
		Button btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.INVISIBLE);
		// 设置顶部标题
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(R.string.main_two);

		// 设置right按钮显示
		Button btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setText("转授权");
		btn_title_right.setVisibility(View.VISIBLE);
		btn_title_right.setOnClickListener(this);

		mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each pull-down creates a new task, because an AsyncTask instance can run only
				// once.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});

		/** 初始列表 */
		createTableView();

		// 设置点击事件
		UITableView.ClickListener listener = new KeyClickListener();

		tableView.setClickListener(listener);

		ScrollView mScrollView = mPullScrollView.getRefreshableView();
		// tableView must already exist from createTableView, or this addView gets null.
		mScrollView.addView(tableView);
		setLastUpdateTime();

		MyApplication app = (MyApplication) getApplication();
		// 将当前Activity加入管理器
		app.addActivity(this);

		str_url = getResources().getString(R.string.url_app) + "/"
				+ "mobileApp/serchAllKeys.htm";
		
		// Created on the main thread, so the delayed release message posted from doInBackground is
		// handled on the main thread.
		delayHandler = new MyHandler();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		// For example, 5 March at 14:07 formats as "03-05 14:07".
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

		return mDateFormat.format(new Date(time));
	}
	/**
	 * 是否初始化
	 **/
	private boolean isReset = true;
	/** 刷新间隔控制 **/
	private Handler delayHandler=null;
	/**
	 * Message id that MyHandler treats as "refreshing is allowed again".
	 */
	public static final int DELAY_WHAT=1;
	/**
	 * When false, a pull-down returns without contacting the server.
	 */
	private boolean canFlush=true;
	@Override
	protected void onResume() {
		super.onResume();
		// isReset is false only right after opening ShareKeysActivity, so coming back from it
		// skips one rebuild and keeps the current checks. Later resumes rebuild again. util is
		// also first assigned here, before createList reads it.
		if (isReset) {
			MyApplication app = (MyApplication) getApplication();
			this.util = app.getUtil();
			/** 初始列表 */
			createList();
		} else {
			isReset = true;
		}
	}

	/**
	 * 响应按钮事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_title_right:
			ArrayList<String> ss = this.tableView.getSelectId();
			if (ss == null || ss.size() == 0) {
				Toast.makeText(this, "没有选中钥匙,请选择!", Toast.LENGTH_LONG).show();
			} else {
				// 设置不刷新
				isReset = false;
				Intent intent = new Intent(this, ShareKeysActivity.class);
				intent.putExtra("keyids", ss);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/** 创建列表 */
	private void createTableView() {
		tableView = new UITableView(this, null);
		tableView.setPadding(0, Utils.dip2px(this, 10), 0,
				Utils.dip2px(this, 10));
	}

	private class KeyClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {

		}

	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// A null result tells onPostExecute to show the "too frequent" message instead of a
			// server result.
			if(!canFlush){
				return null;
			}
			SharedPreferences sp = getSharedPreferences("login_preferences", MODE_PRIVATE);
			String userNameValue = sp.getString("XMPP_USERNAME", "");
			String passwordValue = sp.getString("XMPP_PASSWORD", "");
			MyApplication app = (MyApplication) getApplication();
			String session = app.getSessionId();
			StandardResultData resData;
			// Without a session id, the login-and-request path is used only when both a saved user
			// name and a saved password exist; otherwise the task asks the user to log in.
			if(session == null || "".equals(session.trim())){
				if(!userNameValue.equals("") && !passwordValue.equals("")){
				resData = HttpUtil.standardHttpRequestLoginAndDo(KeysListActivity.this,
						str_url, null);
				}else{
					return new String[]{"false","请登陆后再操作."};
				}
			}else{
				resData = HttpUtil.standardHttpRequestAotoLogin(KeysListActivity.this,
						str_url, null);
			}
			String r1 = resData.getResult();
			String rr = resData.getResultReason();

			// Each result entry carries a customerId and its keys. Non-empty keys are stored under
			// that id, while an empty value or "[]" removes the id and its key data, so keys
			// revoked on the server vanish locally.
			if ("true".equals(r1)) {
					app.setCurrentUserUtil(userNameValue, false);
					util = app.getUtil();
					List<HashMap<String, Object>> obj = resData.getResultList();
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
					// The returned list is not used here; createList reads the keys again on the
					// UI thread.
					util.getAllKeys();
			}
			// The lock is set before the release is scheduled, 10 * 1000 ms, which is ten seconds.
			canFlush=false;	
			delayHandler.sendEmptyMessageDelayed(DELAY_WHAT, 10*1000);
			// 创建返回值
			return new String[] {r1, rr};
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String[] result) {
			if(result != null){
				// 状态码以4开头时清除服务器信息和列表
				if(result[0].indexOf("4")==0){
					util.removeServerInfo();
					tableView.clear();
					tableView.commit();
				}
				// 状态码以3开头时允许立即再次刷新
				if(result[0].indexOf("3")==0){
					delayHandler.removeMessages(DELAY_WHAT);
					canFlush=true;
				}
				if ("true".equals(result[0])) {
					createList();
				}
				// 刷新时间
				setLastUpdateTime();
				Toast.makeText(KeysListActivity.this,
						result[0].equals("true")?"刷新成功!":result[1], Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(KeysListActivity.this,"操作过于频繁,请稍候.", Toast.LENGTH_SHORT).show();
			}
			// Call onRefreshComplete when the list has been refreshed.
			mPullScrollView.onPullDownRefreshComplete();

			super.onPostExecute(result);
		}
	}
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY_WHAT:
				canFlush=true;
				break;
			}
		}

	}
}
