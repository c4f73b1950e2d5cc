/*
 * 替身(stand-in):xUtils 2 的HttpUtils(xUtils不在任何仓库中)。真实的HTTP请求:
 * 文本参数用urlencoded表单,有文件时用multipart;回调在主线程上。
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class HttpUtils {
	private static final String BOUNDARY = "----xutils7d4a6d158c9";
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private String charset = "UTF-8";
	private CookieStore cookieStore;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpUtils configRequestThreadPoolSize(int size) {
		executor = Executors.newFixedThreadPool(size);
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		this.charset = charset;
		return this;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String text = request(method, url, params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) text));
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		});
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.name());
		// Cookies from the store are only sent; Set-Cookie replies are never saved back, unlike
		// xUtils, whose HttpClient adds them to the configured CookieStore.
		if (cookieStore != null) {
			StringBuilder cookies = new StringBuilder();
			for (Cookie c : cookieStore.getCookies()) {
				cookies.append(c.getName()).append('=').append(c.getValue()).append("; ");
			}
			conn.setRequestProperty("Cookie", cookies.toString());
		}
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			boolean multipart = params.bodyParams.values().stream().anyMatch(v -> v instanceof File);
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, Object> p : params.bodyParams.entrySet()) {
				if (!multipart) {
					out.write((URLEncoder.encode(p.getKey(), charset) + "="
							+ URLEncoder.encode((String) p.getValue(), charset) + "&").getBytes(charset));
				} else if (p.getValue() instanceof File) {
					File f = (File) p.getValue();
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
							+ "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes(charset));
					out.write(Files.readAllBytes(f.toPath()));
					out.write("\r\n".getBytes(charset));
				} else {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
							+ "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(charset));
				}
			}
			if (multipart) {
				out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
			}
			out.close();
		}
		InputStream in = conn.getInputStream();
		String text = new String(in.readAllBytes(), charset);
		in.close();
		conn.disconnect();
		return text;
	}
}
