/*
 * Two-level bitmap cache keyed by a file name: an in-memory LRU in front of JPEG files in one
 * directory. A lookup checks memory first. On a miss it decodes the file, downsampled to the
 * requested size, and copies the result into memory. A save writes the file and then the memory
 * entry. The single instance is bound to the directory given on its first get, and later paths are
 * ignored.
 */
package com.cymenia.cloudparking.utils.imageutil;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缓存
 */
public class BitmapCache {
    private static Object lock = new Object();
    private static BitmapCache instance = null;
    HardCache mHardCache = new HardCache();
    FileCache mFileCache;

    private BitmapCache(String fileDirPath) {
        this.mFileCache = new FileCache(fileDirPath);
    }

    public static BitmapCache get(String fileDirPath){
        if (instance == null){
            synchronized (lock){
                if (instance == null)
                    instance = new BitmapCache(fileDirPath);
            }
        }
        return instance;
    }

    /**
     * Returns null when neither level has the key. A memory hit returns the bitmap at whatever
     * size it was cached, regardless of width and height.
     */
    public Bitmap getBitmapFromCahce(String url, int width, int height){
        Bitmap bitmap = null;
        bitmap = mHardCache.getBitmapCache(url);
        if (bitmap == null){
            System.out.println("hardcache has no the request bitmap!");
            bitmap = mFileCache.getBitmap(url, width, height);
            if (bitmap != null){
                mHardCache.addBitmapCache(url, bitmap);
            }else{
                System.out.println("filecache has no the request bitmap!");
            }
        }
        return bitmap;
    }

    /**
     * The file write's result is not checked; the memory entry is still added when the file
     * already existed or the write failed.
     */
    public void saveBtimapCahce(String url, Bitmap bitmap){
        mFileCache.putBitmap(url, bitmap);
        mHardCache.addBitmapCache(url, bitmap);
    }

    //磁盘缓存类
    class FileCache{
        private String fileDir;
        public FileCache(String fileDir){
            this.fileDir = fileDir;
        }

        public Bitmap getBitmap(String url, int width, int height){
            // The key is used directly as a file name under fileDir, so it must contain no path
            // separators; ImageLoader passes an MD5 key.
            File file = new File(fileDir, url);
            InputStream in = null;
            Bitmap bitmap = null;
            try {
                if (file.exists() & file.isFile()){
                    in = new FileInputStream(file);
                    bitmap = BitmapUtils.decodeSampleBitmapFromStream(in, width, height);
                }else{
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }finally{
                if (in != null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }

        /**
         * Returns false without writing when the file already exists, so the first saved version
         * of a key is the one kept on disk.
         */
        public boolean putBitmap(String url, Bitmap bitmap){
            File file = new File(fileDir, url);
            FileOutputStream out = null;
            boolean flg = false;
            try {
                if (!file.exists()){
                    out = new FileOutputStream(file);
                    // Stored as JPEG at quality 80, so any transparency in the bitmap is lost on
                    // disk.
                    flg = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }else{
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flg = false;
            }finally{
                if (out != null){
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        flg = false;
                    }
                }
            }
            // A failed write removes the partial file, so a later getBitmap cannot find a
            // truncated image. The early return for an existing file never reaches this line, so
            // that file is left alone.
            if (!flg){
                file.delete();
            }
            return flg;
        }
    }//class FileCache

    //内存缓存
    public class HardCache {
        /**
         * The budget is in KB: one eighth of the maximum heap. For example, a 256 MB heap gives
         * 262144 KB / 8 = 32768 KB.
         */
        private final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024)/8;
        private final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(cacheSize){

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measured in KB to match cacheSize. A 1080×720 ARGB_8888 bitmap uses 1080*720*4 =
                // 3110400 bytes, which counts as 3037.
                return value.getByteCount()/1024; //bitmap.getByteCount()  bitmap实际用到的内存大小
            }
        };

        public void addBitmapCache(String url, Bitmap bitmap) {
            // 判断当前缓存的bitmap是否存在
            if (getBitmapCache(url) == null) {
                //添加到缓存中
                lruCache.put(url, bitmap);
            }
        }

        public Bitmap getBitmapCache(String url) {
            //取出值
            return lruCache.get(url);
        }

        public void removeAll(){
            lruCache.evictAll();
        }

        public void removeBitmap(String url) {
            lruCache.remove(url);
        }
    }//class HardCache
}
