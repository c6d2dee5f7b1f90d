// Stand-in for the JD Kepler SDK (not served): a plain stand-in; asyncInitSdk answers onSuccess.
package com.kepler.jd.login;

import android.app.Application;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiManager {
    private KeplerApiManager() {
    }

    public static void asyncInitSdk(Application application, String key, String secret, String uuid,
                                    AsyncInitListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
