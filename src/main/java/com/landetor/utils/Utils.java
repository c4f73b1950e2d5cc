/*
 * Stateless helpers for dp-to-pixel rounding and mobile-number checks.
 */
package com.landetor.utils;

import android.content.Context;

public class Utils {
	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds: 10 dp at density 1.35 is 13.5, giving 14.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 是否为手机号:11位,1[3-9]开头 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
