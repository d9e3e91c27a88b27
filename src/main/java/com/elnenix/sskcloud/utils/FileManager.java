/*
 * Lists document files from the device's shared media store. getInstance creates the singleton
 * once and stores the first caller's Context and its ContentResolver in static fields; later calls
 * ignore their argument. The static query methods read that resolver, so getInstance must run
 * first, or getFilesDocument catches the null failure and returns an empty list.
 */
package com.elnenix.sskcloud.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.elnenix.sskcloud.bean.FileDoc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManager {
	private  static FileManager mInstance;
	private static Context mContext;
	private static Object mLock = new Object();

	public static ContentResolver mContentResolver;

	public static FileManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (mLock) {
				if (mInstance == null) {
					mInstance = new FileManager();
					mContext = context;
					mContentResolver = mContext.getContentResolver();
				}
			}
		}
		return mInstance;
	}


    private static Bitmap getVideoThumbnail(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND,options);
        return bitmap;
    }

	public static List<FileDoc> getFilesDocument() {
		List<FileDoc> files = new ArrayList<FileDoc>();
		Cursor cursor = null;
		try {
			cursor = mContentResolver.query(
					MediaStore.Files.getContentUri("external"), new String[] {
							"_id", "_data", "_size" }, null, null, null);

			int pathCol = cursor.getColumnIndex("_data");
			int sizeCol = cursor.getColumnIndex("_size");
			// Keeps a row only when FileUtils.isDocument accepts its _data path and the file still
			// exists on disk; each kept row becomes a FileDoc with that path and 1. Any exception
			// ends the scan with the rows gathered so far, and finally closes the cursor.
			while (cursor.moveToNext()) {
                String filePath = cursor.getString(pathCol);
				if (FileUtils.isDocument(filePath)) {
					if (isExists(filePath)) {
						cursor.getLong(sizeCol);

						FileDoc file = new FileDoc(filePath, 1);
						files.add(file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return files;
	}

	public static boolean isExists(String path) {
		File file = new File(path);
		return file.exists();
	}



}
