/*
 * Wraps the app's sesame.db SQLite database: the _OptMsg table queues operation records for
 * upload, and one table per xq_id holds saved keys. The _OptMsg table must exist, via create(),
 * before records are saved or read; key tables are created on demand. Callers close the instance
 * when done.
 */
package com.landetor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landetor.bean.MyKey;
import com.landetor.bean.OptMsg;

import java.util.ArrayList;
import java.util.List;

public class KeyDB {

	private SQLiteDatabase db;
	
	public KeyDB(Context context){
		// Opens or creates the database file; the handle stays open until close().
		this.db = context.openOrCreateDatabase("sesame.db", SQLiteDatabase.OPEN_READWRITE, null);
	}
	
	
	public void create() {
		// Column order here fixes the positions getOptMsg reads by index, so a new column must go
		// at the end or the indexes there must change.
		db.execSQL("CREATE table IF NOT EXISTS _OptMsg (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"xqId TEXT, " +
				"xqName TEXT, " +
				"ownerId TEXT, " +
				"ownerName TEXT, " +
				"phone TEXT, " +
				"doorId TEXT, " +
				" buildName TEXT, " +
				"buildNameOther TEXT, " +
				"deviceId TEXT," +
				"deviceSn TEXT, " +
				"ssid TEXT, " +
				"baseSsid TEXT, " +
				"keyPassword TEXT, " +
				" optDateTime TEXT, " +
				"optType TEXT, " +
				"optResult TEXT, " +
				"needUp TEXT, " +
				"upResult TEXT, " +
				"upDateno TEXT, " +
				"remark TEXT" +
				")");
	}
	
	public void saveOptMsg(OptMsg msg) {
		db.execSQL("insert into _OptMsg" +
				"(xqId, xqName, ownerId, ownerName, phone, doorId, buildName, buildNameOther, deviceId, deviceSn, ssid, baseSsid, keyPassword, optDateTime, optType, optResult, needUp, upResult, upDateno, remark) " +
				"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{msg.getXqId(), msg.getXqName(), msg.getOwnerId(), msg.getOwnerName(), msg.getPhone(), msg.getDoorId() , msg.getBuildName(), msg.getBuildNameOther(), msg.getDeviceId(), msg.getDeviceSn(), msg.getSsid(), msg.getBaseSsid(), msg.getKeyPassword(), msg.getOptDateTime(), msg.getOptType(), msg.getOptResult(), msg.getNeedUp(), msg.getUpResult(), msg.getUpDate(), msg.getRemark() });
	}
	
	public List<OptMsg> getOptMsg() {
		List<OptMsg> list = new ArrayList<OptMsg>();
		// Selects rows with needUp 'Y' whose upResult is not 'Y', oldest optDateTime first, at
		// most ten; in SQL a NULL upResult fails the <> test, so such rows are not returned.
		Cursor c = db.rawQuery("SELECT * from _OptMsg where needUp = 'Y' and upResult <> 'Y' ORDER BY optDateTime asc LIMIT 10", null);
		while (c.moveToNext()) {
			OptMsg msg = new OptMsg();
			msg.setId(c.getString(c.getColumnIndex("_id")));
			// Indexes 1 to 20 follow the column order in create(), with index 0 being _id.
			msg.setXqId(c.getString(1));
			msg.setXqName(c.getString(2));
			msg.setOwnerId(c.getString(3));
			msg.setOwnerName(c.getString(4));
			msg.setPhone(c.getString(5));
			msg.setDoorId(c.getString(6));
			msg.setBuildName(c.getString(7));
			msg.setBuildNameOther(c.getString(8));
			msg.setDeviceId(c.getString(9));
			msg.setDeviceSn(c.getString(10));
			msg.setSsid(c.getString(11));
			msg.setBaseSsid(c.getString(12));
			msg.setKeyPassword(c.getString(13));
			msg.setOptDateTime(c.getString(14));
			msg.setOptType(c.getString(15));
			msg.setOptResult(c.getString(16));
			msg.setNeedUp(c.getString(17));
			msg.setUpResult(c.getString(18));
			msg.setUpDate(c.getString(19));
			msg.setRemark(c.getString(20));
			list.add(msg);
		}
		c.close();
		return list;
	}
	
	public void updOptMsg(String id, String upResult, String upDate) {
		String[] args = new String[] { id };
		// Deletes the row with this _id; this is how uploaded records leave the queue.
		db.delete("_OptMsg", "_id = ?", args);
	}
	public void delOptMsg(String optDateTime) {
		String[] args = new String[] { optDateTime,"1" };
		// Deletes rows with upResult "1" whose optDateTime sorts at or before the given text; the
		// comparison is on strings, so both sides need the same timestamp format.
		db.delete("_OptMsg", "optDateTime <= ? and upResult = ?", args);
	}
	
	/**
	 * 保存钥匙
	 * @param xq_id 表编号
	 */
	public void saveKey(int xq_id, MyKey key){
		// The table name is built from the number, so xq_id 42 uses table _42; it is created on
		// first use.
		db.execSQL("CREATE table IF NOT EXISTS _"+xq_id+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,key_name TEXT, key_pwd TEXT,Mac TEXT)");
		db.execSQL("insert into _"+xq_id+" (key_name,key_pwd,Mac) values(?,?,?)", new Object[]{key.getKey_name(),key.getKey_pwd(),key.getMac()});
	}
	/**
	 * 获取钥匙
	 * @param xq_id 表编号
	 * @return 最近的5把钥匙
	 */
	public List<MyKey> getKeys(int xq_id){
		List<MyKey> list = new ArrayList<MyKey>();
		
		db.execSQL("CREATE table IF NOT EXISTS _"+xq_id+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,key_name TEXT, key_pwd TEXT,Mac TEXT)");
		// Newest rows first by _id, so this returns the five most recently saved keys, or fewer.
		Cursor c = db.rawQuery("SELECT * from _"+xq_id+" ORDER BY _id DESC LIMIT 5", null);
		while(c.moveToNext()){
			String key_name = c.getString(c.getColumnIndex("key_name"));
			String key_pwd = c.getString(c.getColumnIndex("key_pwd"));
			String Mac  = c.getString(c.getColumnIndex("Mac"));
			MyKey key = new MyKey(key_name,key_pwd,Mac);
			list.add(key);
		}
		c.close();
		return list;
	}
	public void close(){		
		if(db != null){			
			db.close();
		}
	}
}
