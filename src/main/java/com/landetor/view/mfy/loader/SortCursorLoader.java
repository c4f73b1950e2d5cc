/*
 * CursorLoader that runs the usual query on the loader's background thread and returns the result
 * wrapped in SortCursor, so the wrapping also happens off the main thread.
 */
package com.landetor.view.mfy.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.landetor.view.mfy.wrapper.SortCursor;

/**
 * 加载联系人电话,按拼音排序
 */
@SuppressWarnings("deprecation")
public class SortCursorLoader extends CursorLoader {

	public SortCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Cursor loadInBackground() {
		return new SortCursor(super.loadInBackground());
	}
}
