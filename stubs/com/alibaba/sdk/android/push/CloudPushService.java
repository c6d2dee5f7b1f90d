// Stand-in for the Aliyun mobile push SDK (not served): the push service that PushServiceFactory gives.
// register answers onSuccess at once; nothing is sent anywhere.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    public void register(Context context, CommonCallback callback) {
        if (callback != null) {
            callback.onSuccess("registered");
        }
    }
}
