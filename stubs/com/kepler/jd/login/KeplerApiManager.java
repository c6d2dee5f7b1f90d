// Stand-in for the JD Kepler SDK (not served): asyncInitSdk keeps its arguments and answers onSuccess.
package com.kepler.jd.login;

import android.app.Application;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiManager {
    private static volatile boolean initialized;
    private static volatile String appKey;
    private static volatile String appSecret;
    private static volatile String deviceId;

    private KeplerApiManager() {
    }

    public static void asyncInitSdk(Application application, String key, String secret, String uuid,
                                    AsyncInitListener listener) {
        appKey = key;
        appSecret = secret;
        deviceId = uuid;
        initialized = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
