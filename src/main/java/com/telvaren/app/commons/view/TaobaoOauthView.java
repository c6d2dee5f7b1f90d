/*
 * Shows a Taobao authorization page in a WebView that fills superView and delivers the
 * authorization result to a handler. All the view work runs through runOnUiThread, because
 * WebViews must be created and used on the UI thread. The page is opened with AlibcTrade.openByUrl
 * using two custom clients. The chrome client clicks the #J_Submit element once the authorize page
 * has loaded. The view client catches the callback URL, fetches it on a background thread and,
 * when code is 100, passes the data object to the handler, which therefore runs off the UI thread.
 */
package com.telvaren.app.commons.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.fastjson.JSONObject;
import com.telvaren.app.commons.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 淘宝授权登录页
 */

public class TaobaoOauthView {

    public static void add(final Activity context, final ViewGroup superView, final String taobaoOauthUrl, final TaobaoOauthViewResultHandler handler){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView mWebView = new WebView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                superView.addView(mWebView, layoutParams);

                WebSettings webSetting = mWebView.getSettings();
                webSetting.setJavaScriptEnabled(true);
                webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
                webSetting.setAllowFileAccess(true);
                webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webSetting.setSupportZoom(true);
                webSetting.setBuiltInZoomControls(true);
                webSetting.setUseWideViewPort(true);
                webSetting.setSupportMultipleWindows(true);
                webSetting.setAppCacheEnabled(true);
                webSetting.setDomStorageEnabled(true);
                webSetting.setGeolocationEnabled(true);
                webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
                webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
                webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

                WebChromeClient mWebChromeClient = new WebChromeClient() {
                    // Makes sure the click script is injected only once per chrome client, even if
                    // progress reaches 100 more than once.
                    boolean runScript = false;
                    @Override
                    public void onProgressChanged(final WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        if(view.getUrl().contains(".taobao.com/authorize") && newProgress == 100){
                            if(!runScript){
                                runScript = true;
                                // The 500 ms delay plus the script's own 300 ms timeout place the
                                // click about 800 ms after the page finishes loading.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl("javascript:setTimeout(function(){document.querySelector(\"#J_Submit\").click()}, 300);");
                                    }
                                }, 500);
                            }
                        }
                    }
                };

                WebViewClient mWebViewClient = new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true stops the WebView from loading the callback URL itself.
                        // Any other URL returns false and loads normally.
                        if(url.contains("ali/aliTopCallbackForGetAuthCode")){
                            // The request runs on a new thread because network calls are not
                            // allowed on the main thread.
                            new Thread(){
                                @Override
                                public void run() {
                                    HashMap<String, String> param = new HashMap<>();
                                    String rs = HttpClientHelper.get(url, param);
                                    if(rs != null){
                                        // Only bodies that start with { and end with } are parsed
                                        // as a JSON object; anything else is ignored.
                                        if(rs.startsWith("{") && rs.endsWith("}")){
                                            try{
                                                JSONObject jsonObject = JSONObject.parseObject(rs);
                                                // If code is missing, getInteger returns null and
                                                // unboxing throws; the catch below absorbs it, so
                                                // the handler is not called.
                                                if(jsonObject.getInteger("code") == 100){
                                                    if(handler != null){
                                                        // fastjson's JSONObject implements Map<String,
                                                        // Object>, so the data object is passed to the
                                                        // handler as is.
                                                        handler.onSuccess(jsonObject.getJSONObject("data"));
                                                    }
                                                }
                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }.start();
                            return true;
                        }
                        return false;
                    }
                };

                // Trade SDK results are ignored; the outcome reaches the caller only through the
                // handler.
                AlibcTradeCallback mTradeCallback = new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                };
                AlibcTrade.openByUrl(context, "", taobaoOauthUrl, mWebView, mWebViewClient, mWebChromeClient, null, null, null, mTradeCallback);
            }
        });
    }

    /**
     * onSuccess is called on the background fetch thread, not on the UI thread.
     */
    public interface TaobaoOauthViewResultHandler {
        void onSuccess(Map<String, Object> result);
    }
}
