/*
 * Keeps a local SQLite table of friends keyed by id, holding a nickname and a photo value. The
 * helper creates the table when the database file is first opened. insert adds one row and query
 * reads one row back into a Friends object. query also copies the last row it read into the
 * instance fields nikeName and photo.
 */
package com.easemob.applib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelperTalk extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Library";
	private static final String TABLE_NAME = "friends";
	
	private String id;
	private String nikeName;
	private String photo;
	
	public SQLiteHelperTalk(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Runs only when the database file does not exist yet. _id is the primary key and NikeName
		// must not be null.
		String SQLITE_FRIENDS = "CREATE TABLE " + TABLE_NAME + "("
			    + "_id" + " VARCHAR(20)" + " PRIMARY KEY"
			    + ", NikeName" + " VARCHAR(30) " +  " NOT NULL"
			    + ", Photo" + " VARCHAR(20)" +  ")";
		db.execSQL(SQLITE_FRIENDS);		
	}
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure. This includes an id that
	 * already exists and a null nickname, because of the table constraints.
	 */
	public long insert(String id ,String nikeName, String photo){
		// 得到SQLiteDatabase实例
		SQLiteDatabase db = this.getWritableDatabase();
		
		//创建ContentValues对象
        ContentValues cv = new ContentValues();
        cv.put("NikeName", nikeName);
        cv.put("_id", id);
        cv.put("Photo", photo);
		
		// 把数据存入数据表
        long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	/**
	 * Empty, so raising DATABASE_VERSION leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public Friends query(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Friends friends = null;
		if(db.isOpen()){
			// The id is bound as a parameter rather than pasted into the SQL text.
			Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE _id = ?",
	                new String[] {id});
			// getCount() is never negative, so moveToFirst alone decides. With no matching row,
			// null is returned.
			if(cursor.getCount()>=0 && cursor.moveToFirst()){ 
		        nikeName = cursor.getString(cursor.getColumnIndex("NikeName"));
		        photo = cursor.getString(cursor.getColumnIndex("Photo"));
			
		        cursor.close();
		        friends = new Friends(id, nikeName, photo);
			}else{
				cursor.close();
				friends = null;
			}
		}
		return friends;
	}
}
