/*
 * Queries the media store for videos on external storage and turns each row into a VideoInfo with
 * display name, file path, size, duration and date added. Any failure is logged and the rows
 * collected so far are returned, so callers always get a non-null list, possibly empty.
 */
package com.elnenix.sskcloud.ui.pager.movie;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.List;

public class VideoUtils {
    private Context context;

    public VideoUtils(Context context) {
        this.context = context;
    }

    /**
     * 通过contentProvider方式获取所有视频
     *
     * @return 所包含的视频列表
     */
    public List<VideoInfo> getList() {
        // Starts empty, so a null context or a null cursor still gives an empty list.
        List<VideoInfo> videoList = new ArrayList<VideoInfo>();
        try {
            if (context != null) {
                ContentResolver cr = context.getContentResolver();
                // No projection, selection or sort order: all columns and all rows, in the
                // provider's default order.
                Cursor cursor = cr.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                        null, null);
                if (cursor == null) {
                    return videoList;
                }

                videoList = new ArrayList<VideoInfo>();
                String name = MediaStore.Video.Media.DISPLAY_NAME;//带后缀
                String path = MediaStore.Video.Media.DATA;
                String duration = MediaStore.Video.Media.DURATION;//播放时长
                String size = MediaStore.Video.Media.SIZE;//文件大小
                String allTime = MediaStore.Video.Media.DATE_ADDED;//时间

                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws when a column is missing; the catch below logs
                    // it and returns the rows read so far.
                    int indexName = cursor.getColumnIndexOrThrow(name);
                    int indexPath = cursor.getColumnIndexOrThrow(path);
                    int indexTime = cursor.getColumnIndexOrThrow(duration);
                    int indexSize = cursor.getColumnIndexOrThrow(size);
                    int indexallTime = cursor.getColumnIndexOrThrow(allTime);

                    String vname = cursor.getString(indexName);
                    String vpath = cursor.getString(indexPath);
                    // Duration is read as an int and widened to long.
                    long vtime = cursor.getInt(indexTime);
                    long vsize = cursor.getLong(indexSize);
                    long vallTime = cursor.getLong(indexallTime);

                    // Size is passed before duration here, unlike the order in which they are
                    // read.
                    VideoInfo video = new VideoInfo(vname, vpath, vsize, vtime, vallTime);
                    videoList.add(video);

                }
                cursor.close();
            }
        } catch (Exception e) {
            XLog.e("---视频文件目录---" + e.toString());
        }
        return videoList;
    }
}
