/*
 * Asks the server for the newest version and compares its versionCode with the installed one. When
 * the server's is higher, it posts a dialog whose confirm button opens a download address through
 * ACTION_VIEW. The request runs on the calling thread, while the dialog is posted to the main
 * looper and shows on the UI thread.
 */
package com.landetor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.landetor.activity.R;
import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 版本更新检查
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查新版本,有新版本时在主线程提示下载
	 * @return 1-有新版本, 0-已是最新, 其它-失败
	 */
	@SuppressWarnings("unchecked")
	public int checkUpdate() {
		String url = mContext.getResources().getString(R.string.url_app) + "/" + "mobileApp/version.htm";
		StandardResultData resData = HttpUtil.standardHttpRequest(url, "", null);
		// -1 covers any reply whose result is not the string true, including parse failures.
		if (!"true".equals(resData.getResult())) {
			return -1;
		}
		try {
			// Only the first row is read; an empty list or a non-numeric versionCode throws past
			// this catch, which handles NameNotFoundException only.
			HashMap<String, String> v = ((List<HashMap<String, String>>) resData.getResultList()).get(0);
			int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			// Example: server 12 against installed 11 goes on to the dialog; server 11 against
			// installed 11 returns 0.
			if (Integer.parseInt(v.get("versionCode")) <= versionCode) {
				return 0;
			}
			final String versionName = v.get("versionName");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showNoticeDialog(versionName);
				}
			});
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	private void showNoticeDialog(String versionName) {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("发现新版本" + versionName + ",是否下载?")
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String d_url = mContext.getResources().getString(R.string.url_app_xz) + "/" + "app/dl.jsp";
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(d_url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
