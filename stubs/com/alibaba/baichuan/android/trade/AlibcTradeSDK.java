// Stand-in for the Alibaba Baichuan trade SDK (not served): a plain service stand-in. init answers
// success at once; the settings given afterwards are only kept.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public enum InitStrategy {
        INIT
    }

    private static volatile boolean initialized;
    private static volatile Object taokeParams;
    private static volatile String channelType;
    private static volatile String channelName;
    private static volatile String isvVersion;

    private AlibcTradeSDK() {
    }

    public static void init(Application application, AlibcTradeInitCallback callback, InitStrategy strategy) {
        initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void setTaokeParams(Object params) {
        taokeParams = params;
    }

    public static void setChannel(String type, String name) {
        channelType = type;
        channelName = name;
    }

    public static void setISVVersion(String version) {
        isvVersion = version;
    }
}
