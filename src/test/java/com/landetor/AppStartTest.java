/*
 * Robolectric tests of what the splash screen opens. With no saved account it starts OpenService
 * and then LoginActivity. With a saved username and password it goes straight to MainActivity.
 * That screen has three tabs, starts on KeyActivity, and hosts SetMainActivity as tab 2.
 */
package com.landetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TabHost;

import com.landetor.activity.KeyActivity;
import com.landetor.activity.LoginActivity;
import com.landetor.activity.MainActivity;
import com.landetor.activity.SetMainActivity;
import com.landetor.activity.SplashActivity;
import com.landetor.service.OpenService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 启动页进入登录或主界面 */
public class AppStartTest extends XzTest {

	@Test
	public void launcherOpensLoginWhenNothingIsSaved() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The service is expected to be started when the splash screen opens.
		assertEquals(OpenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		next(splash, LoginActivity.class);
	}

	@Test
	public void launcherOpensMainTabsWithSavedAccount() {
		// Saving both values before the splash starts is what selects the path straight to the
		// main screen.
		app.getSharedPreferences("login_preferences", 0).edit().putString("XMPP_USERNAME", USER)
				.putString("XMPP_PASSWORD", PWD).commit();
		MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
		TabHost tabs = main.getTabHost();
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals(KeyActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		Activity set = main.getLocalActivityManager().getCurrentActivity();
		assertEquals(SetMainActivity.class, set.getClass());
		// The settings activity runs embedded in the tab host, so its parent is the tab activity
		// itself.
		assertSame(main, set.getParent());
	}
}
