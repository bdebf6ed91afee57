// Stand-in for the sign-in, billing, ad and share SDK that MainActivity calls: those services can't
// be had here. It logs each call under the tag "EfunSDK" and answers plainly: no ad is shown,
// sign-in answers with the account handed in by the caller's own code (a failure without one),
// billing answers unpaid unless a test sets it to pay, and tracking events go to the project's own
// event log, EfunEvent.
package com.talnora.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.ads.event.EfunEvent;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.entity.EfunAdsWallEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;
import com.talnora.sdk.entrance.entity.EfunWebPageEntity;

public class EfunSDK {
    private static final String TAG = "EfunSDK";
    private static final String LOGIN_FAILED = "1001";
    private static EfunSDK instance;

    private LoginParameters account;
    private boolean paid;
    private String language;

    public static synchronized EfunSDK getInstance() {
        if (instance == null) {
            instance = new EfunSDK();
        }
        return instance;
    }

    /** The answer of the next sign-ins; null makes them fail. */
    public void setAccount(LoginParameters account) {
        this.account = account;
    }

    /** Billing answers unpaid unless a test's own call sets this. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getLanguage() {
        return language;
    }

    public void initial(Activity activity) {
        Log.i(TAG, "initial");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void efunAdsWall(Activity activity, EfunAdsWallEntity entity) {
        Log.i(TAG, "efunAdsWall " + entity);
        entity.getCloseCallBack().webViewClosed();
    }

    public void efunLogin(Activity activity, EfunLoginEntity entity) {
        LoginParameters result = account != null ? account : new LoginParameters(LOGIN_FAILED, null, null, null, null, null);
        if ("1000".equals(result.getCode()) || "1006".equals(result.getCode())) {
            EfunResConfiguration.saveLogin(result.getUserId(), result.getSign());
        }
        Log.i(TAG, "efunLogin " + result.getCode());
        entity.getListener().onFinishLoginProcess(result);
    }

    public void efunLogout(Activity activity, EfunLogoutEntity entity) {
        EfunResConfiguration.saveLogin("", "");
        Log.i(TAG, "efunLogout");
        entity.getListener().afterLogout();
    }

    public void efunPay(Activity activity, EfunPayEntity entity) {
        Log.i(TAG, "efunPay " + entity + (paid ? " paid" : " unpaid"));
        Bundle bundle = new Bundle();
        bundle.putString("productId", entity.getProductId());
        if (paid) {
            entity.getCallBack().onPaySuccess(bundle);
        } else {
            entity.getCallBack().onPayFailure(bundle);
        }
    }

    public void efunPlatformByStatu(Activity activity, EfunPlatformEntity entity) {
        Log.i(TAG, "efunPlatformByStatu " + entity);
    }

    public void efunTrackingEvent(Activity activity, EfunTrackingEventEntity entity) {
        Log.i(TAG, "efunTrackingEvent " + entity);
        EfunEvent.logEvent(activity, entity.getUserId(), entity.getEvent());
    }

    public void efunOpenWebPage(Activity activity, EfunWebPageEntity entity) {
        Log.i(TAG, "efunOpenWebPage " + entity.getUrl());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getUrl())));
    }

    public void efunSetLanguage(Activity activity, String language) {
        this.language = language;
        Log.i(TAG, "efunSetLanguage " + language);
    }

    public void efunShare(Activity activity, EfunShareEntity entity) {
        Log.i(TAG, "efunShare " + entity);
        if (TextUtils.isEmpty(entity.getLinkUrl())) {
            entity.getCallback().onShareFail(new Bundle());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, entity.getDescription() + " " + entity.getLinkUrl());
        activity.startActivity(intent);
        entity.getCallback().onShareSuccess(new Bundle());
    }
}
