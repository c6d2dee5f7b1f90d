// Stand-in for the Weex engine's environment (the engine is not served): the debug switches the app sets, and the
// application that WXSDKEngine.initialize was given.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
    public static boolean sDynamicMode = false;
    public static String sDynamicUrl = "";
    public static boolean sDebugServerConnectable = false;

    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
