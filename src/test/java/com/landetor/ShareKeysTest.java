/*
 * Tests sharing checked keys with other mobiles. keyRows logs in and returns the key table's rows,
 * and share checks the first two rows and opens ShareKeysActivity. One test saves to three mobile
 * fields and then logs in as the receiving mobile to find both keys with the chosen end date.
 * Contacts, registered under the contacts authority, serves five fixed people to
 * SelectTxlActivity. Its list is checked for letter grouping, search, jumping by the letter bar
 * and the picks handed back through a hand-fed activity result.
 */
package com.landetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landetor.activity.R;
import com.landetor.activity.SelectTxlActivity;
import com.landetor.activity.ShareKeysActivity;
import com.landetor.view.mfy.view.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 转授权钥匙给其他手机号,从通讯录选号 */
public class ShareKeysTest extends XzTest {

	/** 宿主的通讯录 */
	public static class Contacts extends ContentProvider {
		/**
		 * Returns true so the provider counts as started.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores every query argument and returns the same five rows. The number for index i is
		 * "1390000000" followed by i, so 刘备 at index 4 gets 13900000004.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1" });
			String[] names = { "张三", "Tom", "王五", "李四", "刘备" };
			for (int i = 0; i < names.length; i++) {
				c.addRow(new Object[] { i, names[i], "1390000000" + i });
			}
			return c;
		}

		/**
		 * The remaining members do nothing; the contact picker only queries.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** 登录后在钥匙列表中的钥匙行 */
	private ViewGroup keyRows(String user, String pwd) {
		// Takes the account as parameters so the recipient can log in the same way later.
		TabActivity main = login(user, pwd);
		main.getTabHost().setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		Activity keys = main.getLocalActivityManager().getCurrentActivity();
		PullToRefreshScrollView sv = (PullToRefreshScrollView) keys.findViewById(R.id.scrollView);
		return (ViewGroup) sv.getRefreshableView().getChildAt(0);
	}

	/** 勾选前两把钥匙,点转授权 */
	private ShareKeysActivity share(ViewGroup rows) {
		rows.getChildAt(0).performClick();
		rows.getChildAt(1).performClick();
		// The rows' context is the key list activity, whose title button starts the share screen.
		Activity keys = (Activity) rows.getContext();
		keys.findViewById(R.id.btn_title_right).performClick();
		return next(keys, ShareKeysActivity.class);
	}

	private static String title(ViewGroup rows, int i) {
		// Joins title and subtitle with "|" so one comparison checks both.
		return text(rows, i, R.id.title) + "|" + text(rows, i, R.id.subtitle);
	}

