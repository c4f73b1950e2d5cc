/*
 * Wraps a server reply. One constructor takes the result and reason directly; the other parses
 * JSON text and puts code 1000 with an error message in their place whenever the input is null or
 * not a JSON object. Callers test getResult against the string true.
 */
package com.landetor.bean;

import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 服务器返回的标准结果集
 */
@SuppressWarnings("rawtypes")
public class StandardResultData {
	private String result;//结果
	private String resultReason;//失败原因
	private List resultList;
	private String id;
	private String nikeName;
	private String portrait;

	public StandardResultData(String result, String resultReason) {
		this.result = result;
		this.resultReason = resultReason;
	}

	public StandardResultData(String jsonStr) {
		Object obj = jsonStr == null ? null : JSONValue.parse(jsonStr);
		if (!(obj instanceof JSONObject)) {
			this.result = "1000";
			this.resultReason = "数据异常";
			return;
		}
		JSONObject o = (JSONObject) obj;
		// json-simple produces JSONObject and JSONArray, which extend HashMap and ArrayList, so
		// callers can cast resultList rows to HashMap. An absent key gives null, and a non-string
		// value in these fields throws ClassCastException.
		this.result = (String) o.get("result");
		this.resultReason = (String) o.get("resultReason");
		this.resultList = (List) o.get("resultList");
		this.id = (String) o.get("id");
		this.nikeName = (String) o.get("nikeName");
		this.portrait = (String) o.get("portrait");
	}

	public String getResult() {
		return result;
	}

	public String getResultReason() {
		return resultReason;
	}

	public List getResultList() {
		return resultList;
	}

	public String getId() {
		return id;
	}

	public String getNikeName() {
		return nikeName;
	}

	public String getPortrait() {
		return portrait;
	}
}
