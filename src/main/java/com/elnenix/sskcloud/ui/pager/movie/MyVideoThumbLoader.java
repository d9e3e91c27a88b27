/*
 * Caches video thumbnails in memory, keyed by video path, and loads missing ones in the
 * background. showThumbByAsynctack sets a cached bitmap at once, or starts MyBobAsynctack. That
 * task decodes a frame, stores it and sets it on the ImageView when it finishes. The cache is
 * capped at a quarter of the heap limit, counted in bitmap bytes.
 */
package com.elnenix.sskcloud.ui.pager.movie;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;

public class MyVideoThumbLoader {

    private LruCache<String, Bitmap> lruCache = null;

    public MyVideoThumbLoader() {
        // maxMemory and sizeOf both count bytes, so the units agree; a heap limit of 268,435,456
        // bytes gives a budget of 67,108,864.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 4;
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap values) {
                return values.getByteCount();
            }

        };
    }

    public void addVideoThumbToCache(String path, Bitmap bitmap) {
        // Keeps the first bitmap stored for a path and ignores a null path or bitmap.
        if (getVideoThumbToCache(path) == null) {
            if (path != null && bitmap != null) {
                lruCache.put(path, bitmap);
            }
        }
    }

    public Bitmap getVideoThumbToCache(String path) {
        return lruCache.get(path);
    }

    public void showThumbByAsynctack(String path, ImageView imgView) {
        // A cache miss starts a background decode; a hit sets the bitmap right away on the calling
        // thread.
        if (getVideoThumbToCache(path) == null) {
            new MyBobAsynctack(imgView, path).execute(path);
        } else {
            imgView.setImageBitmap(getVideoThumbToCache(path));
        }
    }

    class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {

        private ImageView imgView;
        private String path;

        public MyBobAsynctack(ImageView imgView, String path) {
            this.imgView = imgView;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Decodes on the worker thread and caches the bitmap at the size the retriever
            // returns.
            Bitmap bitmap = createVideoThumbnail(params[0], 70, 50);
            if (getVideoThumbToCache(params[0]) == null) {
                if (path != null && bitmap != null) {
                    addVideoThumbToCache(path, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Reads from the cache rather than result, so a failed decode leaves the view
            // unchanged.
            if (getVideoThumbToCache(path) != null) {
                imgView.setImageBitmap(getVideoThumbToCache(path));
            }
        }
    }

    private Bitmap createVideoThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From API 14 the overload with headers is used, here with an empty map.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(videoPath, new HashMap<>());
            } else {
                retriever.setDataSource(videoPath);
            }
            // Decode failures are swallowed and yield null; release runs in the finally block, so
            // the retriever is freed either way.
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }

        if (bitmap == null) {
            return null;
        }

        return bitmap;
    }

}
