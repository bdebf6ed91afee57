/*
 * Finds resources in the app's own package by name and type; each lookup goes through
 * getIdentifier.
 */
package com.talnora.core.tools;

import android.content.Context;

/**
 * 按名字在应用包里查找资源
 */
public class EfunResourceUtil {
    private static int findIdByName(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so the methods that return ids give 0 for
        // a missing name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 没有这个字符串时返回空字符串
     */
    public static String findStringByName(Context context, String name) {
        int id = findIdByName(context, name, "string");
        // Checked first because getString throws for id 0.
        return id == 0 ? "" : context.getString(id);
    }

    public static int findDrawableIdByName(Context context, String name) {
        return findIdByName(context, name, "drawable");
    }

    public static int findLayoutIdByName(Context context, String name) {
        return findIdByName(context, name, "layout");
    }

    public static int findViewIdByName(Context context, String name) {
        return findIdByName(context, name, "id");
    }
}
