/*
 * Starts the camera, gallery and crop screens with fixed request codes, and turns a returned Uri
 * into a file path. The photo's path is kept in preferences because the camera writes to the given
 * file and returns no data, so whoever handles request code 1 without data reads TEMPIMGFILE to
 * find the photo. An image Uri passed to cropPicture comes back as a square bitmap under request
 * code 2. getPath resolves document, content and file Uris through the MediaStore DATA column.
 */
package com.lanbevel.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.lanbevel.application.TBApplication;
import com.lanbevel.setting.TBConstants;

import java.io.File;

/**
 * 拍照、相册选图与裁剪。
 * 请求码：0 相册（KITKAT以下），1 拍照或相册（KITKAT及以上），2 裁剪（结果在"data"中的Bitmap）。
 */
public class PicSelectCropUtils {

	private static PicSelectCropUtils instance;

	public static synchronized PicSelectCropUtils getInstance() {
		if (instance == null) {
			instance = new PicSelectCropUtils();
		}
		return instance;
	}

	/** 拍照，照片路径存于偏好TEMPIMGFILE，结果请求码1且data为空 */
	public void takePicture(Activity activity) {
		File dir = new File(TBApplication.getInstance().IMG_CACHE_PATH);
		// The cache directory is created if missing, and the output file is named after the
		// current time.
		dir.mkdirs();
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		// The path is stored before the camera starts because the result arrives in a later
		// callback.
		PreferencesUtils.putString(activity, TBConstants.instance().TEMPIMGFILE, file.getAbsolutePath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 1);
	}

	/** 相册选图 */
	public void selectPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			activity.startActivityForResult(intent, 0);
		} else {
			activity.startActivityForResult(intent, 1);
		}
	}

	/** 裁剪为正方形，结果请求码2 */
	public void cropPicture(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The crop is fixed to a 1:1 shape and scaled to 300 by 300 pixels.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 2);
	}

	/** Uri转文件路径 */
	public String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Document Uris from the KITKAT picker are resolved by authority; other content Uris query
		// DATA directly, and file Uris carry the path themselves.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					// For example, document id "primary:DCIM/a.jpg" becomes the external storage
					// directory plus "/DCIM/a.jpg"; ids on other volumes end with null.
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// The download document id is used as the numeric row id in the public downloads
				// table.
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// For example, "image:42" queries the Images table for _id 42; an unknown type
				// leaves contentUri null, and getDataColumn then returns null.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Document Uris from other authorities, and other schemes, end here with null.
		return null;
	}

	private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection,
					selectionArgs, null);
			// Only the first row's DATA value is read.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			// Any query failure yields null, and the finally block still closes the cursor on
			// every return path.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
