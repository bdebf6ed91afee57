/*
 * Thin wrappers over android.util.Log; the one-argument forms log under the tag "efun".
 */
package com.talnora.core.tools;

import android.util.Log;

public class EfunLogUtil {
    private static final String TAG = "efun";

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logD(String msg) {
        logD(TAG, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logE(String msg) {
        logE(TAG, msg);
    }
}
