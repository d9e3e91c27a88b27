/*
 * Creates and opens the SQLite database sk.db, which holds a download_info table of video title,
 * episode and download time text columns. It hands out one shared helper, so every DAO built on it
 * locks the same object.
 */
package com.elnenix.sskcloud.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDownHelper extends SQLiteOpenHelper {
    private static DBDownHelper mInstance;

    public DBDownHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBDownHelper(Context context) {
        super(context, "sk.db", null, 1);
    }

    /**
     * Synchronized so that two first calls cannot build two helpers. Once the helper exists, later
     * calls ignore their context argument.
     */
    public static synchronized DBDownHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBDownHelper(context);
        }
        return mInstance;
    }

    //第一次使用数据库时自动建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table download_info(" +
                "_id integer PRIMARY KEY AUTOINCREMENT, video_title char,video_episodes char,download_time char)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
