/*
 * Lets the user enter a new nickname and send it to the server. The send button posts the id
 * stored under huan_userName together with the typed text. On a parsed success it stores the
 * server's "result" under nickName in the "xiaozhi" preferences. It then returns the typed name to
 * the caller as the "name" extra with RESULT_OK and closes. Any failure shows a toast and leaves
 * the screen open so the user can retry.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.widget.ApiClient;
import com.landetor.activity.R;
import com.landetor.app.MyApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHXnameActivity extends Activity implements View.OnClickListener{
	private ImageView iv_ret;
	private TextView tv_title;
	private EditText et_huanxin_nikename;
	private Button bt_huanxin_nikenname;
	
	private SharedPreferences sp ;
	/**
	 * A relative endpoint, appended to the url_app string resource with a "/" between them.
	 */
	private String str_url = "uploadNickName.htm";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_huanxin_nikename);
		
		//初始化控件
		init();
		
		//点击监听
		initListener();
		
		MyApplication app = (MyApplication) getApplication();
        app.addActivity(this);
	}
	
	private void initListener() {
		iv_ret.setOnClickListener(this);
		bt_huanxin_nikenname.setOnClickListener(this);
	}

	private void init() {
		et_huanxin_nikename = (EditText) findViewById(R.id.et_huanxin_nikename);
		
		bt_huanxin_nikenname = (Button) findViewById(R.id.bt_huanxin_nikenname);
		iv_ret = (ImageView) findViewById(R.id.returnbtn_huanxin);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes with no result set, so the caller gets RESULT_CANCELED and keeps the old name.
		case R.id.returnbtn_huanxin:
			//返回按钮，关闭页面
			finish();
			break;
		case R.id.bt_huanxin_nikenname:
			// Declared final so the callback can return the typed text to the caller.
			final String nikeName = et_huanxin_nikename.getText().toString();
			
			HttpUtils http = ApiClient.getHttpUtils();
			RequestParams params = new RequestParams();
			sp = getSharedPreferences("login_preferences", Activity.MODE_PRIVATE);
			String userName = sp.getString("huan_userName", "");
			// With empty input no parameters are added, yet the request is still sent.
			if(!TextUtils.isEmpty(nikeName)){
				params.addBodyParameter("id", userName);
				params.addBodyParameter("nickName", nikeName);
			}
			
			String url = getResources().getString(R.string.url_app)+"/"+str_url;
			
			http.send(HttpRequest.HttpMethod.POST ,url,params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@SuppressLint({ "NewApi", "CommitPrefEdits" })
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					 // 解析json数据
						try {
							String json = responseInfo.result;
							JSONArray jsonArray = new JSONArray(json);
							 
							JSONObject obj = jsonArray.getJSONObject(0);
							 // The response must be a JSON array whose first object has "result".
							 // The server's value is stored, while the caller receives the typed
							 // text instead.
							 String result = obj.getString("result");
							 if(result.length()>0 && !TextUtils.isEmpty(result)){
								 Toast.makeText(MyHXnameActivity.this, "修改昵称成功", Toast.LENGTH_SHORT).show();
								  SharedPreferences sp = getSharedPreferences("xiaozhi", 0);
								  SharedPreferences.Editor editor = sp.edit();
							     editor.putString("nickName", result);
								 editor.commit(); 
							 }else{
								 Toast.makeText(MyHXnameActivity.this, "修改昵称失败", Toast.LENGTH_SHORT).show();
								 // Returning here skips setResult and finish, so the screen stays
								 // open.
								 return;
							 }
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MyHXnameActivity.this, "修改昵称失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Reached only after a stored success. InfoHXActivity reads "name" for
						// request 803.
						Intent data =new Intent(); 
						data.putExtra("name",nikeName);
						setResult(RESULT_OK,data); 
						finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure shows a toast and leaves the input in place.
					Toast.makeText(MyHXnameActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
			
			break;
		}
	}
}
