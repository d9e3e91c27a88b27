/*
 * Queries the media store once, when the activity is created, and groups the rows into AlbumInfo
 * objects keyed by bucket name. It then shows them through PhotoFolderAdapter. The hosting
 * activity must implement OnPageLodingClickListener, because the tap handler casts getActivity()
 * to it. The list handed over is the album's own PhotoInfo list, not a copy.
 */
package com.elnenix.sskcloud.ui.pager.photo;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.elnenix.sskcloud.R;

/**
 * First page of the album picker: lists the phone's albums (images grouped by folder name, the
 * newest image of each as its cover, newest albums first). A tap hands the album's photos to the
 * hosting activity, which opens them in a PhotoGrid.
 */
public class PhotoFolder extends Fragment {

    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

    public interface OnPageLodingClickListener {
        void onPageLodingClickListener(List<PhotoInfo> list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_folder, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadAlbums uses getActivity(), which is available by this point. The field is replaced
        // so that the click handler reads the same list the adapter shows.
        albums = loadAlbums();
        ListView listView = (ListView) getView().findViewById(R.id.lv_photo_folder);
        listView.setAdapter(new PhotoFolderAdapter(getActivity(), albums));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((OnPageLodingClickListener) getActivity()).onPageLodingClickListener(albums.get(position).getList());
            }
        });
    }

    /**
     * The cursor is sorted by DATE_MODIFIED descending, and a LinkedHashMap keeps first-insertion
     * order. So the first row of each bucket becomes its cover, and albums come out in order of
     * their newest image. For example, rows (Camera, a), (Screenshots, b), (Camera, c) give Camera
     * [a, c] with cover a, followed by Screenshots [b].
     */
    private List<AlbumInfo> loadAlbums() {
        Map<String, AlbumInfo> byName = new LinkedHashMap<String, AlbumInfo>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty album list. Column indices 0, 1 and 2 follow the order of
        // the projection.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhotoInfo photo = new PhotoInfo();
                photo.setImage_id(cursor.getInt(0));
                photo.setPath_file("file://" + cursor.getString(1));
                photo.setPath_absolute(cursor.getString(1));
                String name = cursor.getString(2);
                AlbumInfo album = byName.get(name);
                if (album == null) {
                    album = new AlbumInfo();
                    album.setImage_id(cursor.getInt(0));
                    album.setPath_file("file://" + cursor.getString(1));
                    album.setPath_absolute(cursor.getString(1));
                    album.setName_album(name);
                    album.setList(new ArrayList<PhotoInfo>());
                    byName.put(name, album);
                }
                album.getList().add(photo);
            }
            cursor.close();
        }
        return new ArrayList<AlbumInfo>(byName.values());
    }
}
