/*
 * Turns a Uri returned by an image picker into a filesystem path, or null when no path can be
 * worked out. Document Uris are resolved by their authority. Plain content Uris go through a
 * MediaStore _data query, and file Uris give their own path.
 */
package com.zenvito.ys.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 相册返回的图片Uri转为文件路径
 */
public class PhonePathUtils {

	/**
	 * 支持文档Uri（外部存储、媒体图片）、content Uri和file Uri，找不到时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			// Document ids have the form "type:rest". For example, "primary:DCIM/a.jpg" splits
			// into "primary" and "DCIM/a.jpg".
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri
					.getAuthority())) {
				// Only the primary volume is mapped. Any other volume id falls through to the
				// final return null.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/"
							+ split[1];
				}
			} else if ("com.android.providers.media.documents".equals(uri
					.getAuthority())) {
				// For a media document such as "image:42", the second part is the row id, so
				// MediaStore's external images table is queried with _id = 42.
				return getDataColumn(context,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?",
						new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 查询Uri对应的_data列
	 */
	private static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, selection,
					selectionArgs, null);
			// An empty cursor, or a provider that returns no cursor, gives null. The finally block
			// closes the cursor on every path.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
