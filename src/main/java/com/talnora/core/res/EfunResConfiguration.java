/*
 * Static store for the logged-in user id and login sign, which other code reads through the
 * getters.
 */
package com.talnora.core.res;

import android.content.Context;

/**
 * 登录成功后保存的用户 id 和登录签名，未登录或登出后为空
 */
public class EfunResConfiguration {
    private static String sUserId = "";
    private static String sLoginSign = "";

    public static void saveLogin(String userId, String sign) {
        // null becomes "" so the getters never return null.
        sUserId = userId == null ? "" : userId;
        sLoginSign = sign == null ? "" : sign;
    }

    public static String getCurrentEfunUserId(Context context) {
        return sUserId;
    }

    public static String getLoginSign() {
        return sLoginSign;
    }
}
