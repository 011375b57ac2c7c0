/*
 * Decodes images at a reduced size in two passes. The first pass reads only the bounds, a
 * power-of-two sample size is then chosen against the requested dimensions, and the second pass
 * decodes the pixels. Stream input is first buffered fully into memory, because a stream can be
 * read only once while both passes need the data.
 */
package com.cymenia.cloudparking.utils.imageutil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    //计算图片的压缩比
    private static int calculateInSampleSize(BitmapFactory.Options option, int reqWidth, int reqHeight){
        int h = option.outHeight;
        int w = option.outWidth;
        int sample = 1;

        if (h > reqHeight || w > reqWidth){
            int halfH = h/2;
            int halfW = w/2;
            while((halfH/sample)>reqHeight && halfW/sample>reqWidth){
                sample = sample*2;
            }
        }
        return sample;
    }

    /**
     * 压缩图片
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight){
        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, option);
        option.inSampleSize = calculateInSampleSize(option, reqWidth, reqHeight);
        option.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, option);
    }
    /**
     * 从InputStream压缩图片
     */
    public static Bitmap decodeSampleBitmapFromStream(InputStream in, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        // The whole stream is held in memory, so very large images cost their full encoded size
        // here.
        byte[] bytes = readStream(in);
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
        option.inSampleSize = calculateInSampleSize(option, reqWidth, reqHeight);
        option.inJustDecodeBounds = false;
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
    }

    /**
     * Closes the given stream. If a read fails partway, the failure is rethrown and no bytes are
     * returned.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        // Copies in 1 KB chunks until read returns -1.
        byte[] bytes = new byte[1024];
        int len = 0;
        ByteArrayOutputStream byteout = null;
        try {
            byteout= new ByteArrayOutputStream();
            while ((len = in.read(bytes)) != -1){
                byteout.write(bytes, 0, len);
            }
        } catch (Throwable e) {
            if (in != null)
                in.close();
            if (byteout != null)
                byteout.close();
            //读取出错时抛出异常
            throw e;
        }
        if (in != null)
            in.close();
        byteout.flush();
        byteout.close();
        return byteout.toByteArray();
    }
}
