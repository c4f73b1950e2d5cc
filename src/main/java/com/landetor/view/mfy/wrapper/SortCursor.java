/*
 * Reads every row of a phone-contacts cursor into a list of entries holding id, name, number and a
 * toneless lowercase pinyin key, then sorts that list by the key once, in the constructor. The
 * constructor leaves the wrapped cursor past its last row, so callers work with the sorted list
 * rather than the cursor. Keyword filtering and first-letter lookup both read that same list, and
 * the first-letter search relies on its sort order.
 */
package com.landetor.view.mfy.wrapper;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.ContactsContract;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按姓名拼音排序的联系人电话
 */
public class SortCursor extends CursorWrapper {
	private ArrayList<SortEntry> mSortList = new ArrayList<SortEntry>();

	public static class SortEntry {
		public String mID;
		public String mName;
		public String mNum;
		public String mPY;
		public boolean mchoose;
	}

	public SortCursor(Cursor cursor) {
		super(cursor);
		// A null cursor leaves the list empty, so the search methods return an empty list and -1.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			SortEntry entry = new SortEntry();
			entry.mID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
			entry.mName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			entry.mNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// A null name becomes "", so mPY is never null, and the sort and the searches call
			// methods on it without checks.
			entry.mPY = toPinyin(entry.mName == null ? "" : entry.mName);
			mSortList.add(entry);
		}
		Collections.sort(mSortList, new Comparator<SortEntry>() {
			@Override
			public int compare(SortEntry a, SortEntry b) {
				return a.mPY.compareTo(b.mPY);
			}
		});
	}

	/** 汉字转为拼音,其它字符不变,小写 */
	private static String toPinyin(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder py = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] s = null;
			try {
				s = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// A character with several readings takes its first reading; a character with no
			// reading, such as 'A', is kept and later lowercased to 'a'.
			py.append(s != null && s.length > 0 ? s[0] : String.valueOf(c));
		}
		return py.toString().toLowerCase(Locale.ENGLISH);
	}

	public ArrayList<SortEntry> GetContactsArray() {
		return mSortList;
	}

	/** 姓名、号码或拼音中含有输入的内容 */
	public ArrayList<SortEntry> FilterSearch(String keyword) {
		ArrayList<SortEntry> list = new ArrayList<SortEntry>();
		String key = keyword.toLowerCase(Locale.ENGLISH);
		for (SortEntry e : mSortList) {
			// Name and number are matched case-sensitively with the raw keyword, and pinyin with
			// the lowercased one, so "ZHANG" finds 张三 through "zhangsan".
			if ((e.mName != null && e.mName.contains(keyword)) || (e.mNum != null && e.mNum.contains(keyword))
					|| e.mPY.contains(key)) {
				list.add(e);
			}
		}
		return list;
	}

	/** 拼音以该字母开头的第一条的位置,没有时返回-1 */
	public int binarySearch(String letter) {
		String key = letter.toLowerCase(Locale.ENGLISH);
		int low = 0;
		int high = mSortList.size() - 1;
		int found = -1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			String first = mSortList.get(mid).mPY.length() > 0 ? mSortList.get(mid).mPY.substring(0, 1) : "";
			int cmp = first.compareTo(key);
			if (cmp < 0) {
				low = mid + 1;
			} else {
				// On a match the search keeps moving left to find the earliest entry. For keys a,
				// b, b, c and letter "b": mid=1 matches, so found=1 and high=0; then mid=0 gives
				// 'a', so low=1 and the loop ends, returning 1.
				if (cmp == 0) {
					found = mid;
				}
				high = mid - 1;
			}
		}
		return found;
	}
}
