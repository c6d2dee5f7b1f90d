package com.telvaren.app.extend.module;

import android.content.Intent;
import android.net.Uri;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * The "event" module: opens a URL in a page through the com.alibaba.weex.protocol.openurl action.
 */
public class WXEventModule extends WXModule {

    @JSMethod(uiThread = true)
    public void openURL(String url) {
        Intent intent = new Intent("com.alibaba.weex.protocol.openurl");
        intent.setPackage(mWXSDKInstance.getContext().getPackageName());
        intent.setData(Uri.parse(url));
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
