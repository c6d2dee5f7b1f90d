// Stand-in for the Weex engine's native library check (the engine is not served): with no native library to
// load, every CPU is supported.
package com.taobao.weex.utils;

public class WXSoInstallMgrSdk {
    public static boolean isCPUSupport() {
        return true;
    }
}
