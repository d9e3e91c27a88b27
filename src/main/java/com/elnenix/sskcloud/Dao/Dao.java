/*
 * Reads and writes rows of uid_info through the shared DBHelper singleton, storing a uid with its
 * password and a display name. Each data method locks the helper, reopens the database if an
 * earlier call closed it, runs one query or one transaction, and closes the database in finally.
 * Because of that close, every call starts with an isOpen check. Exceptions inside the try blocks
 * are caught, so writes roll back without telling the caller and reads fall back to empty or
 * default values.
 */
package com.elnenix.sskcloud.Dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenix.sskcloud.bean.UidInfo;

import java.util.ArrayList;
import java.util.List;

public class Dao {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public Dao(Context context) {
        dbHelper = DBHelper.getInstance(context);
        // Opening eagerly means the first call finds an open database; later calls reopen it
        // themselves after the previous call closed it.
        database = dbHelper.getWritableDatabase();
    }

    //    取从前输入用户手机，并判断是否重复
    public boolean isHasUid(String uid) {
        int count;
        // Locking the singleton helper serializes data calls from any Dao instance or thread, so
        // their open, query and close steps do not interleave.
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            // The query runs outside the try, so a failure to prepare it propagates to the caller
            // instead of reaching the catch below.
            Cursor cursor = database.rawQuery("select count(*)  from uid_info where uid=?", new String[]{uid});
            try {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception e) {
                // If reading the count fails, count 1 makes the method report the uid as already
                // present.
                count = 1;
            } finally {
                cursor.close();
                database.close();
            }
        }
        // True means no row has this uid: with only uid 'a' stored, the call returns false for 'a'
        // and true for 'b'.
        return count == 0 ? true : false;
    }

    //    取从前输入用户手机id对应的密码
    public String getPasswordUid(String uid) {
        Cursor cursor = null;
        String psssword = "";
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            try {
                cursor = database.rawQuery("select uid_password from uid_info where uid=?", new String[]{uid});
                // If several rows share the uid, the loop keeps the last row's password; with no
                // match the initial empty string is returned.
                while (cursor.moveToNext()) {
                    psssword = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) cursor.close();
                database.close();
            }
        }

        return psssword;
    }

    //    添加id拓展信息
    public void addUidInfos(UidInfo infos) {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            // Any exception skips setTransactionSuccessful, so endTransaction rolls the insert
            // back.
            database.beginTransaction();
            try {
                // Values follow the column list in the statement below: uid, then password, then
                // name.
                Object[] objs = new Object[]{infos.getUid(), infos.getUidPassword(), infos.getUidName()};
                database.execSQL(
                        "insert into uid_info(uid,uid_password,uid_name ) " +
                                "values (?,?,?)", objs);
                //表示成功，只有执行了该方法之后的操作才能被提交
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                //提交事务
                database.endTransaction();
                database.close();
            }
        }
    }

    //    取第一个拓展id实体
    public UidInfo getUidInfo() {
        UidInfo.Builder builder = new UidInfo.Builder();
        synchronized (dbHelper) {
            Cursor cursor = null;
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            try {
                // Picks the row whose uid_password sorts highest as text and reads only uid and
                // uid_name, so no password is passed to the builder.
                cursor = database.rawQuery("select uid,uid_name from uid_info order by uid_password desc limit 1", null);
                while (cursor.moveToNext()) {
                    builder.setUid(cursor.getString(0))
                            .setUidName(cursor.getString(1));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) cursor.close();
                database.close();
            }
        }

        // On an empty table or a caught error, the builder is built with nothing set.
        return builder.build();
    }

    //    取所有拓展id实体
    public List<UidInfo> getUidInfos() {
        List<UidInfo> add = new ArrayList<>();
        synchronized (dbHelper) {
            Cursor cursor = null;
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            // Column indexes map as 0 name, 1 password, 2 uid, which is why the builder reads
            // index 2 for the uid.
            cursor = database.rawQuery("select uid_name,uid_password,uid from uid_info", null);
            try {
                while (cursor.moveToNext()) {
                    UidInfo info = new UidInfo.Builder().setUid(cursor.getString(2))
                            .setUidName(cursor.getString(0)).setUidPassword(cursor.getString(1)).build();
                    add.add(info);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
                database.close();
            }
        }
        // The list is empty when the table has no rows; rows read before a caught error stay in
        // the list.
        return add;
    }

    //    更新拓展id实体的附属名
    public void updataUidName(String uid, String uidName) {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                Object[] objs = new Object[]{uidName, uid};
                // Updates every row with this uid; an unknown uid changes nothing and is not
                // reported.
                database.execSQL("update uid_info set uid_name=? where uid=?", objs);
                //表示成功，只有执行了该方法之后的操作才能被提交
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                //提交事务
                database.endTransaction();
                database.close();
            }
        }
    }

    //    更新拓展id实体的密码
    public void updataUidPassword(String uid, String password) {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                Object[] objs = new Object[]{password, uid};
                database.execSQL("update uid_info set uid_password=? where uid=?", objs);
                //表示成功，只有执行了该方法之后的操作才能被提交
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                //提交事务
                database.endTransaction();
                database.close();
            }
        }
    }

    //    更新拓展id实体的ssid
    public void updataUidSsid(String uid, String ssid) {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                Object[] objs = new Object[]{ssid, uid};
                database.execSQL("update uid_info set uid_name=? where uid=?", objs);
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    //    删除拓展id实体
    public void deleteUidInfo(UidInfo info) {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // Only the uid of the object is used, so every row with that uid is removed, the
                // same rows deleteUid removes.
                Object[] objs = new Object[]{info.getUid()};
                database.execSQL("delete from uid_info where uid=?", objs);
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    //    删除与该ID 的所有相关数据
    public void deleteUid(String uid) {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // delete returns the number of removed rows, which is discarded here.
                database.delete("uid_info", "uid=?", new String[]{uid});
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    public void closeDb() {
        if (!database.isOpen())
            database.close();
        // Closing the shared helper closes its database for every Dao; the next data call reopens
        // it through the isOpen check.
        dbHelper.close();
    }

}
