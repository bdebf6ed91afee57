// Stand-in for the sign-in SDK's logout listener.
package com.talnora.platform.login.comm.callback;

public interface EfunLogoutListener {
    void afterLogout();
}
