/*
 * Blank check: null, "" and "   " count as empty; " a " does not.
 */
package com.easemob.chatuidemo.widget;

public class StringUtils {
	/** null或空白 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
