// Stand-in for the ad SDK's ad wall request: holds what it is given.
package com.talnora.sdk.entrance.entity;

import com.talnora.web.ads.inter.EfunAdsWeb;

public class EfunAdsWallEntity {
    private boolean callBeforeLogin;
    private final float heightRatio;
    private final float widthRatio;
    private final EfunAdsWeb.CloseCallBack closeCallBack;

    private EfunAdsWallEntity(boolean callBeforeLogin, float heightRatio, float widthRatio, EfunAdsWeb.CloseCallBack closeCallBack) {
        this.callBeforeLogin = callBeforeLogin;
        this.heightRatio = heightRatio;
        this.widthRatio = widthRatio;
        this.closeCallBack = closeCallBack;
    }

    public static EfunAdsWallEntity getAdsWallDefault(boolean callBeforeLogin, float heightRatio, float widthRatio, EfunAdsWeb.CloseCallBack closeCallBack) {
        return new EfunAdsWallEntity(callBeforeLogin, heightRatio, widthRatio, closeCallBack);
    }

    public void setCallBeforeLogin(boolean callBeforeLogin) {
        this.callBeforeLogin = callBeforeLogin;
    }

    public EfunAdsWeb.CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    @Override
    public String toString() {
        return "callBeforeLogin=" + callBeforeLogin + " size=" + widthRatio + "x" + heightRatio;
    }
}
