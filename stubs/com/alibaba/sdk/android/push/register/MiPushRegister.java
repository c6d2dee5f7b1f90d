// Stand-in for the Aliyun push Xiaomi channel (not served): a plain stand-in; registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    private MiPushRegister() {
    }

    public static void register(Context context, String miAppId, String miAppKey) {
    }
}
