// Stand-in for the Weex engine's entry point (the engine is a renderer and not served): it keeps the init
// configuration and the registered modules; a test plays a page's JavaScript through getModuleClass.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();

    /** The options only reach a page's JavaScript, which this stand-in doesn't run. */
    public static void addCustomOptions(String key, String value) {
    }

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().imgLoaderAdapter = config.getImgAdapter();
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("Invalid module " + name);
        }
        sModules.put(name, moduleClass);
    }

    /** The module class registered under a name, as the engine would look it up for a page's call. */
    public static Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    /** Runs no JavaScript, so there is nothing to reload. */
    public static void reload() {
    }
}
