/*
 * Image path and thumbnail helpers. One decodes a file and crops it, one accepts only file-scheme
 * Uris, and one asks the media provider for the DATA column. They return null when the file does
 * not decode, the scheme is not file, or the query yields no row.
 */
package com.landetor.view.mfy.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {
	/** 读取图片的缩略图 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		// extractThumbnail scales and center-crops to exactly w by h, keeping the aspect ratio by
		// cutting edges.
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, w, h);
	}

	/** file:// 形式的Uri的绝对路径,其它Uri返回null */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/** 从媒体库查询图片的绝对路径 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
