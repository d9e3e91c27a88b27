/*
 * Creates and opens the SQLite database ssk.db with one uid_info table of name, password and uid
 * text columns. It exposes a single lazily built helper that Dao shares and synchronizes on.
 */
package com.elnenix.sskcloud.Dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper mInstance;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context) {
        super(context, "ssk.db", null, 1);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context);
        }
        return mInstance;
    }

    //第一次使用数据库时自动建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid has no UNIQUE constraint, so the same uid can be inserted more than once unless
        // callers check first.
        db.execSQL("create table uid_info(" +
                "_id integer PRIMARY KEY AUTOINCREMENT, uid_name char,uid_password char,uid char)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
