/*
 * Loads a remote image into an ImageView off the main thread, through BitmapCache under a key that
 * is the MD5 of the URL. On a miss it downloads the image with a GET, decodes it at the loader's
 * target size and saves it to both cache levels. If the download fails, the error drawable is
 * decoded instead. A width of zero defers the work until the view's first layout, then adopts the
 * view's measured size for this load and for later ones.
 */
package com.cymenia.cloudparking.utils.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.brirolor.global.util.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/*
加载图片的类
根据图片url加载图片到ImageView
 */
public class ImageLoader {
    Context context = null;
    int width;
    int height;
    String fileDirPath;

    public ImageLoader(Context context, String fileDirPath, int width, int height){
        this.context = context;
        this.width = width;
        this.height = height;

        // An empty path picks an app-named folder on external storage when it is mounted,
        // otherwise the internal cache directory.
        if (TextUtils.isEmpty(fileDirPath)){
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                File fileInSD = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
                if (!fileInSD.exists() || !fileInSD.isDirectory()){
                    fileInSD.mkdirs();
                }
                this.fileDirPath = fileInSD.getAbsolutePath();
            }else{
                File fileInPG = context.getCacheDir();
                this.fileDirPath = fileInPG.getAbsolutePath();
            }
        }else{
            this.fileDirPath = fileDirPath;
        }
    }

    /**
     * 加载图片的方法
     * @param url 图片的url地址
     * @param imageView 所要加到的view
     * @param errResId 加载失败时显示的图片资源
     */
    public void load(final String url, final ImageView imageView, final int errResId){
        // Only width is tested. The layout callback writes the shared width and height fields, so
        // later load calls use that size and no longer wait for layout.
        if (width == 0){
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the callback runs once per load call; otherwise every
                    // layout pass would start another download.
                    imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    width = imageView.getWidth();
                    height = imageView.getHeight();
                    new BitmapWorkerTask(imageView, errResId).execute(url);
                }
            });
        }else{
            new BitmapWorkerTask(imageView, errResId).execute(url);
        }
    }

    /**
     * 异步加载图片
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private String url = null;
        /**
         * A weak reference lets the view be collected if it goes away before the task ends;
         * onPostExecute then skips it.
         */
        private final WeakReference<ImageView> imageViewReference;
        private int errResId;

        public BitmapWorkerTask(ImageView imageView, int errResId){
            imageViewReference = new WeakReference<>(imageView);
            this.errResId = errResId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            String key = MD5Utils.MD5(url);
            Bitmap bitmap = null;
            // Uses the BitmapCache singleton, so if it was created earlier with another directory,
            // that directory is read instead of fileDirPath.
            bitmap = BitmapCache.get(fileDirPath).getBitmapFromCahce(key, width, height);
            if (bitmap != null){
                return bitmap;
            }
            //从网上下载图片
            bitmap = downLoad(url, key);
            if (bitmap != null){
                BitmapCache.get(fileDirPath).saveBtimapCahce(key, bitmap);
                return bitmap;
            }else{
                // The error image is not cached, so each later load of a failing URL tries the
                // download again.
                bitmap = BitmapUtils.decodeSampledBitmapFromResource(context.getResources(), errResId, width, height);
                return bitmap;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result, such as a failed decode of errResId, leaves the view unchanged.
            if (imageViewReference != null && result != null){
                final ImageView imageView = imageViewReference.get();
                if (imageView != null){
                    imageView.setImageBitmap(result);
                }
            }
        }
    }//BitmapWorkerTask


    //下载图片
    private Bitmap downLoad(String urlPath, String key){

        InputStream in = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connect and read each time out after 2 seconds; a timeout is caught below and the
            // method returns null.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            // Any response other than 200 falls through and returns null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                in = conn.getInputStream();
                bitmap = BitmapUtils.decodeSampleBitmapFromStream(in, width, height);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
