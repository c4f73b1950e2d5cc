/*
 * Robolectric tests of the background side: the boot broadcast, OpenService's login and its wifi
 * switching. startService saves the given account to login_preferences before creating the
 * service, so each test controls what the service logs in with. The tests wait on the session id,
 * the saved preferences or the WifiManager shadow, because the service works on background
 * threads.
 */
package com.landetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.landetor.activity.DialogActivity;
import com.landetor.activity.R;
import com.landetor.activity.SplashActivity;
import com.landetor.service.OpenService;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowScanResult;

/** 开机启动服务,后台登录并切换到钥匙的wifi,锁屏时提示进入小芝 */
public class BootTest extends XzTest {

	/** 启动服务(闹钟已启动过一次),返回onStartCommand的结果 */
	private int startService(String user, String pwd) {
		app.getSharedPreferences("login_preferences", 0).edit().putString("XMPP_USERNAME", user)
				.putString("XMPP_PASSWORD", pwd).commit();
		// Passes startId 2 to match the doc comment's case of a start after the first one; the
		// return value is the service's restart mode.
		return Robolectric.buildService(OpenService.class).create().get().onStartCommand(null, 0, 2);
	}

	@Test
	public void bootStartsServiceAndOffersAppOnLockedScreen() {
		// Restricted input mode makes the keyguard report a locked screen, the state in which the
		// app is expected to offer its dialog.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(OpenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent locked = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), locked.getComponent().getClassName());
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, locked).setup().get();

		// Going to the app closes the dialog and opens the splash screen; cancel below only closes
		// its dialog.
		dialog.findViewById(R.id.go_xiaozhi_app).performClick();
		assertTrue(dialog.isFinishing());
		next(dialog, SplashActivity.class);
		DialogActivity dialog2 = Robolectric.buildActivity(DialogActivity.class).setup().get();
		dialog2.findViewById(R.id.cancle_xiaozhi_app).performClick();
		assertTrue(dialog2.isFinishing());
	}

	@Test
	public void serviceLogsInOrDropsWrongPassword() throws Exception {
		// A password with form reserved characters checks that the service's login sends each form
		// field intact.
		server.accounts.get(USER).put("password", "12&3+4%5");
		setWifi("XZ-1", "00:11:22:33:44:01");
		// START_STICKY asks the system to restart the service if it is killed.
		assertEquals(Service.START_STICKY, startService(USER, "12&3+4%5"));
		waitFor(() -> app.getSessionId() != null && app.getSessionId().startsWith("JSESSIONID="));

		// A refused login is expected to remove the saved password but keep the username.
		startService(USER, "bad");
		SharedPreferences sp = app.getSharedPreferences("login_preferences", 0);
		waitFor(() -> !sp.contains("XMPP_PASSWORD"));
		assertEquals(USER, sp.getString("XMPP_USERNAME", ""));
	}

	@Test
	public void serviceMovesFromForeignWifiToKeyNetwork() throws Exception {
		login(USER, PWD);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration other = new WifiConfiguration();
		// SSIDs are written in quotes, as WifiConfiguration stores them.
		other.SSID = "\"XZ-9\"";
		WifiConfiguration key = new WifiConfiguration();
		key.SSID = "\"XZ-1\"";
		wm.addNetwork(other);
		int keyId = wm.addNetwork(key);
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Shop", "00:aa:bb:cc:dd:ee", "", -50, 2412),
				ShadowScanResult.newInstance("XZ-1", "00:11:22:33:44:01", "", -60, 2412)));
		// The device starts on a foreign network while XZ-1 is in range; the service is expected
		// to enable the configured XZ-1 network rather than XZ-9.
		setWifi("Shop", "00:aa:bb:cc:dd:ee");
		startService(USER, PWD);
		waitFor(() -> shadowOf(wm).getLastEnabledNetwork() != null);
		assertEquals(keyId, (int) shadowOf(wm).getLastEnabledNetwork().first);
	}
}
