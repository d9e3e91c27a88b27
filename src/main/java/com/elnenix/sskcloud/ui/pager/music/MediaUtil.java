/*
 * Reads the device's external audio catalogue through the MediaStore content provider. Each row
 * flagged as music becomes a Music bean holding its id, display name, file path and artist.
 * MusicActivity uses the resulting list to fill its selection screen.
 */
package com.elnenix.sskcloud.ui.pager.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elvishew.xlog.XLog;

import java.util.ArrayList;

public class MediaUtil {

	// 得到SD卡上的audio的信息
	public static ArrayList<Music> getMp3Infos(Context context) {
		ArrayList<Music> mp3Infos = new ArrayList<>();
		Cursor cursor = null;
		try {
            // A null projection returns every column, and rows come back ordered by TITLE_KEY, so
            // the returned list keeps that order.
            cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);

			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID)); // ID
				String artist = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.ARTIST)); // 歌曲的歌手名
				String title = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));  // 歌曲文件的名字
				String nameTitle = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DATA)); // 歌曲文件的路径
				int is_music = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC)); // 音频

				// IS_MUSIC is non-zero for music tracks; every other audio row is skipped.
				if (is_music != 0) {
                    Music music = new Music();
					music.setId(id);
					music.setMusicName(title);
					music.setMusicPath(nameTitle);
					music.setSinger(artist);
					mp3Infos.add(music);
				}
			}
		} catch (Exception e) {
			// A failure, including a null cursor from the query, is only logged; the beans added
			// before it are still returned.
			XLog.e("---音乐文件目录---"+e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mp3Infos;
	}

}
