/*
 * Chrome client that logs page console messages to Logcat under the tag ADG. When a page asks for
 * a new window, it opens that page in a freshly created WebView driven by the subclass's
 * WebViewClient.
 */
package com.socdm.d.adgeneration;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// =============================================
// Android標準のWebChromeClient
// =============================================

abstract class SharedWebChromeClient extends WebChromeClient {

    abstract public WebViewClient getWebViewClient();

    @SuppressLint("NewApi")
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {

        Log.d("ADG", cm.message() + " -- From line "
                + cm.lineNumber() + " of "
                + cm.sourceId());

        // Returning true marks the console message as handled.
        return true;

    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        // 新規ウィンドウの表示処理

        // 新しく生成するWebViewに処理をした
        // WebClientを指定する
        final WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(getWebViewClient());

        // 生成したWebViewをmessageにセット
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);

        // messageを(WebViewChromeClient)に上記で生成したビューを送る
        resultMsg.sendToTarget();

        // The superclass result is computed only after the new WebView has been delivered; from
        // KitKat on, true is returned regardless, telling WebView that a window was created.
        boolean ret = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

        // KitKat以上は常にtrueを返す
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return true;

        return ret;
    }

}
