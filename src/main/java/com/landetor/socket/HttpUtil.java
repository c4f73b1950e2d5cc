/*
 * Sends POST requests to the app server and wraps each reply in StandardResultData. Every public
 * call goes through request, which sets timeouts, adds the session cookie when one is given, and
 * turns any IOException into result "300". login reads the saved account from login_preferences
 * and posts it with keepCookie on. The reply's Set-Cookie lands in the static session_value and is
 * then copied into MyApplication as the session id. standardHttpRequestAotoLogin and keepSession
 * reuse that session and fall back to a new login when it is refused.
 */
package com.landetor.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.landetor.activity.R;
import com.landetor.app.MyApplication;
import com.landetor.bean.StandardResultData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与服务器的HTTP通信
 */
public class HttpUtil {
	/** 最近一次请求返回的Set-Cookie */
	public static String session_value;

	/**
	 * 提交表单,记录返回的Set-Cookie
	 */
	public static StandardResultData standardHttpRequest(String url, String form) {
		// Only this overload records Set-Cookie, and it sends no cookie, which is how login starts
		// a new session.
		return request(url, form, null, "application/x-www-form-urlencoded", true);
	}

	/**
	 * 带会话提交表单
	 */
	public static StandardResultData standardHttpRequest(String url, String form, String session) {
		return request(url, form, session, "application/x-www-form-urlencoded", false);
	}

	/**
	 * 带会话提交json
	 */
	public static StandardResultData standardJsonHttpRequest(String url, String json, String session) {
		return request(url, json, session, "application/json", false);
	}

	/**
	 * 用保存的帐号登陆,会话存入MyApplication,再请求
	 */
	public static StandardResultData standardHttpRequestLoginAndDo(Context context, String url, String form) {
		// Logs in first every time; a refused or failed login is returned as is and the real
		// request is not sent.
		StandardResultData login = login(context);
		if (!"true".equals(login.getResult())) {
			return login;
		}
		return standardHttpRequest(url, form, getApp(context).getSessionId());
	}

	/**
	 * 带当前会话请求,会话失效(201)时重新登陆后再请求一次
	 */
	public static StandardResultData standardHttpRequestAotoLogin(Context context, String url, String form) {
		// Result "201" means the session is no longer valid. The request is then retried once
		// after a login, and the retry's result is returned whatever it is.
		StandardResultData res = standardHttpRequest(url, form, getApp(context).getSessionId());
		if ("201".equals(res.getResult())) {
			res = standardHttpRequestLoginAndDo(context, url, form);
		}
		return res;
	}

	/**
	 * 保持会话
	 * @return "true"-会话有效, "false"-登陆被拒绝, 其它-失败原因
	 */
	public static String keepSession(Context context) {
		String url = context.getResources().getString(R.string.url_app) + "/" + "mobileApp/keepSession.htm";
		String session = getApp(context).getSessionId();
		if (session != null && !"".equals(session.trim())
				&& "true".equals(standardHttpRequest(url, "", session).getResult())) {
			return "true";
		}
		StandardResultData login = login(context);
		String r = login.getResult();
		if ("true".equals(r)) {
			return "true";
		}
		// A refused login ("false", or any code starting with "4") maps to "false"; other
		// failures, such as "300" for no connection, return their reason text.
		if ("false".equals(r) || r.startsWith("4")) {
			return "false";
		}
		return login.getResultReason();
	}

	private static MyApplication getApp(Context context) {
		return (MyApplication) context.getApplicationContext();
	}

	private static StandardResultData login(Context context) {
		SharedPreferences sp = context.getSharedPreferences("login_preferences", Context.MODE_PRIVATE);
		String url = context.getResources().getString(R.string.url_app) + "/" + "mobileLongin.htm";
		// Sends whatever is saved in login_preferences each time, so a password changed in
		// PasswordActivity is picked up by the next login.
		StandardResultData res = standardHttpRequest(url, "userName=" + Uri.encode(sp.getString("XMPP_USERNAME", ""))
				+ "&password=" + Uri.encode(sp.getString("XMPP_PASSWORD", "")));
		if ("true".equals(res.getResult())) {
			// session_value is a shared static set by the keepCookie request just above, so it
			// must be read right after that request.
			getApp(context).setSessionId(session_value);
		}
		return res;
	}

	private static StandardResultData request(String url, String body, String session, String type,
			boolean keepCookie) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect within 5 s and wait up to 10 s per read; a timeout is an IOException and
			// ends in the "300" result.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", type + "; charset=UTF-8");
			if (session != null && !"".equals(session.trim())) {
				conn.setRequestProperty("Cookie", session);
			}
			OutputStream out = conn.getOutputStream();
			// A null body is sent as an empty body.
			out.write((body == null ? "" : body).getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// The whole reply is collected as bytes in 4 KB chunks and decoded once at the end, so
			// a UTF-8 character split across two chunks still decodes.
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			if (keepCookie) {
				// getHeaderField returns null when the header is absent, so session_value then
				// becomes null.
				session_value = conn.getHeaderField("Set-Cookie");
			}
			return new StandardResultData(buf.toString("UTF-8"));
		} catch (IOException e) {
			return new StandardResultData("300", "无法连接服务器,请检查网络.");
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike.
				conn.disconnect();
			}
		}
	}
}
