/*
 * Drives the Android WifiManager to switch Wi-Fi on, read scan results, pick candidate hotspots
 * and enable the saved configuration of the first one. connectDefWifi keeps scan results that the
 * app's SharePreferenceUtil lookup recognises, while connectWifi(String) keeps SSIDs containing a
 * given text via onReceiveNewNetworks. Both fill passableHotsPot, then call connectToHotpot and
 * read its outcome back from isConnected. mWifiInfo, passableHotsPot, isConnected and debugInfo
 * are shared instance state, so the getters see whatever the last connect call left. It also
 * builds WifiConfiguration objects and formats DHCP and connection addresses as dotted strings.
 */
package com.landetor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.landetor.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MyWifiManager {
	/**
	 * SDK level checked in removeSSIDQuotes; quote stripping applies only from this level up.
	 */
	private final static int BUILD_VERSION_JELLYBEAN = 17;
	
	private String mDefWifi;
	private List<ScanResult>    wifiList;
	private List<String>    passableHotsPot;//保存符合连接标准的 热点列表
	
	

	private WifiManager mWifiManager = null;
	private WifiInfo mWifiInfo = null;
	private Context mContext = null;
	
	/**
	 * Set by isWifiConnected and connectToHotpot; connectToHotpot leaves it unchanged when the
	 * SSID has no saved configuration.
	 */
	boolean isConnected = false;
	/**
	 * Overwritten by most calls with a trace of the last step, such as the scan count or the
	 * enable result.
	 */
	public String debugInfo = "0";

	public MyWifiManager(Context context) {
		mContext = context;
		mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void setWifiEnabled() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void connectWifi() {
		// mWifiInfo is refreshed only while Wi-Fi is connected; otherwise it keeps its previous
		// value, which may be null.
		if (isWifiConnected()) {
			try {
				mWifiInfo = mWifiManager.getConnectionInfo();
				if (mWifiInfo != null) {
					debugInfo = "mWifiInfo ok...............";
				} else {
					debugInfo = "mWifiInfo null.........null......";
				}
			} catch (Exception ex) {
				debugInfo = ex.getMessage();
			}
		}
	}

	/**
	 * 连接附近已记录的WiFi热点
	 * 
	 * @return 是否连接成功
	 */
	public boolean connectDefWifi() {
		// Requests Wi-Fi on, then rechecks; if the radio is not yet reported enabled, false is
		// returned.
		setWifiEnabled();

		boolean connect = false;
		if (mWifiManager.isWifiEnabled()) {
			mWifiInfo = mWifiManager.getConnectionInfo();
			mWifiManager.startScan();

			wifiList = mWifiManager.getScanResults();
			if (wifiList == null || wifiList.size() == 0) {
				return connect;
			}
			debugInfo = "wifiList.size():" + wifiList.size();
			passableHotsPot = new ArrayList<String>();
			SharePreferenceUtil  mUtil = ((MyApplication) mContext.getApplicationContext()).getUtil();
			debugInfo = "result.SSID : ";
			String bssidMac=null;
			for(ScanResult result : wifiList) {
				
				// A hotspot qualifies when the lookup for its BSSID and SSID returns a non-blank
				// value; only the SSID is kept, once per matching access point.
				bssidMac=mUtil.getWifiBySsid(result.BSSID,result.SSID);
				if(bssidMac==null||"".equals(bssidMac.trim())){
					Log.i("22222222222", "附近没有小芝的wifi");
					continue;
				}
				debugInfo += result.SSID + " | ";
				passableHotsPot.add(result.SSID);
			}
			if(passableHotsPot==null||passableHotsPot.size()==0){
				//没有匹配的wifi
			return false;	
			}
			// Holds this object's monitor so the switch cannot overlap the same block in
			// onReceiveNewNetworks on this instance.
			synchronized (this) {
				connectToHotpot();
			}
			connect = isConnected;
		}
		return connect;
	}

	/**
	 * 连上指定的WiFi网络,没密码,默认
	 * 
	 * @param defWifi
	 * @return
	 */
	public boolean connectWifi(String defWifi) {
		/* 1:配置模块搜索到的所有WIFI */
		boolean connect = false;
		setWifiEnabled();
		if (mWifiManager.isWifiEnabled()) {
			mWifiInfo = mWifiManager.getConnectionInfo();
			mWifiManager.startScan();
			wifiList = mWifiManager.getScanResults();
			debugInfo = "wifiList.size():" + wifiList.size();
			if (wifiList != null && wifiList.size() != 0) {
				mDefWifi = defWifi;
				onReceiveNewNetworks(wifiList);
				if (passableHotsPot != null && passableHotsPot.size() != 0) {
					connect = isConnected;
				}
			}
		}
		return connect;
	}

	public void connectToHotpot(){
		if (passableHotsPot ==null||passableHotsPot.size() == 0) {
			return;
		}
		// Only the first candidate is tried; the rest of the list is ignored.
		String  ssid = passableHotsPot.get(0);
		boolean flag = false;
		WifiConfiguration wifiConfig = IsExsits(ssid);
		if (wifiConfig != null) {
			// Relies on mWifiInfo having been loaded by the caller; the current network is
			// disabled before the chosen one is enabled.
			mWifiManager.disableNetwork(mWifiInfo.getNetworkId());

			// Passing true asks the system to disable all other networks; the result says whether
			// the request was accepted.
			flag = mWifiManager.enableNetwork(
					wifiConfig.networkId, true);
			if (flag) {
				mWifiInfo = mWifiManager.getConnectionInfo();
			}
			isConnected = flag;
			debugInfo = "flag:" + flag + "__SSID:" + wifiConfig.SSID;
		}
	}
	/**
	 * 查看以前的WiFi热点是否已经配置
	 * 
	 * @param SSID
	 * @return WifiConfiguration
	 */
	private WifiConfiguration IsExsits(String SSID) {
		List<WifiConfiguration> existingConfigs = mWifiManager
				.getConfiguredNetworks();
		for (WifiConfiguration existingConfig : existingConfigs) {
			// Saved configurations store the SSID wrapped in double quotes, so an SSID Home is
			// matched against its quoted form.
			if (existingConfig.SSID.equals("\"" + SSID + "\""))
				return existingConfig;
		}
		return null;
	}

	public WifiConfiguration setWifiParams(String ssid, String pwd, int Type) {
		WifiConfiguration apConfig = new WifiConfiguration();
		apConfig.allowedAuthAlgorithms.clear();
		apConfig.allowedGroupCiphers.clear();
		apConfig.allowedKeyManagement.clear();
		apConfig.allowedPairwiseCiphers.clear();
		apConfig.allowedProtocols.clear();
		apConfig.SSID = "\"" + ssid + "\"";

		// A saved network with the same SSID is removed; the new configuration is returned without
		// being added to WifiManager.
		WifiConfiguration tempConfig = this.IsExsits(ssid);
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
		}

		// Type selects the security: 1 open, 2 WEP with the key in slot 0, 3 WPA-PSK; any other
		// value returns a configuration with only the quoted SSID set.
		if (Type == 1) // WIFICIPHER_NOPASS
		{
			apConfig.wepKeys[0] = "";
			apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			apConfig.wepTxKeyIndex = 0;
		}
		if (Type == 2) // WIFICIPHER_WEP
		{
			apConfig.wepKeys[0] = "\"" + pwd + "\"";
			apConfig.hiddenSSID = true;
			apConfig.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			apConfig.wepTxKeyIndex = 0;
		}
		if (Type == 3) // WIFICIPHER_WPA
		{
			apConfig.preSharedKey = "\"" + pwd + "\"";
			apConfig.hiddenSSID = true;
			apConfig.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			apConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			apConfig.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			apConfig.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			apConfig.status = WifiConfiguration.Status.ENABLED;
		}

		return apConfig;
	}

	/**
	 * 当有新的网络设备被扫描到
	 */
	public void onReceiveNewNetworks(List<ScanResult> wifiList) {
		
		// Replaced on every scan, so earlier candidates never carry over.
		passableHotsPot = new ArrayList<String>();
		debugInfo = "all result.SSID :";
		for(ScanResult result : wifiList) {
			debugInfo += result.SSID + "  ||  ";
			// Substring match: with mDefWifi Lab, both Lab and Lab-5G qualify, and the first in
			// scan order is the one connectToHotpot tries.
			if (result.SSID.contains(mDefWifi)) {
				debugInfo = "result.SSID : " + result.SSID;
				passableHotsPot.add(result.SSID);
			}
		}
		synchronized (this) {
			connectToHotpot();
		}
	}

	/**
	 * 获取当前BASE_SSID
	 */
	public String getBaseSSID() {
		// Loads connection info lazily through connectWifi, which succeeds only while Wi-Fi is
		// connected; otherwise null is returned.
		if (mWifiInfo == null) {
			connectWifi();
		}
		if (mWifiInfo == null) {
			return null;
		}
		// A cached info without a BSSID is refetched once from WifiManager.
		if (mWifiInfo.getBSSID() == null) {
			mWifiInfo = mWifiManager.getConnectionInfo();
		}
		return mWifiInfo.getBSSID();
	}

	/**
	 * 获取MAC地址
	 */
	public String getMacAddress() {
		// Does not load mWifiInfo; returns null until a connect call or getter has filled it.
		if (mWifiInfo == null) {
			return null;
		}
		return mWifiInfo.getMacAddress();
	}

	/**
	 * 获取当前SSID
	 */
	public String getCurrentSSID() {
		if (mWifiInfo == null) {
			connectWifi();
		}
		if (mWifiInfo == null) {
			return null;
		}
		if (mWifiInfo.getSSID() == null) {
			mWifiInfo = mWifiManager.getConnectionInfo();
		}
		// removeSSIDQuotes strips the surrounding double quotes the system reports from API 17 on.
		return removeSSIDQuotes(mWifiInfo.getSSID());
	}

	/**
	 * 是否处于连接状态
	 */
	public boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Overwrites the shared isConnected flag, including any value left by connectToHotpot.
		if (wifi.isConnected()) {
			isConnected = true;
		} else {
			isConnected = false;
		}
		return isConnected;
	}

	/**
	 * 获取掩码
	 */
	@SuppressLint("DefaultLocale")
	public String getNetmaskAddress() {
		// The DHCP int holds the first octet in its lowest byte: 0x00FFFFFF prints as
		// 255.255.255.0.
		int netmaskVal = mWifiManager.getDhcpInfo().netmask;
		String strNetmask = String.format("%d.%d.%d.%d", // 2^8 - 1
				(netmaskVal) & 0xff, (netmaskVal >> 8) & 0xff,
				(netmaskVal >> 16) & 0xff, (netmaskVal >> 24) & 0xff);

		return strNetmask;
	}

	/**
	 * 获取网关
	 * 
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public String getGatewayIpAddress() {
		// Same byte order as the netmask: 0x0101A8C0 prints as 192.168.1.1.
		int gatwayVal = mWifiManager.getDhcpInfo().gateway;
		String strGateway = String.format("%d.%d.%d.%d", // 2^8 - 1
				(gatwayVal) & 0xff, (gatwayVal >> 8) & 0xff,
				(gatwayVal >> 16) & 0xff, (gatwayVal >> 24) & 0xff);
		return strGateway;
	}

	/**
	 * 获取本机的IP
	 */
	@SuppressLint("DefaultLocale")
	public String getCurrentIpAddressConnected() {

		// Needs mWifiInfo loaded by an earlier connect or getter call; bytes are read low to high
		// like the DHCP values.
		int ipval = mWifiInfo.getIpAddress();
		String ipString = String.format("%d.%d.%d.%d", // 2^8 - 1
				(ipval) & 0xff, (ipval >> 8) & 0xff, (ipval >> 16) & 0xff,
				(ipval >> 24) & 0xff);

		return ipString;
	}

	public static String removeSSIDQuotes(String connectedSSID) {
		// Below this level the SSID is returned unchanged, as is any value not quoted at both
		// ends.
		if (Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN) {
			if (connectedSSID.startsWith("\"")
					&& connectedSSID.endsWith("\"")) {
				connectedSSID = connectedSSID.substring(1, connectedSSID
						.length() - 1);
			}
		}
		return connectedSSID;
	}
}
