/*
 * Stores the contact list in the app-private chat.db, creating the table on construction if
 * needed; each save replaces every row.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

/**
 * 好友列表存入数据库
 */
public class UserDao {
	public static final String TABLE_NAME = "uers";
	private SQLiteDatabase db;

	public UserDao(Context context) {
		db = context.openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
	}

	public void saveContactList(List<User> contactList) {
		// Deleting first makes the table mirror the given list, so an empty list leaves the table
		// empty.
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			// username is the primary key, so a repeated username fails to insert and insert
			// returns -1, which keeps the first row.
			db.insert(TABLE_NAME, null, values);
		}
	}
}
