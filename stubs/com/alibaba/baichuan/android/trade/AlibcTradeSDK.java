// Stand-in for the Alibaba Baichuan trade SDK (not served): a plain service stand-in. init answers
// success at once; the settings given afterwards need nothing here.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public enum InitStrategy {
        INIT
    }

    private AlibcTradeSDK() {
    }

    public static void init(Application application, AlibcTradeInitCallback callback, InitStrategy strategy) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setTaokeParams(Object params) {
    }

    public static void setChannel(String type, String name) {
    }

    public static void setISVVersion(String version) {
    }
}
