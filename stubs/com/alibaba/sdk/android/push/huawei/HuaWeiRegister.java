// Stand-in for the Aliyun push Huawei channel (not served): only records that registration was asked for.
package com.alibaba.sdk.android.push.huawei;

import android.content.Context;

public class HuaWeiRegister {
    private static volatile boolean registered;

    private HuaWeiRegister() {
    }

    public static void register(Context context) {
        registered = true;
    }
}
