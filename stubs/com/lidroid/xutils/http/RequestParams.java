/* 替身(stand-in):xUtils 2 的请求参数,文本参数或文件。 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	/** 参数名 -> String 或 File */
	public final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		// A repeated name replaces the earlier value here, while xUtils keeps both.
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.put(name, file);
	}
}
