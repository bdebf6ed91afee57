/*
 * Hands a web page's file requests to a system file picker opened from the Unity activity, and
 * keeps the page's callback in a static field so the result handler can complete it.
 */
package com.raldalix.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

/**
 * 网页选择文件：保存 WebView 的回调并打开文件选择器，
 * 选择结果由 RaldaLixMainActivity.onActivityResult 交回（请求码 1 对应 mUploadMessage，2 对应 mUploadMessageArray）
 */
public class MyWebChromeClient extends WebChromeClient {
    /**
     * Static so the activity's result handler can reach them; each new request overwrites the
     * previous callback.
     */
    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mUploadMessageArray;
    public static int m_nVersionType;

    // 旧版 WebView 调用的隐藏方法
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        startFileChooser(1);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessageArray = filePathCallback;
        m_nVersionType = 2;
        startFileChooser(2);
        // Returning true tells the WebView that the callback will be answered.
        return true;
    }

    private static void startFileChooser(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        UnityPlayer.currentActivity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }
}
