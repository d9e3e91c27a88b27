/*
 * Records downloaded video episodes in the download_info table of sk.db through the shared
 * DBDownHelper singleton, and lists, checks and deletes them. Each data method locks the helper,
 * reopens the database if an earlier call closed it, does one read or one transaction, and closes
 * the database in finally. Writes run inside transactions whose exceptions are caught, so a
 * failure rolls back without reaching the caller.
 */
package com.elnenix.sskcloud.Dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnenix.sskcloud.bean.findMusic.Download;

import java.util.ArrayList;
import java.util.List;

public class DaoDown {
    private SQLiteDatabase database;
    private DBDownHelper dbHelper;

    public DaoDown(Context context) {
        dbHelper = DBDownHelper.getInstance(context);
        // Opened eagerly so the first call finds an open database; after that, each method reopens
        // it once the previous call has closed it.
        database = dbHelper.getWritableDatabase();
    }

    public void addInfo(String videoTitle, String videoEpisodes, String downloadTime) {
        // Locking the singleton helper keeps this from running while another DaoDown call on any
        // thread is between its open and close.
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // Order matches the column list: title, episodes, time. Nothing enforces
                // uniqueness, so callers can use isHasInfo first to avoid duplicate episode rows.
                Object[] objs = new Object[]{videoTitle, videoEpisodes, downloadTime};
                database.execSQL(
                        "insert into download_info(video_title,video_episodes, download_time) " +
                                "values (?,?,?)", objs);
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    //    取所有下载信息
    public List<Download> getDownloadInfos() {
        List<Download> add = new ArrayList<>();
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            // The query runs outside the try, so a failure to prepare it throws to the caller;
            // with no ORDER BY, SQLite does not guarantee row order.
            Cursor cursor = database.rawQuery("select video_title,video_episodes,download_time from download_info", null);
            try {
                while (cursor.moveToNext()) {
                    Download download = new Download();
                    download.setVideoTitle(cursor.getString(0));
                    download.setVideoEpisodes(cursor.getString(1));
                    download.setDownloadTime(cursor.getString(2));
                    add.add(download);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
                database.close();
            }
        }
        // The list is empty when nothing is recorded; rows read before a caught error stay in the
        // list.
        return add;
    }

    //    删除某个视频下载信息
    public void deleteInfo(Download download) {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // Matches on title alone, so every episode of that title is removed: rows
                // ('A','1') and ('A','2') are both deleted for a Download titled 'A'.
                database.delete("download_info", "video_title=?", new String[]{download.getVideoTitle()});
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    //    删除全部下载信息
    public void deleteAll() {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // A null where clause removes every row; the AUTOINCREMENT counter is not reset,
                // so new _id values keep rising.
                database.delete("download_info", null, null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                database.endTransaction();
                database.close();
            }
        }
    }

    //    取从前有没有下载该集视频
    public boolean isHasInfo(Download download) {
        int count;
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            // Matches title and episodes together, so ('A','2') counts as new even when ('A','1')
            // is stored.
            Cursor cursor = database.rawQuery("select count(*)  from download_info where video_title=? and video_episodes=?", new String[]{download.getVideoTitle(), download.getVideoEpisodes()});
            try {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception e) {
                // A caught read error yields 1, which reports the episode as already downloaded.
                count = 1;
            } finally {
                cursor.close();
                database.close();
            }
        }
        // True when no row matches, meaning the episode has not been recorded yet.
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


    //    更新拓展id实体的附属名
    public void updataUidName(String uid, String uidName) {
        synchronized (dbHelper) {
            if (!database.isOpen())
                database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                Object[] objs = new Object[]{uidName, uid};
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

    public void closeDb() {
        if (!database.isOpen())
            database.close();
        // Closing the shared helper closes its database for every DaoDown; the next data call
        // reopens it through the isOpen check.
        dbHelper.close();
    }

}
