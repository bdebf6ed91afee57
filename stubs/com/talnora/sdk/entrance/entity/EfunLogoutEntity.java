// Stand-in for the sign-in SDK's logout request.
package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.EfunLogoutListener;

public class EfunLogoutEntity {
    private final EfunLogoutListener listener;

    public EfunLogoutEntity(EfunLogoutListener listener) {
        this.listener = listener;
    }

    public EfunLogoutListener getListener() {
        return listener;
    }
}
