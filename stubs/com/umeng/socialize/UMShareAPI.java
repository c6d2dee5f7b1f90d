// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served). Nobody can sign in here:
// getPlatformInfo answers onError naming the platform when its app is missing, else onCancel. The share
// config and the activity results it is given are only kept.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    private volatile UMShareConfig shareConfig;
    private int lastRequestCode;
    private int lastResultCode;
    private Intent lastData;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastData = data;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (!PlatformApps.isInstalled(activity, platform)) {
            listener.onError(platform, 0, PlatformApps.notInstalled(platform));
        } else {
            listener.onCancel(platform, 0);
        }
    }
}
