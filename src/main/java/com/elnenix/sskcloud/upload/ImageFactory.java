package com.elnenix.sskcloud.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩: 按尺寸采样读取, 再按大小压缩
 */
public class ImageFactory {

    /**
     * Reads the picture at path scaled down (by a power of two) until it fits w x h, then lowers
     * the JPEG quality until it takes at most maxKb kilobytes (quality 10 at least).
     */
    public static Bitmap getimage(String path, float w, float h, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        while (options.outWidth / (scale * 2) >= w && options.outHeight / (scale * 2) >= h) {
            scale *= 2;
        }
        Bitmap bitmap = getimage(path, scale);
        if (bitmap == null || maxKb <= 0) {
            return bitmap;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return compressed != null ? compressed : bitmap;
    }

    /**
     * Reads the picture at path keeping one pixel of every scale x scale block.
     */
    public static Bitmap getimage(String path, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, scale);
        return BitmapFactory.decodeFile(path, options);
    }
}
