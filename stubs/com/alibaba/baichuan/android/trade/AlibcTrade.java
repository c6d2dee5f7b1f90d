// Stand-in for the Alibaba Baichuan trade SDK (not served): openByUrl loads the URL in the WebView it
// is given, with the given clients set. No trade ever completes here, so the trade callback is never called.
// The three parameters that the app passes as null (show, taoke and tracking parameters) are plain Objects.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;

public class AlibcTrade {
    private AlibcTrade() {
    }

    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
                                 WebViewClient webViewClient, WebChromeClient webChromeClient,
                                 Object showParams, Object taokeParams, Object trackParams,
                                 AlibcTradeCallback callback) {
        if (webView == null) {
            return;
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
