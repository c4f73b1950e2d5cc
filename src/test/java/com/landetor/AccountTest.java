/*
 * Robolectric tests that drive the login, registration, password reset and password change screens
 * end to end against XzTest's server object, whose accounts and sms maps they seed and read. Each
 * test clicks real views, then waits on toasts or started activities, because the screens do their
 * network work on background threads. loginWith, requestCode and openRegister bundle the repeated
 * steps. They reset toast state first, so a wait sees only the toast from the current action.
 */
package com.landetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.easemob.chatuidemo.vo.InfoUserTalk;
import com.landetor.activity.LoginActivity;
import com.landetor.activity.MainActivity;
import com.landetor.activity.PasswordActivity;
import com.landetor.activity.R;
import com.landetor.activity.RegisterActivity;
import com.landetor.activity.ResetPasswordActivity;
import com.landetor.app.MyApplication;
import com.landetor.bean.KeyInfor;
import com.landetor.socket.HttpUtil;
import com.landetor.view.mfy.view.UITableView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 登录、注册、重置密码、修改密码 */
public class AccountTest extends XzTest {
	/**
	 * Mobile number used for new registrations; the tests expect it not to be an account before
	 * they register it.
	 */
	private static final String NEW_MOBILE = "13700000003";

	@Test
	public void loginStoresKeysUserAndSession() {
		// 启动时检查更新:有新版本时提示下载
		server.version.put("versionCode", "2");
		server.version.put("versionName", "2.0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The dialog appears after a background request, so the test waits instead of checking
		// right after setup.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本2.0,是否下载?", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click handler run and start the download activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dl = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dl.getAction());
		assertEquals(app.getString(R.string.url_app_xz) + "/app/dl.jsp", dl.getDataString());

		login.findViewById(R.id.btn_login).performClick();
		// Empty fields are caught on the screen with an alert dialog, before any request.
		assertEquals("帐号和密码不能空!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(loginWith(login, USER, "000000"));
		assertEquals("登录失败:密码错误", ShadowToast.getTextOfLatestToast());

		assertTrue(loginWith(login, USER, PWD));
		next(login, MainActivity.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The session id is expected to come from the login reply's cookie.
		assertTrue(app.getSessionId().startsWith("JSESSIONID="));
		InfoUserTalk info = MyApplication.getUserInfo(app);
		assertEquals("xz1001", info.getUserId());
		assertEquals("张三", info.getNickName());
		assertArrayEquals(new String[] { "11", "12" }, app.getUtil().getXqid());
		List<String> ids = new ArrayList<String>();
		for (KeyInfor k : app.getUtil().getAllKeys()) {
			ids.add(k.getId());
		}
		// Key ids are expected in exactly this order after login.
		assertEquals("[101, 102, 103, 201, 202]", ids.toString());
		// A successful login saves the password used, which later automatic logins read.
		assertEquals(PWD, app.getSharedPreferences("login_preferences", 0).getString("XMPP_PASSWORD", null));
	}

	@Test
	public void registerThenLogInWithTheNewAccount() {
		RegisterActivity reg = openRegister();
		requestCode(reg, NEW_MOBILE);
		// 验证码只发到手机上,由服务器核对
		text(reg, R.id.et_yzm).setText(server.sms.get(NEW_MOBILE));
		text(reg, R.id.et_password).setText("abc123");
		text(reg, R.id.et_confirm).setText("abc123");
		text(reg, R.id.et_name).setText("王五");
		reg.findViewById(R.id.btn_register).performClick();
		// Registration is refused until the terms box is checked, even with every field filled.
		assertEquals("请确认已阅读并同意使用条款和隐私政策.", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.chk_agree)).setChecked(true);
		reg.findViewById(R.id.btn_register).performClick();
		waitForToast("恭喜,注册成功!");
		// Success is checked on the server's account map, not only by the toast.
		assertTrue(server.accounts.containsKey(NEW_MOBILE));

		// 注册成功的对话框:进入登录界面,帐号和密码已填好
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reg.isFinishing());
		LoginActivity login = next(reg, LoginActivity.class);
		assertEquals(NEW_MOBILE, text(login, R.id.user_name).getText().toString());
		assertTrue(loginWith(login, NEW_MOBILE, "abc123"));
		next(login, MainActivity.class);
		// The test expects the user id to be "xz" plus the mobile number, the nickname to come
		// from registration, and no keys for a new account.
		assertEquals("xz" + NEW_MOBILE, MyApplication.getUserInfo(app).getUserId());
		assertEquals("王五", MyApplication.getUserInfo(app).getNickName());
		assertTrue(app.getUtil().getAllKeys().isEmpty());
	}

	@Test
	public void registerRefusesKnownMobileAndWrongCode() {
		RegisterActivity reg = openRegister();
		// A 10-digit number is rejected on the screen, before any request.
		text(reg, R.id.et_mobile_no).setText("1380000000");
		reg.findViewById(R.id.tv_send_message).performClick();
		assertEquals("请正确填写手机号,我们将向您发送一条验证码短信.", ShadowToast.getTextOfLatestToast());

		text(reg, R.id.et_mobile_no).setText(USER);
		reg.findViewById(R.id.tv_send_message).performClick();
		waitForToast("该手机号已注册");
		// No code is recorded for a number that is already registered.
		assertNull(server.sms.get(USER));
		// 一分钟后才能再请求验证码
		assertTrue(text(reg, R.id.tv_send_message).getText().toString().matches("还剩\\d+秒"));
		// Advancing the looper clock by 61 s runs the countdown out and restores the button label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(reg, R.id.tv_send_message).getText().toString());

		requestCode(reg, NEW_MOBILE);
		// Picks a code sure to differ from the one sent: "000001" if the real code is "000000",
		// otherwise "000000".
		String wrong = server.sms.get(NEW_MOBILE).equals("000000") ? "000001" : "000000";
		text(reg, R.id.et_yzm).setText(wrong);
		text(reg, R.id.et_password).setText("abc123");
		text(reg, R.id.et_confirm).setText("abc123");
		((CheckBox) reg.findViewById(R.id.chk_agree)).setChecked(true);
		reg.findViewById(R.id.btn_register).performClick();
		waitForToast("验证码错误");
		assertFalse(server.accounts.containsKey(NEW_MOBILE));
	}

	@Test
	public void resetForgottenPasswordThenLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The mobile typed on the login screen is expected to carry into the reset screen.
		text(login, R.id.user_name).setText(USER);
		login.findViewById(R.id.tv_forget).performClick();
		ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
		assertEquals(USER, text(reset, R.id.tv_mobile_no).getText().toString());
		reset.findViewById(R.id.tv_send_message).performClick();
		waitForToast("验证码已发送,请查收!");
		text(reset, R.id.et_yzm).setText(server.sms.get(USER));
		// 含有表单保留字符的密码原样送到服务器
		text(reset, R.id.et_new_password).setText("8&8=8+8%");
		text(reset, R.id.et_confirm_new).setText("8&8=8+8%");
		reset.findViewById(R.id.btn_reset).performClick();
		waitForToast("密码重置成功!");
		assertEquals("8&8=8+8%", server.accounts.get(USER).get("password"));

		// 返回登录界面时填入新密码
		reset.findViewById(R.id.btn_title_left).performClick();
		// Robolectric does not pass results between activities by itself, so the reset screen's
		// result is handed to the login screen by hand.
		Intent back = shadowOf(reset).getResultIntent();
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowOf(reset).getResultCode(), back);
		assertEquals("8&8=8+8%", text(login, R.id.pwd).getText().toString());
		// After the reset the old password must fail and the new one succeed.
		assertFalse(loginWith(login, USER, PWD));
		assertTrue(loginWith(login, USER, "8&8=8+8%"));
	}

	@Test
	public void changePasswordFromSettings() {
		MainActivity main = login(USER, PWD);
		// Tab 2 holds the settings activity; idling lets the tab switch create it.
		main.getTabHost().setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		Activity set = main.getLocalActivityManager().getCurrentActivity();
		UITableView zh = (UITableView) set.findViewById(R.id.zh_tableView);
		// Child 1 of the account table opens the password screen.
		zh.getChildAt(1).performClick();
		PasswordActivity pwd = next(set, PasswordActivity.class);

		text(pwd, R.id.et_old_password).setText(PWD);
		text(pwd, R.id.et_new_password).setText("1&1+1%1");
		// A mismatched confirmation is caught on the screen, so no server call is made yet.
		text(pwd, R.id.et_confirm_new).setText("222222");
		pwd.findViewById(R.id.btn_save).performClick();
		assertEquals("两次输入的密码不同,请修改.", ShadowToast.getTextOfLatestToast());
		text(pwd, R.id.et_old_password).setText("000000");
		text(pwd, R.id.et_confirm_new).setText("1&1+1%1");
		pwd.findViewById(R.id.btn_save).performClick();
		// A wrong old password is refused by the server, and the screen stays open.
		waitForToast("原密码错误");
		assertFalse(pwd.isFinishing());

		text(pwd, R.id.et_old_password).setText(PWD);
		pwd.findViewById(R.id.btn_save).performClick();
		waitForToast("密码修改成功!");
		assertTrue(pwd.isFinishing());
		assertEquals("1&1+1%1", server.accounts.get(USER).get("password"));
		// The stored login password follows the change.
		assertEquals("1&1+1%1", app.getSharedPreferences("login_preferences", 0).getString("XMPP_PASSWORD", null));
		// 会话失效时用保存的新密码重新登录
		app.setSessionId("");
		// An empty session skips the keep-alive check and logs in with the saved password, so
		// "true" shows the new password was saved.
		assertEquals("true", HttpUtil.keepSession(app));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(loginWith(login, USER, PWD));
		assertEquals("登录失败:密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWith(login, USER, "1&1+1%1"));
	}

	private RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_regist).performClick();
		return next(login, RegisterActivity.class);
	}

	/**
	 * Resets toasts first so the wait matches only this request's toast.
	 */
	private static void requestCode(RegisterActivity reg, String mobile) {
		ShadowToast.reset();
		text(reg, R.id.et_mobile_no).setText(mobile);
		reg.findViewById(R.id.tv_send_message).performClick();
		waitForToast("验证码已发送,请查收!");
	}

	/** 在登录界面登录,等到结果的提示;返回是否成功 */
	private static boolean loginWith(LoginActivity login, String user, String pwd) {
		ShadowToast.reset();
		// Drains intents left by earlier calls, so the check at the end sees only this login's.
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		text(login, R.id.user_name).setText(user);
		text(login, R.id.pwd).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		// Waits first for any toast, then, if it is the success toast, also for the next activity
		// to start, since the two can arrive at different times.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		waitFor(() -> !"登录成功".equals(ShadowToast.getTextOfLatestToast())
				|| shadowOf(login).peekNextStartedActivity() != null);
		// peek leaves the intent in place for the caller's next().
		return shadowOf(login).peekNextStartedActivity() != null;
	}
}
