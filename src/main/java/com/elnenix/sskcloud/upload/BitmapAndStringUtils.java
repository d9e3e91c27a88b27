package com.elnenix.sskcloud.upload;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片
 */
public class BitmapAndStringUtils {

    /**
     * Writes the bitmap to path as a JPEG of the given quality (0-100), creating the parent folders
     * and replacing an existing file. Nothing is written for a null bitmap.
     */
    public static void saveBitmapFile(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
