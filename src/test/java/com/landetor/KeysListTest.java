/*
 * Covers the key list tab and the account screen. tab switches the host tab and idles the looper,
 * pull fakes a drag, table finds the UITableView inside a PullToRefreshScrollView, and cell reads
 * one row's text. SettingsTest reuses these static helpers. Server data is changed between actions
 * to check that a pull refreshes the rows, that a quick second pull is refused, and that an
 * account removed on the server has its cached keys cleared. Checked rows are passed to the share
 * screen, and the share count opens a share list only while a session exists.
 */
package com.landetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landetor.activity.AccountInforActivity;
import com.landetor.activity.MainActivity;
import com.landetor.activity.R;
import com.landetor.activity.SetMainActivity;
import com.landetor.activity.ShareKeysActivity;
import com.landetor.activity.ShareManageActivity;
import com.landetor.view.mfy.view.PullToRefreshScrollView;
import com.landetor.view.mfy.view.UITableView;

import java.util.Arrays;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;

/** 钥匙列表、下拉刷新、帐号信息、转授权管理 */
public class KeysListTest extends XzTest {

	static Activity tab(MainActivity main, int n) {
		main.getTabHost().setCurrentTab(n);
		// Runs the work posted by the tab switch so the tab's activity exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** 下拉 */
	static void pull(View v) {
		// Down at y=10, a move to y=400 and an up there, all with downTime 0: a drag of 390 pixels
		// straight down.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	static UITableView table(Activity a, int id) {
		// The table is the first child of the scroll view's refreshable view.
		return (UITableView) ((PullToRefreshScrollView) a.findViewById(id)).getRefreshableView().getChildAt(0);
	}

	static String cell(UITableView t, int row, int id) {
		return ((TextView) t.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void keyTabListsKeysAndPullRefreshesFromServer() {
		Activity keys = tab(login(USER, PWD), 1);
		UITableView t = table(keys, R.id.scrollView);
		assertEquals(5, t.getChildCount());
		assertEquals("有效期 : 2099-12-31", cell(t, 0, R.id.subtitle));
		assertEquals("阳光小区  东门", cell(t, 2, R.id.title));
		assertEquals("有效期 : 永久", cell(t, 3, R.id.subtitle));

		// Copied so that changing the id to 104 leaves the original key untouched; the sixth row
		// comes from this copy.
		JSONObject added = new JSONObject((JSONObject) ((JSONArray) server.accounts.get(USER).get("keys")).get(0));
		added.put("id", "104");
		((JSONArray) server.accounts.get(USER).get("keys")).add(added);
		pull(keys.findViewById(R.id.scrollView));
		waitForToast("刷新成功!");
		// The table is looked up again after the refresh instead of reusing the earlier reference.
		assertEquals(6, table(keys, R.id.scrollView).getChildCount());

		pull(keys.findViewById(R.id.scrollView));
		// A second pull right after the first is refused with this toast.
		waitForToast("操作过于频繁,请稍候.");

		// 已缓存所有钥匙时再保存一个小区的钥匙表,取到的是新表
		app.getUtil().setXqKeysInfor("11", "[" + added.toJSONString() + "]");
		assertEquals(3, app.getUtil().getAllKeys().size());
	}

	@Test
	public void accountUnknownToServerHasItsKeysCleared() {
		Activity keys = tab(login(USER, PWD), 1);
		// The account disappears on the server after the list was loaded, so only the pull sees it
		// missing.
		server.accounts.remove(USER);
		pull(keys.findViewById(R.id.scrollView));
		waitForToast("帐号不存在或已停用");
		assertEquals(0, table(keys, R.id.scrollView).getChildCount());
		// The local cache is emptied too, not just the rows on screen.
		assertEquals(0, app.getUtil().getAllKeys().size());
	}

	@Test
	public void checkedKeysArePassedToShareScreen() {
		Activity keys = tab(login(USER, PWD), 1);
		keys.findViewById(R.id.btn_title_right).performClick();
		// Pressing share with nothing checked only shows a toast.
		waitForToast("没有选中钥匙,请选择!");
		UITableView t = table(keys, R.id.scrollView);
		t.getChildAt(0).performClick();
		t.getChildAt(3).performClick();
		// Clicking row 3 again unchecks it, so rows 0 and 4 remain and their ids come out in row
		// order as 101 and 202.
		t.getChildAt(3).performClick();
		t.getChildAt(4).performClick();
		keys.findViewById(R.id.btn_title_right).performClick();
		ShareKeysActivity share = next(keys, ShareKeysActivity.class);
		assertEquals(Arrays.asList("101", "202"), share.getIntent().getStringArrayListExtra("keyids"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void accountScreenRefreshesShareCountAndOpensShareList() {
		SetMainActivity set = (SetMainActivity) tab(login(USER, PWD), 2);
		((UITableView) set.findViewById(R.id.zh_tableView)).getChildAt(0).performClick();
		AccountInforActivity acc = next(set, AccountInforActivity.class);
		UITableView t = table(acc, R.id.accoun_list);
		assertEquals(USER, cell(t, 0, R.id.itemCount));
		assertEquals("登陆", cell(t, 1, R.id.itemCount));
		// Row 3 holds the share count, "0个" before any share exists.
		assertEquals("0个", cell(t, 3, R.id.itemCount));

		JSONObject share = new JSONObject();
		share.put("mobile", "13900000002");
		share.put("customerName", "阳光小区");
		share.put("numStore", "1栋");
		share.put("startDate", "2026-01-01");
		((JSONArray) server.accounts.get(USER).get("shares")).add(share);
		pull(acc.findViewById(R.id.accoun_list));
		waitForToast("刷新成功!");
		assertEquals("1个", cell(table(acc, R.id.accoun_list), 3, R.id.itemCount));

		table(acc, R.id.accoun_list).getChildAt(3).performClick();
		ShareManageActivity list = next(acc, ShareManageActivity.class);
		UITableView rows = (UITableView) list.findViewById(R.id.share_tableView);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("13900000002", cell(rows, 0, R.id.title));
		// This share has no end date field, and the row shows its start date followed by "~ 永久".
		assertEquals("2026-01-01 ~ 永久", cell(rows, 0, R.id.itemCount));

		// With no session id, row 3 shows the login hint and starts no activity.
		app.setSessionId(null);
		table(acc, R.id.accoun_list).getChildAt(3).performClick();
		waitForToast("请在联网登陆状态下使用该功能!(下拉当前界面可以登录)");
		assertTrue(shadowOf(acc).getNextStartedActivity() == null);
	}
}
