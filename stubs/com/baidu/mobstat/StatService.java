// Stand-in for the Baidu Mobile Statistics SDK (not served; its served version lacks autoTrace): a plain
// service stand-in that sends nothing and only keeps what the app hands it, so that the code runs.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static volatile boolean authorized;
    private static volatile boolean debugOn;
    private static volatile boolean started;
    private static volatile boolean autoTraceOn;
    private static volatile String userId;
    private static volatile boolean resumed;
    private static volatile String currentPage;

    private StatService() {
    }

    public static void setAuthorizedState(Context context, boolean authorizedState) {
        authorized = authorizedState;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void start(Context context) {
        started = true;
    }

    public static void autoTrace(Context context, boolean trace, boolean traceWebView) {
        autoTraceOn = trace;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void onPageStart(Context context, String pageName) {
        currentPage = pageName;
    }

    public static void onPageEnd(Context context, String pageName) {
        currentPage = null;
    }
}
