/*
 * Extension lookup: photo.jpg gives jpg, a.tar.gz gives gz, and README, name. or blank input give
 * "".
 */
package com.landetor.view.mfy.util;

import com.easemob.chatuidemo.widget.StringUtils;

public class FileUtils {
	/** 文件扩展名,没有时为"" */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		return point < 0 ? "" : fileName.substring(point + 1);
	}
}
