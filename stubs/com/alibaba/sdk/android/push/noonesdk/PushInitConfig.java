// Stand-in for the Aliyun mobile push SDK (not served): the init config, built with the application,
// which the stand-in's push service doesn't need, so it isn't kept.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

public class PushInitConfig {
    public static class Builder {
        public Builder application(Application application) {
            return this;
        }

        public PushInitConfig build() {
            return new PushInitConfig();
        }
    }
}
