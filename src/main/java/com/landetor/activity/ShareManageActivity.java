/*
 * Lists the keys this account has shared. onCreate sets up the title bar, then a worker thread
 * requests the authority list and hands the parsed result to the UI thread. There the code either
 * shows the failure reason as a toast, or turns each returned map into a non-clickable table row
 * and commits all rows once.
 */
package com.landetor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;
import com.landetor.view.mfy.model.BasicItem;
import com.landetor.view.mfy.view.UITableView;

import java.util.HashMap;
import java.util.List;

/**
 * 转授权管理:本帐号转授出去的钥匙
 */
public class ShareManageActivity extends Activity implements View.OnClickListener {
	private UITableView tableView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_manage);
		Button btn_title_left = (Button) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(this);
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("转授权");
		Button btn_title_right = (Button) findViewById(R.id.btn_title_right);
		btn_title_right.setVisibility(View.INVISIBLE);
		tableView = (UITableView) findViewById(R.id.share_tableView);
		new Thread() {
			public void run() {
				String url = getResources().getString(R.string.url_app) + "/" + "mobileApp/authorityList.htm";
				final StandardResultData resData = HttpUtil.standardHttpRequestAotoLogin(ShareManageActivity.this,
						url, "");
				// Table rows and toasts must be created on the UI thread, so the result is handed
				// over here.
				runOnUiThread(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						// Only the exact string true counts as success; anything else, including
						// the parse-failure code 1000 from StandardResultData, ends here.
						if (!"true".equals(resData.getResult())) {
							Toast.makeText(ShareManageActivity.this, resData.getResultReason(), Toast.LENGTH_SHORT).show();
							return;
						}
						for (HashMap<String, String> m : (List<HashMap<String, String>>) resData.getResultList()) {
							// The title is the mobile field. The subtitle joins customerName, two
							// spaces, numStore and numHouse. The right text shows start ~ end,
							// with a missing start left blank and a missing end shown as the
							// permanent label.
							tableView.addBasicItem(new BasicItem(m.get("mobile"), m.get("customerName") + "  "
									+ m.get("numStore") + (m.get("numHouse") == null ? "" : m.get("numHouse")),
									(m.get("startDate") == null ? "" : m.get("startDate")) + " ~ "
											+ (m.get("endDate") == null ? "永久" : m.get("endDate")), false));
						}
						tableView.commit();
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
