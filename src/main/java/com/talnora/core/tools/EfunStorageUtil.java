/*
 * Reports whether external storage is mounted; a read-only mount does not count.
 */
package com.talnora.core.tools;

import android.os.Environment;

public class EfunStorageUtil {
    /**
     * 外置存储是否已挂载
     */
    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
