/*
 * Robolectric tests of the community chat entry on the key tab. keyTab logs out and back in so
 * each test starts from a fresh main screen. The first test checks the contacts saved to chat.db,
 * sending a message to customer service, and the way back. The second clears the saved chat
 * username and expects a login failure toast.
 */
package com.landetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatNewActivity;
import com.landetor.activity.MainActivity;
import com.landetor.activity.R;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** 社区小芝登录聊天、好友、客服会话 */
public class ChatTest extends XzTest {

	private Activity keyTab() {
		app.logout(null);
		return login(USER, PWD).getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void chatLoginSavesContactsAndChatsWithService() {
		Activity key = keyTab();
		key.findViewById(R.id.main_sqxz).performClick();
		// Opening chat logs in on a background thread and closes the key tab when done, so the
		// test waits for that.
		waitFor(key::isFinishing);
		Activity chat = next(key, com.easemob.chatuidemo.activity.MainActivity.class);
		Map<String, String> headers = new TreeMap<String, String>();
		// Rows are put in a sorted map so the expected string has a fixed order.
		Cursor c = app.openOrCreateDatabase("chat.db", 0, null).rawQuery("SELECT username, header FROM uers", null);
		while (c.moveToNext()) {
			headers.put(c.getString(0), c.getString(1));
		}
		assertEquals("{8888=#, Tom=T, item_chatroom=, item_groups=, item_new_friends=null, 小芝客服=X, 李四=L}",
				headers.toString());

		chat.findViewById(R.id.customer_chat).performClick();
		ChatNewActivity talk = next(chat, ChatNewActivity.class);
		assertEquals("小芝客服", text(talk, R.id.tv_top_title).getText().toString());
		text(talk, R.id.et_sendmessage).setText("你好");
		talk.findViewById(R.id.btn_send).performClick();
		text(talk, R.id.et_sendmessage).setText("  ");
		// A message of spaces only is expected not to be sent, so the list holds just the first
		// message.
		talk.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) talk.findViewById(R.id.chat_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("你好", list.getAdapter().getItem(0));

		// This button is expected to lead back to the app's own MainActivity.
		chat.findViewById(R.id.kf_rl_rebtn).performClick();
		next(chat, MainActivity.class);
	}

	@Test
	public void refusedChatLoginShowsReason() {
		Activity key = keyTab();
		// An empty saved chat username makes the chat login fail before the screen changes.
		app.getSharedPreferences("login_preferences", 0).edit().putString("huan_userName", "").commit();
		key.findViewById(R.id.main_sqxz).performClick();
		waitForToast(key.getString(R.string.Login_failed) + "用户名或密码为空");
		assertFalse(key.isFinishing());
	}
}
