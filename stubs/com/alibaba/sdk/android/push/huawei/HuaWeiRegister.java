// Stand-in for the Aliyun push Huawei channel (not served): a plain stand-in; registering does nothing.
package com.alibaba.sdk.android.push.huawei;

import android.content.Context;

public class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
