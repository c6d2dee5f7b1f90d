// Stand-in for the Baidu Mobile Statistics SDK (not served; its served version lacks autoTrace): a plain
// service stand-in that sends nothing; it keeps only whether statistics are authorised.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static volatile boolean authorized;

    private StatService() {
    }

    public static void setAuthorizedState(Context context, boolean authorizedState) {
        authorized = authorizedState;
    }

    public static void setDebugOn(boolean on) {
    }

    public static void start(Context context) {
    }

    public static void autoTrace(Context context, boolean trace, boolean traceWebView) {
    }

    public static void setUserId(Context context, String id) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
