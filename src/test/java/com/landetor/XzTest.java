/*
 * Base for Robolectric tests of the app. Before each test it starts an XzServer on port 18080,
 * keeps the application object and sets OpenDoorTool's static instance field to null, dropping
 * whatever an earlier test left there; after each test it stops the server. The helpers drive the
 * UI the way a user would. login builds the splash screen, follows it to the login screen, fills
 * and submits the form, then waits for and builds MainActivity. waitFor joins background work to
 * the test thread by polling while running main-looper tasks, and setWifi makes the host look
 * connected to a wifi network on the loopback address.
 */
package com.landetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetor.activity.LoginActivity;
import com.landetor.activity.MainActivity;
import com.landetor.activity.R;
import com.landetor.activity.SplashActivity;
import com.landetor.app.MyApplication;
import com.landetor.app.OpenDoorTool;
import com.landetor.standin.XzServer;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** 测试的公共部分:替身服务器、宿主的wifi、从启动页进入 */
@RunWith(RobolectricTestRunner.class)
public abstract class XzTest {
	public static final String USER = "13800000001";
	public static final String PWD = "123456";
	protected XzServer server;
	protected MyApplication app;

	/**
	 * Each test gets its own server, and start reads the data file again, so account changes made
	 * by one test do not reach the next.
	 */
	@Before
	public void startServer() throws Exception {
		server = XzServer.start(18080);
		app = (MyApplication) RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(OpenDoorTool.class, "instance", null);
	}

	/**
	 * http.stop(0) frees port 18080, so the next test's startServer can bind it again.
	 */
	@After
	public void stopServer() {
		server.stop();
	}

	/** 等待后台线程,期间运行主线程的消息 */
	public static void waitFor(BooleanSupplier cond) {
		// Gives up after 20 s. The latest toast text goes into the error because it is often the
		// only visible sign of why the condition never turned true.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时, 最后的提示: " + ShadowToast.getTextOfLatestToast());
			}
			// Runs the tasks queued on the main looper so far, such as callbacks posted there by
			// worker threads, between checks of the condition.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The 20 ms pause lets worker threads progress without a busy spin, so the loop
				// checks at most about 1000 times before the timeout.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt is turned into a test failure rather than a checked exception, so
				// callers need no throws clause.
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForToast(String text) {
		// Only the most recent toast counts: if the wanted text is shown and then replaced by
		// another toast before a check, the wait goes on.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 启动from刚启动的Activity,应为cls */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call on
		// the same from sees the activity started after this one. If from started nothing, intent
		// is null and the next line throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Building with the received intent lets the new activity read the extras the previous one
		// put there; setup runs it through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 从启动页登录,返回主界面 */
	protected MainActivity login(String user, String pwd) {
		// SplashActivity has to start LoginActivity during setup itself, or next's class check
		// fails at once.
		LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
		text(login, R.id.user_name).setText(user);
		text(login, R.id.pwd).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		// The login request finishes on another thread. peek leaves the intent queued for next()
		// to take, and a login that never moves on ends in waitFor's timeout.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	public static TextView text(Activity a, int id) {
		// Gives null if no view has this id, and throws ClassCastException if the view is not a
		// TextView.
		return (TextView) a.findViewById(id);
	}

	/** 找到含有该文字的View */
	public static View find(View root, String text) {
		// Buttons and EditTexts are TextViews, so a button can be found by its label. The whole
		// text must equal text, so "开门" does not match "开门记录".
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// Depth-first search in child order: the first matching view in that order is returned,
		// even if a later one matches too.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		// No TextView in this subtree has exactly this text.
		return null;
	}

	/** 宿主连接到wifi,IP 127.0.0.1,掩码 255.255.255.255 */
	public static void setWifi(String ssid, String bssid) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		// COMPLETED is the supplicant state of a finished wifi association.
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// All 32 bits set is -1, which reads the same whichever byte order DhcpInfo's int is taken
		// in.
		dhcp.netmask = 0xffffffff;
		shadowOf(wm).setDhcpInfo(dhcp);
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Arguments: detailed state, network type, subtype 0, available, state.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the per-type lookup and the active network have to report wifi, because a check
		// through either of them then sees the connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}
}
