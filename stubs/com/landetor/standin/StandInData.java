/* 替身(stand-in)的数据文件:帐号、钥匙、门禁设备、聊天好友。路径可由 -Dxiaozhi.data 指定。 */
package com.landetor.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class StandInData {
	public static JSONObject load() {
		try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("xiaozhi.data",
				"stubs/xiaozhi-data.json")), "UTF-8")) {
			return (JSONObject) JSONValue.parse(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
