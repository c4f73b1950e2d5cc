/*
 * Background service that, roughly once a minute, checks the current Wi-Fi network, logs the
 * stored user in to the server, and may switch to a default network. onCreate schedules a
 * repeating alarm that restarts this service. Each onStartCommand reads saved credentials and, if
 * both are present, starts a worker thread. That thread reads the network names, calls login, then
 * asks the application's util about the network; login records the session id and user on
 * MyApplication and posts status text to handler.
 */
package com.landetor.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.landetor.activity.R;
import com.landetor.app.MyApplication;
import com.landetor.utils.MyWifiManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class OpenService extends Service {
	@SuppressLint("NewApi")
	AlarmManager mAlarmManager = null;
	PendingIntent mPendingIntent = null;
	public static MyWifiManager mManager;
	private String str_url = "shouJLongin.htm";
	private SharedPreferences sp;
	private  PowerManager pm; 
 	private  PowerManager.WakeLock wakeLock;
	  // 键盘锁管理器对象
	@SuppressLint("InlinedApi")
	KeyguardManager mKeyguardManager=null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		Intent inte = new Intent(getApplicationContext(), OpenService.class);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code and
		// intent.
		mPendingIntent = PendingIntent.getService(this, 0, inte,
				PendingIntent.FLAG_CANCEL_CURRENT);
		long triggerAtTime = System.currentTimeMillis();
		long TimeInterval = 60000;// 60秒发一次。
		// Inexact RTC alarm starting now and repeating about every minute; each firing calls
		// startService on this service, which runs onStartCommand again. RTC does not wake a
		// sleeping device.
		mAlarmManager.setInexactRepeating(AlarmManager.RTC,
				triggerAtTime, TimeInterval, mPendingIntent);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mManager = new MyWifiManager(this);
		sp = this.getSharedPreferences("login_preferences",
				Context.MODE_PRIVATE);
		String user_name_tmp = sp.getString("XMPP_USERNAME",
				"");
		String pwd_tmp = sp.getString("XMPP_PASSWORD",
				"");
		if(!user_name_tmp.equals("")&&!pwd_tmp.equals("")){
			String main_url = getResources().getString(R.string.url_app);
			// 服务会被反复启动，地址只拼接一次
			if (!str_url.startsWith(main_url)) {
				str_url = main_url + "/" + str_url;
			}
			execThread();
		}
		return START_STICKY;
	}
	
	private void execThread(){
		new Thread() {
			@SuppressLint("Wakelock")
			public void run() {
				MyApplication app = (MyApplication) getApplication();
				// Nothing happens when Wi-Fi is not connected; sp was set in onStartCommand before
				// this thread started.
				if (mManager.isWifiConnected()) {
					mManager.connectWifi();
					try {
						sleep(500);
					} catch (InterruptedException e) {
					}
					String c_bssid = mManager.getBaseSSID();
					String c_ssid = mManager.getCurrentSSID();
					if (c_ssid == null) {
						// Retries when no SSID was read: reads happen at i = 0, 1, 2 and 3 with a
						// 500 ms sleep between them, so at most four more reads over about 1.5 s.
						int i = 0;
						while (true) {
							if (mManager.isWifiConnected()) {
								c_bssid = mManager.getBaseSSID();
								c_ssid = mManager.getCurrentSSID();
							}
							if (3 == i) {
								break;
							}
							if (c_ssid != null) {
								break;
							}
							i++;
							try {
								sleep(500);
							} catch (InterruptedException e) {
							}
						}
					}

					String user_name_tmp = sp.getString("XMPP_USERNAME",
							"");
					// Status text goes to handler only for this one fixed user name.
					if ("13800000000".equals(user_name_tmp)) {
						showForThread("连接wifi, " + c_bssid + " || " + c_ssid);
					}

					if (c_ssid != null) {
						String pwd_tmp = sp.getString("XMPP_PASSWORD", "");
						// After a successful login, a null or blank answer from getWifiBySsid for
						// this network makes the manager call connectDefWifi.
						if (login(user_name_tmp, pwd_tmp)) {
							String res = app.getUtil().getWifiBySsid(c_bssid,
									c_ssid);
							if (res == null || "".equals(res.trim())) {
								mManager.connectDefWifi();
								Log.i("start333333333333333333333333333333",
										"切换wifi");
							}
						}
					} else {
						// With no SSID after the retries, the session id is cleared while the
						// current user is still set.
						app.setSessionId("");
						app.setCurrentUserUtil(sp.getString(
								"XMPP_USERNAME", ""));
					}
				}
			};
		}.start();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String value = data.getString("value");
		};
	};

	/**
	 * Lets the worker thread hand text to handler, which runs on the thread that created the
	 * service.
	 */
	private void showForThread(String info) {
		Message msg = new Message();
		Bundle data = new Bundle();

		data.putString("value", info);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * req：username=#&password=#
	 */
	@SuppressLint("ShowToast")
	private boolean login(String userName, String password) {
		// Form body for the POST; Uri.encode escapes characters such as & and = so the two fields
		// stay separate.
		final String outputStr = "userName=" + Uri.encode(userName) + "&password="
				+ Uri.encode(password);
		OutputStream outputStream = null;// 写给服务器数据
		InputStream inputStream = null;// 读取服务器数据
		StringBuffer buffer = new StringBuffer();
		HttpURLConnection httpUrlConn = null;
		Message msg = new Message();
		Bundle data = new Bundle();

		SharedPreferences.Editor edit = sp.edit();
		try {
			URL url = new URL(str_url);
			httpUrlConn = (HttpURLConnection) url.openConnection();
			httpUrlConn.setConnectTimeout(3000);// 设置链接超时
			httpUrlConn.setReadTimeout(3000);// 设置读取超时
			httpUrlConn.setDoInput(true);
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setRequestMethod("POST");
			httpUrlConn.setUseCaches(false);
			outputStream = httpUrlConn.getOutputStream();
			outputStream.write(outputStr.getBytes("UTF-8"));
			outputStream.flush();
			outputStream.close();
			outputStream = null;
			inputStream = httpUrlConn.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String str = null;// 读取所有服务器发送过来的请求参数
			// Lines are joined without their line breaks, so a body of "true" followed by a
			// newline still matches below.
			while ((str = bufferedReader.readLine()) != null) {
				buffer.append(str);
			}
			bufferedReader.close();
			inputStreamReader.close();
			inputStream.close();
			inputStream = null;
			if (buffer.toString().equals("true")) {
				/**
				 * 取服务器端标识
				 */
				String session_value = httpUrlConn.getHeaderField("Set-Cookie");
				MyApplication app = (MyApplication) getApplication();
				app.setSessionId(session_value);
				app.setCurrentUserUtil(userName);
				data.putString("value", "登录成功");
				// 返回ture

			} else {
				// On any other body the saved password is dropped and the user name is written
				// back, so the next onStartCommand skips login until a password is stored again.
				edit.remove("XMPP_USERNAME");
				edit.remove("XMPP_PASSWORD");
				edit.putString("XMPP_USERNAME", userName);
				data.putString("value", "登录失败:" + buffer.toString());
			}
			httpUrlConn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			data.putString("value", "登录失败1:" + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure, such as a timeout, clears the session and sets the user, then
			// appends "true", which makes the result true when nothing was read before the
			// failure. data stays empty, so no status is posted.
			MyApplication app = (MyApplication) getApplication();
			app.setSessionId("");
			app.setCurrentUserUtil(userName);
			// 返回true
			buffer.append("true");
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpUrlConn != null) {
				httpUrlConn.disconnect();
			}
		}
		// Commits the preference edits made on the rejected-login path; on the other paths the
		// editor holds no changes.
		edit.commit();
		if (!data.isEmpty()) {
			msg.setData(data);
			handler.sendMessage(msg);
		}
		return buffer != null && buffer.toString().equals("true");
	}

}
