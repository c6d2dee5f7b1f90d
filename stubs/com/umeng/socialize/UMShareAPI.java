// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served). getPlatformInfo hands the
// sign-in to the platform's installed app, as ShareAction hands a share to it: it starts an activity in
// that app's package (action SIGN_IN) for a result and keeps the listener. The pages hand their results
// to onActivityResult, which answers onComplete with the returned extras as the map on RESULT_OK, else
// onCancel. Without the app, onError names the platform. The share config isn't read, so it isn't kept.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final String ACTION_SIGN_IN = "com.umeng.socialize.SIGN_IN";
    public static final int REQUEST_SIGN_IN = 5650;

    private static UMShareAPI instance;

    private UMAuthListener pendingListener;
    private SHARE_MEDIA pendingPlatform;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMAuthListener listener = pendingListener;
        if (requestCode != REQUEST_SIGN_IN || listener == null) {
            return;
        }
        SHARE_MEDIA platform = pendingPlatform;
        pendingListener = null;
        pendingPlatform = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel(platform, 0);
            return;
        }
        Map<String, String> map = new HashMap<>();
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                map.put(key, value != null ? String.valueOf(value) : null);
            }
        }
        listener.onComplete(platform, 0, map);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (!PlatformApps.isInstalled(activity, platform)) {
            listener.onError(platform, 0, PlatformApps.notInstalled(platform));
            return;
        }
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(PlatformApps.packageOf(platform));
        try {
            activity.startActivityForResult(intent, REQUEST_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, 0, e);
            return;
        }
        pendingListener = listener;
        pendingPlatform = platform;
    }
}
