/*
 * Builds files and URIs in the video cache directory for captured media, and saves a
 * representative frame of a video as a JPEG thumbnail without blocking the main thread.
 * getImageForVideo starts a LoadVideoImageTask. Its background step decodes the frame with
 * MediaMetadataRetriever, writes it to a path from getOutputMediaFile, and passes the resulting
 * File to the listener on the main thread. The static field file is shared: getOutputMediaFile and
 * the task both overwrite it, so it holds whatever ran last.
 */
package com.elnenix.sskcloud.ui.pager.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.elnenix.sskcloud.bean.RequestConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public class MediaUtils {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Last directory or file assigned by getOutputMediaFile or LoadVideoImageTask; it is shared by
     * every caller, including the background task's thread.
     */
    public static File file;


    /**
     * Create a file Uri for saving an image or video
     */
    public static Uri getOutputMediaFileUri(Context context, int type) {
        // From API 24 a plain file URI can't be handed to other apps, so a content URI is issued
        // through the FileProvider registered under the package name plus .provider; older
        // versions get the file URI directly.
        if (Build.VERSION.SDK_INT >= 24) {
            // An empty name gives a file named just .jpg or .mp4 in the cache directory.
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", getOutputMediaFile("", type));
        } else {
            return Uri.fromFile(getOutputMediaFile("", type));
        }
    }

    /**
     * Create a File for saving an image or video
     */
    public static File getOutputMediaFile(String name, int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        // 图片文件路径

        File mediaStorageDir = new File(RequestConstant.mUrl + RequestConstant.mFile + RequestConstant.mCacheVideoFile);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the directory is missing and cannot be created, so callers must
            // handle a null File.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        File mediaFile;

        // The type picks the extension: for name "clip", MEDIA_TYPE_IMAGE gives clip.jpg and
        // MEDIA_TYPE_VIDEO gives clip.mp4. Any other value returns null and leaves the shared
        // field unchanged.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + name + ".mp4");
        } else {
            return null;
        }
        file = mediaFile;
        return mediaFile;
    }


    /**
     * Receives the thumbnail file on the main thread; it is null when the failure came before the
     * output path was resolved.
     */
    public interface OnLoadVideoImageListener {
        void onLoadImage(File file);
    }

    /**
     * Returns at once; the thumbnail is written in the background under videoName and delivered to
     * listener.
     */
    public static void getImageForVideo(String videoPath, String videoName, OnLoadVideoImageListener listener) {
        new LoadVideoImageTask(listener, videoName).execute(videoPath);
    }

    public static class LoadVideoImageTask extends AsyncTask<String, Integer, File> {

        private OnLoadVideoImageListener listener;
        private String title;

        public LoadVideoImageTask(OnLoadVideoImageListener listener, String title) {
            this.listener = listener;
            this.title = title;
        }

        @Override
        protected File doInBackground(String... videoPaths) {
            // Creates the cache directory before decoding; getOutputMediaFile then overwrites the
            // shared field again with the image file.
            file = new File(RequestConstant.mUrl
                    + RequestConstant.mFile + RequestConstant.mCacheVideoFile);
            //创建缓存目录
            if (!file.exists()) {
                file.mkdirs();
            }
            File fileImage = null;
            FileOutputStream fos = null;
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                String videoPath = videoPaths[0];
                // Paths containing webdav/sda go through the overload that takes request headers,
                // here an empty map, which accepts network URIs; other paths use the plain
                // overload.
                if (videoPath.contains("webdav/sda")) {
                    retriever.setDataSource(videoPath, new HashMap<>());
                } else {
                    retriever.setDataSource(videoPath);
                }
                bitmap = retriever.getFrameAtTime();
                fileImage = getOutputMediaFile(title, MEDIA_TYPE_IMAGE);

                // Deletes any existing thumbnail with the same title so the new frame replaces it.
                if (fileImage.exists()) {
                    fileImage.delete();
                }
                fos = new FileOutputStream(fileImage);
                // Quality 90 of 100. A null bitmap throws here and is caught below, and fileImage
                // is still returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Runs whether or not decoding succeeded; closing fos a second time after the close
            // above has no effect.
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
            if (fos != null) {
                try { fos.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return fileImage;
        }

        /**
         * Runs on the main thread; any exception the listener throws is swallowed.
         */
        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            try {
                if (listener != null) {
                    listener.onLoadImage(file);
                }
            } catch (Exception e) {
            }
        }
    }

}
