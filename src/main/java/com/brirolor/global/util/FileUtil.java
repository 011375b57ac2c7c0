/*
 * Picks a writable cache directory and writes downscaled JPEG copies of images into it.
 * getSmallBitmap first reads only the image size, picks a power-of-two sample size from it and
 * decodes the pixels. It then compresses at quality 80 and saves the result under a "small_" name
 * in the directory from getCachePath.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 压缩后的图片最长边不超过这个像素数
     */
    private static final int SMALL_BITMAP_MAX_SIDE = 1280;
    private static final int SMALL_BITMAP_QUALITY = 80;

    /**
     * 应用的缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public static File getCachePath(Context context) {
        File dir = null;
        // The internal cache is used when external storage is not mounted or its cache directory
        // is unavailable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 把 filePath 的图片按比例缩小（最长边不超过 1280）并压成 JPEG，存到缓存目录下的 "small_" + 原文件名。
     * 原图读不出来时返回原文件。
     */
    public static File getSmallBitmap(Context context, String filePath) {
        File src = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // The factor doubles until the longest side fits within 1280 times it. For 4000x3000, 4000
        // > 1280 gives 2, 4000 > 2560 gives 4, and 4000 ≤ 5120 stops, decoding to about 1000x750.
        // An unreadable file reports a size of -1, which leaves the factor at 1.
        while (Math.max(options.outWidth, options.outHeight) > SMALL_BITMAP_MAX_SIDE * sampleSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return src;
        }
        // Sources with the same name overwrite each other's copy, and the output is JPEG even when
        // the name ends in .png.
        File out = new File(getCachePath(context), "small_" + src.getName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, SMALL_BITMAP_QUALITY, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, the original file is returned. Once decoding has succeeded, the
            // bitmap is recycled in finally on every path.
            return src;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out;
    }
}
