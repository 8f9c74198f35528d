/*
 * Singleton for locations and sizes under the app's own storage, using the context from
 * AppContextHolder. getNormalFileSavePath prefers the external files directory, and getFileSize
 * sums directories recursively.
 */
package com.ixvafen.base.utils;

import com.ixvafen.base.config.AppContextHolder;

import java.io.File;

/** 应用自己的文件位置与大小。 */
public final class KbxxFileUtils {
    private static final KbxxFileUtils INSTANCE = new KbxxFileUtils();

    private KbxxFileUtils() {
    }

    public static KbxxFileUtils getInstance() {
        return INSTANCE;
    }

    /** 应用外部文件目录（没有时用内部目录）下的 folder 子目录，不存在时创建。 */
    public String getNormalFileSavePath(String folder) {
        File root = AppContextHolder.get().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File dir = new File(root != null ? root : AppContextHolder.get().getFilesDir(), folder);
        // mkdirs also creates missing parents, and the path is returned whatever it reports.
        dir.mkdirs();
        return dir.getPath();
    }

    /** 文件的字节数，目录为其中所有文件之和。 */
    public long getFileSize(File file) {
        // A missing file reports length 0.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        // listFiles returns null on an I/O error, in which case the directory counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFileSize(child);
        }
        return size;
    }
}
