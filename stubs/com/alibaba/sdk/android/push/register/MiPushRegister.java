// Stand-in for the Aliyun push Xiaomi channel (not served): only records that registration was asked for.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    private static volatile boolean registered;
    private static volatile String appId;
    private static volatile String appKey;

    private MiPushRegister() {
    }

    public static void register(Context context, String miAppId, String miAppKey) {
        appId = miAppId;
        appKey = miAppKey;
        registered = true;
    }
}
