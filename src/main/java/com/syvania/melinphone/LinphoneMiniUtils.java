/*
 * Copies a raw resource into a file, either to a given path only when that file is missing, or
 * into the app's private files directory, replacing any existing file. Both methods open the
 * output stream themselves and hand it to one shared copy loop, which also closes it.
 */
package com.syvania.melinphone;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 raw 资源复制成 Linphone 要用的文件
 */
public class LinphoneMiniUtils {

    /**
     * 目标文件不存在时才复制
     *
     * @param target 目标文件的完整路径
     */
    public static void copyIfNotExist(Context context, int resourceId, String target) throws IOException {
        File file = new File(target);
        if (!file.exists()) {
            copy(context, resourceId, new FileOutputStream(file));
        }
    }

    /**
     * 复制到应用的 files 目录，已有的文件会被覆盖
     *
     * @param fileName files 目录下的文件名
     */
    public static void copyFromPackage(Context context, int resourceId, String fileName) throws IOException {
        copy(context, resourceId, context.openFileOutput(fileName, Context.MODE_PRIVATE));
    }

    private static void copy(Context context, int resourceId, OutputStream out) throws IOException {
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Reads chunks of up to 8 KB until the end of the stream and writes only the bytes
            // each read returned.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed whether the copy succeeds or throws, the output first.
            out.close();
            in.close();
        }
    }
}
