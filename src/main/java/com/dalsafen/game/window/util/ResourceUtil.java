/*
 * Looks up resource ids and strings by name at run time.
 */
package com.dalsafen.game.window.util;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

public class ResourceUtil {
    public static int getResourcesIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 先找名为 prefix_name 的字符串，没有再找 name，都没有返回空字符串
     */
    public static String findStringByPrefix(Context context, String prefix, String name) {
        // With prefix "en" and name "cs", "en_cs" is tried first, then "cs".
        String value = EfunResourceUtil.findStringByName(context, prefix + "_" + name);
        return value.isEmpty() ? EfunResourceUtil.findStringByName(context, name) : value;
    }
}
