/*
 * Checks the rows of the settings tab (tab 2). open logs in and keeps both the main tab activity
 * and the settings activity in fields. Rows are reached by table id and index, so reordering a
 * table's rows changes what these tests click. confirm presses a dialog's positive button and then
 * runs pending main-looper work before the assertions. The version test stops the server and
 * starts a new one on port 18080 at the end.
 */
package com.landetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.landetor.activity.AboutActivity;
import com.landetor.activity.KeyActivity;
import com.landetor.activity.LoginActivity;
import com.landetor.activity.MainActivity;
import com.landetor.activity.R;
import com.landetor.activity.SetMainActivity;
import com.landetor.standin.XzServer;
import com.landetor.view.mfy.view.UITableView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** 设置页的每一行 */
public class SettingsTest extends XzTest {
	private MainActivity main;
	/**
	 * Both fields are overwritten each time open runs, and one test calls open twice.
	 */
	private SetMainActivity set;

	private void open() {
		main = login(USER, PWD);
		set = (SetMainActivity) KeysListTest.tab(main, 2);
	}

	private View row(int table, int index) {
		return ((UITableView) set.findViewById(table)).getChildAt(index);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the dialog button finish before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shakeSwitchFlipsPersistsAndKeyTabFollows() {
		open();
		SharedPreferences sp = app.getSharedPreferences("shake_switch", 0);
		set.findViewById(R.id.shake_close_switch).performClick();
		assertEquals("关", sp.getString("tag", ""));
		// After the close switch is pressed, the open switch becomes visible.
		assertEquals(View.VISIBLE, set.findViewById(R.id.shake_open_switch).getVisibility());
		KeyActivity key = (KeyActivity) KeysListTest.tab(main, 0);
		// The key tab has a shake listener while the preference holds the value written by the
		// close switch.
		assertNotNull(ReflectionHelpers.getField(key, "mShakeListener"));
		set.findViewById(R.id.shake_open_switch).performClick();
		assertEquals("开", sp.getString("tag", ""));
		// Pressing the open switch stores the other value and hides the open switch again.
		assertEquals(View.GONE, set.findViewById(R.id.shake_open_switch).getVisibility());
	}

	@Test
	public void clearPrivateDataAfterConfirm() {
		open();
		// Row 2 of the account table shows the cached key count, 5 before clearing and 0 after.
		assertEquals("5把钥匙", KeysListTest.cell((UITableView) set.findViewById(R.id.zh_tableView), 2, R.id.itemCount));
		row(R.id.zh_tableView, 2).performClick();
		confirm();
		// Clearing removes the saved login name as well as the cached keys.
		assertFalse(app.getSharedPreferences("login_preferences", 0).contains("XMPP_USERNAME"));
		assertEquals(0, app.getUtil().getAllKeys().size());
		assertEquals("0把钥匙", KeysListTest.cell((UITableView) set.findViewById(R.id.zh_tableView), 2, R.id.itemCount));
	}

	@Test
	public void switchUserLeadsToLoginAndExitFinishesActivities() {
		open();
		row(R.id.zh_tableView, 3).performClick();
		confirm();
		next(set, LoginActivity.class);
		// Switching user leaves no session and removes the saved password.
		assertNull(app.getSessionId());
		assertFalse(app.getSharedPreferences("login_preferences", 0).contains("XMPP_PASSWORD"));

		// Logs in again because the user switch above left the login screen.
		open();
		row(R.id.xt_tableView, 4).performClick();
		confirm();
		assertTrue(main.isFinishing());
		// The exit row finishes both the tab host and the settings activity.
		assertTrue(set.isFinishing());
	}

	@Test
	public void shareHotlineAndAbout() {
		open();
		row(R.id.xt_tableView, 0).performClick();
		Intent chooser = shadowOf(set).getNextStartedActivity();
		// The share row starts a chooser whose EXTRA_INTENT holds the actual send intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with the download page of the server on port 18080.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://localhost:18080/app/dl.jsp"));
		row(R.id.xt_tableView, 1).performClick();
		Intent dial = shadowOf(set).getNextStartedActivity();
		assertEquals("tel:4001234567", dial.getDataString());
		row(R.id.xt_tableView, 3).performClick();
		AboutActivity about = next(set, AboutActivity.class);
		assertTrue(text(about, R.id.tv_about).getText().toString().contains("小芝APP"));
	}

	@Test
	public void versionUpdateNewerSameAndNoServer() throws Exception {
		open();
		// A server versionCode of 2 brings the update dialog, and 1 below brings the up-to-date
		// toast.
		server.version.put("versionCode", "2");
		server.version.put("versionName", "2.0");
		row(R.id.xt_tableView, 2).performClick();
		waitFor(() -> "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		confirm();
		// Confirming the update dialog opens the download page.
		assertEquals("http://localhost:18080/app/dl.jsp", shadowOf(set).getNextStartedActivity().getDataString());

		server.version.put("versionCode", "1");
		row(R.id.xt_tableView, 2).performClick();
		waitForToast("当前已是最新版本!");

		server.stop();
		row(R.id.xt_tableView, 2).performClick();
		waitForToast("无法连接服务器,请检查网络.");
		// A fresh server is started on the same port and stored back in the field after the stop.
		server = XzServer.start(18080);
	}
}