	private static String text(ViewGroup rows, int i, int id) {
		return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void sharesToKnownMobileAndShowsReasonForUnknown() {
		ViewGroup rows = keyRows(USER, PWD);
		// Titles are saved before sharing so they can be matched against the recipient's list.
		String t0 = text(rows, 0, R.id.title), t1 = text(rows, 1, R.id.title);
		ShareKeysActivity share = share(rows);
		// 第一个号码空着,结果仍显示在各自的行
		text(share, R.id.et_mobile_no2).setText("13900000002");
		// A well-formed number the server has no account for.
		text(share, R.id.et_mobile_no3).setText("13700000000");
		share.findViewById(R.id.et_end_date).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepts the dialog's date as it stands; only the first ten characters are kept, to match
		// the recipient's key subtitle.
		String end = text(share, R.id.et_end_date).getText().toString().substring(0, 10);
		share.findViewById(R.id.btn_save_share).performClick();
		// Results arrive asynchronously, so the test waits for the third row before checking all
		// three.
		waitFor(() -> text(share, R.id.tv_mobile_name3).length() > 0);
		assertEquals("", text(share, R.id.tv_mobile_name1).getText().toString());
		assertEquals("成功", text(share, R.id.tv_mobile_name2).getText().toString());
		assertEquals("该手机号未注册", text(share, R.id.tv_mobile_name3).getText().toString());
		// -1 means the icon is hidden: the empty first row gets no result icon.
		assertEquals(-1, icon(share, R.id.im_yzm1));
		assertEquals(R.drawable.gou, icon(share, R.id.im_yzm2));
		assertEquals(R.drawable.cha, icon(share, R.id.im_yzm3));

		// Clearing saved login data lets the next login start as the recipient.
		app.getSharedPreferences("login_preferences", 0).edit().clear().commit();
		ViewGroup got = keyRows("13900000002", "654321");
		// The recipient sees exactly the two shared keys, each ending on the chosen date.
		assertEquals(2, got.getChildCount());
		assertEquals(t0 + "|有效期 : " + end, title(got, 0));
		assertEquals(t1 + "|有效期 : " + end, title(got, 1));
	}

	@Test
	public void refusesNoMobileAndMalformedMobile() {
		ShareKeysActivity share = share(keyRows(USER, PWD));
		share.findViewById(R.id.btn_save_share).performClick();
		// With every field empty, the save is refused at once with a toast.
		assertEquals("请至少输入一条手机号.", ShadowToast.getTextOfLatestToast());
		text(share, R.id.et_mobile_no1).setText("12345678901");
		share.findViewById(R.id.btn_save_share).performClick();
		// A malformed number is reported by the position of its field.
		assertEquals("第一个,请正确填写手机号.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactsSortedFilteredJumpedAndChosen() {
		// Registers Contacts under the authority that contact queries use, before the picker
		// opens.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		ShareKeysActivity share = share(keyRows(USER, PWD));
		share.findViewById(R.id.btn_title_right).performClick();
		// peek leaves the intent queued for next below, and this copy is used to send the picks
		// back.
		Intent asked = shadowOf(share).peekNextStartedActivity();
		SelectTxlActivity txl = next(share, SelectTxlActivity.class);
		ListView list = (ListView) txl.findViewById(R.id.pb_listvew);
		// 通讯录还没载入时输入搜索
		text(txl, R.id.pb_search_edit).setText("li");
		text(txl, R.id.pb_search_edit).setText("");
		// Five rows means the contacts have loaded after the early search was cleared.
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Each letter tag shows only on the first row of its group: 李四 and 刘备 share L, so 刘备's tag
		// is empty.
		assertEquals("L:李四 :刘备 T:Tom W:王五 Z:张三 ", shown(list));
		text(txl, R.id.pb_search_edit).setText("li");
		// The filtered list hides every letter tag.
		assertEquals(":李四 :刘备 ", shown(list));
		// Position 1 in the filtered list is 刘备.
		list.performItemClick(null, 1, 0);
		text(txl, R.id.pb_search_edit).setText("");
		View bar = txl.findViewById(R.id.alphabetscrollbar);
		// A touch at this height of the letter bar is expected to jump to W.
		float y = bar.getHeight() * 23.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("W", text(txl, R.id.pb_letter_notice).getText().toString());
		// In the full list L, L, T, W, Z, the first W row is at position 3.
		assertEquals(3, list.getSelectedItemPosition());
		// Position 4 in the full list is 张三.
		list.performItemClick(null, 4, 0);
		txl.findViewById(R.id.btn_title_right).performClick();
		shadowOf(share).receiveResult(asked, shadowOf(txl).getResultCode(), shadowOf(txl).getResultIntent());
		assertEquals("13900000004 (刘备)", text(share, R.id.et_mobile_no1).getText().toString());
		// The picks fill the fields in the order they were chosen, each written as the number
		// followed by the name in brackets.
		assertEquals("13900000000 (张三)", text(share, R.id.et_mobile_no2).getText().toString());
		share.findViewById(R.id.btn_save_share).performClick();
		waitFor(() -> text(share, R.id.tv_mobile_name2).length() > 0);
		// 刘备's number has no account on the server.
		assertEquals("该手机号未注册", text(share, R.id.tv_mobile_name1).getText().toString());
	}

	/** 显示的图标,不显示时为-1 */
	private static int icon(Activity a, int id) {
		View v = a.findViewById(id);
		// A visible icon is identified by the resource its background was created from.
		return v.getVisibility() == View.VISIBLE ? shadowOf(v.getBackground()).getCreatedFromResId() : -1;
	}

	/** 各行的字母标签:姓名 */
	private static String shown(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView tag = (TextView) v.findViewById(R.id.pb_item_LetterTag);
			// A hidden tag adds nothing before the colon, which keeps hidden tags visible in the
			// string.
			s.append(tag.getVisibility() == View.VISIBLE ? tag.getText() : "").append(":")
					.append(((TextView) v.findViewById(R.id.contacts_name)).getText()).append(" ");
		}
		return s.toString();
	}
}
