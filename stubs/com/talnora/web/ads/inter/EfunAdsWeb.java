// Stand-in for the ad SDK's ad wall web view: only its close callback is used.
package com.talnora.web.ads.inter;

public interface EfunAdsWeb {
    interface CloseCallBack {
        void webViewClosed();
    }
}
