/*
 * 替身(stand-in):小芝服务器。真正的服务器不在此处,这里用JDK的HttpServer按同一协议应答,
 * 帐号和钥匙来自 stubs/xiaozhi-data.json,运行中的改动只在内存里。
 * 短信验证码不回给应用:替身不发短信,只打印并记在sms里。
 * 手动启动: java ... com.landetor.standin.XzServer [端口,默认18080]
 */
package com.landetor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

@SuppressWarnings("unchecked")
public class XzServer {
	/** 手机号 -> 帐号 */
	public final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	/** 收到的开门记录 */
	public final JSONArray openMsgs = new JSONArray();
	/** 发到手机的短信验证码: 手机号 -> 验证码(替身不发短信,只记在这里并打印) */
	public final Map<String, String> sms = new HashMap<String, String>();
	/** 上传的头像: 路径 -> 内容 */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 最新版本 {versionCode, versionName} */
	public JSONObject version;
	private final Map<String, Map<String, String>> sessions = new HashMap<String, Map<String, String>>();
	private final Random random = new Random();
	private HttpServer http;

	public static XzServer start(int port) throws IOException {
		XzServer server = new XzServer();
		JSONObject data = StandInData.load();
		server.version = (JSONObject) data.get("version");
		for (Object o : (JSONArray) data.get("accounts")) {
			JSONObject acc = (JSONObject) o;
			acc.put("shares", new JSONArray());
			server.accounts.put((String) acc.get("mobile"), acc);
		}
		server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out;
		String type = "text/plain; charset=UTF-8";
		if (files.containsKey(path)) {
			out = files.get(path);
			type = "image/png";
		} else {
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = new HashMap<String, String>();
			Map<String, byte[]> parts = new HashMap<String, byte[]>();
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), form, parts);
			} else if (contentType == null || !contentType.startsWith("application/json")) {
				parseForm(new String(body, StandardCharsets.UTF_8), form);
			}
			Object answer = answer(path, form, parts, new String(body, StandardCharsets.UTF_8), ex);
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			out = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object answer(String path, Map<String, String> form, Map<String, byte[]> parts, String body,
			HttpExchange ex) {
		Map<String, String> session = session(ex);
		JSONObject acc;
		switch (path) {
		case "mobileLongin.htm":
		case "shouJLongin.htm":
			acc = accounts.get(form.get("userName"));
			String refused = acc == null ? "帐号不存在" : acc.get("password").equals(form.get("password")) ? null : "密码错误";
			if ("shouJLongin.htm".equals(path)) {
				if (refused != null) {
					return refused;
				}
				newSession(ex).put("mobile", (String) acc.get("mobile"));
				return "true";
			}
			if (refused != null) {
				return result(acc == null ? "404" : "false", refused);
			}
			newSession(ex).put("mobile", (String) acc.get("mobile"));
			JSONObject r = result("true", "登录成功");
			r.put("id", acc.get("id"));
			r.put("nikeName", acc.get("nikeName"));
			r.put("portrait", acc.get("portrait"));
			r.put("resultList", keyGroups(acc));
			return r;
		case "regGetidCode.htm":
			String mobile = form.get("mobile");
			if ("z".equals(form.get("model")) && accounts.containsKey(mobile)) {
				return result("false", "该手机号已注册");
			}
			if ("c".equals(form.get("model")) && !accounts.containsKey(mobile)) {
				return result("false", "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			Map<String, String> s = newSession(ex);
			s.put("codeMobile", mobile);
			s.put("code", code);
			sms.put(mobile, code);
			System.out.println("短信 " + mobile + ": 验证码 " + code);
			return result("true", "验证码已发送");
		case "userRegister.htm":
		case "resetPassword.htm":
			boolean reg = "userRegister.htm".equals(path);
			String pwd = form.get(reg ? "password" : "passwordNew");
			if (session == null || !form.get("mobile").equals(session.get("codeMobile"))
					|| !form.get("idCodeIn").equals(session.get("code"))) {
				return result("false", "验证码错误");
			}
			if (pwd == null || "".equals(pwd) || !pwd.equals(form.get(reg ? "confirmPassword" : "confirmPasswordNew"))) {
				return result("false", "两次输入的密码不同");
			}
			acc = accounts.get(form.get("loginName"));
			if (reg && acc != null) {
				return result("false", "该手机号已注册");
			}
			if (reg) {
				acc = new JSONObject();
				acc.put("mobile", form.get("loginName"));
				acc.put("id", "xz" + form.get("loginName"));
				acc.put("nikeName", form.get("userName"));
				acc.put("portrait", "");
				acc.put("keys", new JSONArray());
				acc.put("shares", new JSONArray());
				accounts.put(form.get("loginName"), acc);
			} else if (acc == null) {
				return result("false", "该手机号未注册");
			}
			acc.put("password", pwd);
			session.remove("code");
			return result("true", "");
		case "saveOpenMsg.htm":
			openMsgs.addAll((JSONArray) JSONValue.parse(body));
			return result("true", "");
		case "mobileApp/version.htm":
			return list(version);
		case "uploadPortrait.htm":
		case "uploadNickName.htm":
			acc = byId(form.get("id"));
			String nick = form.get("nickName");
			JSONObject item = new JSONObject();
			if ("uploadNickName.htm".equals(path)) {
				boolean ok = acc != null && nick != null && !"".equals(nick);
				if (ok) {
					acc.put("nikeName", nick);
				}
				item.put("result", ok ? nick : "");
			} else {
				String name = acc == null || !parts.containsKey("photo") ? "" : "portrait/" + acc.get("id") + ".png";
				if (!"".equals(name)) {
					files.put(name, parts.get("photo"));
					acc.put("portrait", name);
				}
				item.put("portrait", name);
			}
			JSONArray arr = new JSONArray();
			arr.add(item);
			return arr;
		}
		if (!path.startsWith("mobileApp/")) {
			return null;
		}
		// 以下需要登陆会话
		if (session == null || session.get("mobile") == null) {
			return result("201", "会话已失效,请重新登陆");
		}
		acc = accounts.get(session.get("mobile"));
		if (acc == null) {
			return result("404", "帐号不存在或已停用");
		}
		switch (path) {
		case "mobileApp/keepSession.htm":
			return result("true", "");
		case "mobileApp/serchAllKeys.htm":
			JSONObject r = result("true", "");
			r.put("resultList", keyGroups(acc));
			return r;
		case "mobileApp/authorityCount.htm":
			JSONObject cnt = new JSONObject();
			cnt.put("authCount", String.valueOf(((JSONArray) acc.get("shares")).size()));
			return list(cnt);
		case "mobileApp/authorityList.htm":
			JSONObject all = result("true", "");
			all.put("resultList", acc.get("shares"));
			return all;
		case "mobileApp/updatePassword.htm":
			if (!acc.get("password").equals(form.get("oldPassword"))) {
				return result("false", "原密码错误");
			}
			String np = form.get("newPassword");
			if (np == null || "".equals(np) || !np.equals(form.get("confirmPassword"))) {
				return result("false", "两次输入的密码不同");
			}
			acc.put("password", np);
			return result("true", "");
		case "mobileApp/shareKeys.htm":
			return shareKeys(acc, (JSONObject) JSONValue.parse(body));
		}
		return null;
	}

	private JSONObject shareKeys(JSONObject acc, JSONObject req) {
		JSONArray results = new JSONArray();
		String start = day((String) req.get("startDate"));
		String end = day((String) req.get("endDate"));
		for (Object m : (List<Object>) req.get("mobileArray")) {
			JSONObject to = accounts.get(m);
			JSONObject res = new JSONObject();
			res.put("mobile", m);
			res.put("result", "false");
			if (to == acc) {
				res.put("resultReason", "不能授权给自己");
			} else if (to == null) {
				res.put("resultReason", "该手机号未注册");
			} else {
				for (Object keyId : (List<Object>) req.get("acsIdArray")) {
					for (Object k : (JSONArray) acc.get("keys")) {
						JSONObject key = (JSONObject) k;
						if (!keyId.equals(key.get("id"))) {
							continue;
						}
						JSONObject copy = new JSONObject(key);
						if (start != null) {
							copy.put("startDate", start);
						}
						if (end != null) {
							copy.put("endDate", end);
						}
						JSONArray toKeys = (JSONArray) to.get("keys");
						toKeys.removeIf(o -> keyId.equals(((JSONObject) o).get("id")));
						toKeys.add(copy);
						JSONObject share = new JSONObject();
						share.put("mobile", m);
						share.put("customerName", copy.get("customerName"));
						share.put("numStore", copy.get("numStore"));
						share.put("numHouse", copy.get("numHouse"));
						share.put("startDate", copy.get("startDate"));
						share.put("endDate", copy.get("endDate"));
						((JSONArray) acc.get("shares")).add(share);
					}
				}
				res.put("result", "true");
				res.put("resultReason", "");
			}
			results.add(res);
		}
		JSONObject r = result("true", "");
		r.put("resultList", results);
		return r;
	}

	/** 钥匙按小区分组: [{customerId, keys:[...]}] */
	private JSONArray keyGroups(JSONObject acc) {
		Map<Object, JSONArray> groups = new LinkedHashMap<Object, JSONArray>();
		for (Object k : (JSONArray) acc.get("keys")) {
			Object xq = ((JSONObject) k).get("numVillage");
			if (!groups.containsKey(xq)) {
				groups.put(xq, new JSONArray());
			}
			groups.get(xq).add(k);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<Object, JSONArray> e : groups.entrySet()) {
			JSONObject g = new JSONObject();
			g.put("customerId", e.getKey());
			g.put("keys", e.getValue());
			list.add(g);
		}
		return list;
	}

	private JSONObject byId(String id) {
		for (JSONObject acc : accounts.values()) {
			if (acc.get("id").equals(id)) {
				return acc;
			}
		}
		return null;
	}

	private static String day(String dateTime) {
		return dateTime == null || dateTime.length() < 10 ? null : dateTime.substring(0, 10);
	}

	private static JSONObject result(String result, String reason) {
		JSONObject r = new JSONObject();
		r.put("result", result);
		r.put("resultReason", reason);
		return r;
	}

	private static JSONObject list(JSONObject item) {
		JSONObject r = result("true", "");
		JSONArray list = new JSONArray();
		list.add(item);
		r.put("resultList", list);
		return r;
	}

	private Map<String, String> session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				c = c.trim();
				if (c.startsWith("JSESSIONID=")) {
					return sessions.get(c.substring(11));
				}
			}
		}
		return null;
	}

	private Map<String, String> newSession(HttpExchange ex) {
		String id = UUID.randomUUID().toString();
		Map<String, String> s = new HashMap<String, String>();
		sessions.put(id, s);
		ex.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return s;
	}

	private static void parseForm(String body, Map<String, String> form) {
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** multipart: 文件部分放入parts,其它放入form */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
			Map<String, byte[]> parts) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int n = part.indexOf("name=\"");
			if (head < 0 || n < 0) {
				continue;
			}
			String name = part.substring(n + 6, part.indexOf('"', n + 6));
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) {
				parts.put(name, content);
			} else {
				form.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}
}
