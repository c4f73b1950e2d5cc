/*
 * Filters the current account's keys down to those usable now. It returns an empty list when wifi
 * is not connected. Otherwise it keeps keys whose base-and-current network pair matches and whose
 * date range covers today.
 */
package com.landetor.app;

import android.content.Context;

import com.landetor.bean.KeyInfor;
import com.landetor.utils.MyWifiManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 找出当前可用的钥匙
 */
public class DoorValidTool {
	/**
	 * 当前帐号的钥匙中,wifi为当前连接的wifi,且今天在有效期内的
	 */
	public List<KeyInfor> getValidKeys(Context context) {
		List<KeyInfor> valid = new ArrayList<KeyInfor>();
		MyWifiManager manager = new MyWifiManager(context.getApplicationContext());
		if (!manager.isWifiConnected()) {
			return valid;
		}
		// Keys are matched in the same base_current form, compared ignoring case.
		String wifi = manager.getBaseSSID() + "_" + manager.getCurrentSSID();
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		List<KeyInfor> keys = ((MyApplication) context.getApplicationContext()).getUtil().getAllKeys();
		for (KeyInfor k : keys) {
			// Dates compare as zero-padded yyyy-MM-dd strings, where text order equals calendar
			// order. A null bound is open, and a bound equal to today passes because compareTo
			// returns 0.
			if (wifi.equalsIgnoreCase(k.getBaseSsid() + "_" + k.getSsid())
					&& (k.getStartDate() == null || k.getStartDate().compareTo(today) <= 0)
					&& (k.getEndDate() == null || k.getEndDate().compareTo(today) >= 0)) {
				valid.add(k);
			}
		}
		return valid;
	}
}
