// Stand-in for the Aliyun mobile push SDK (not served): a plain stand-in that gives the one push service.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    private PushServiceFactory() {
    }

    public static void init(PushInitConfig initConfig) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
