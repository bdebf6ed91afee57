/*
 * Reads a saved address by key from a private preferences file and returns "" when the key is
 * absent; the tests store the event-log address under efunLogPreferredUrl.
 */
package com.talnora.core.url;

import android.content.Context;

/**
 * SDK 下发的动态地址，保存在 SharedPreferences 里
 */
public class EfunDynamicUrl {
    public static final String SP_FILE_NAME = "EfunDynamicUrl";

    public static String getDynamicUrl(Context context, String key) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
