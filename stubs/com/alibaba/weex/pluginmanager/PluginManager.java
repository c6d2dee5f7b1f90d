// Small replacement for the Weex plugin manager (not served): registers each module that the app's plugin config,
// assets/weexplugin.properties (module name = class name), lists.
package com.alibaba.weex.pluginmanager;

import android.content.Context;
import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModule;

import java.io.InputStream;
import java.util.Properties;

public class PluginManager {
    private static final String CONFIG = "weexplugin.properties";

    public static void init(Context context) {
        Properties plugins = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG);
            try {
                plugins.load(in);
            } finally {
                in.close();
            }
            for (String name : plugins.stringPropertyNames()) {
                Class<?> moduleClass = Class.forName(plugins.getProperty(name).trim());
                WXSDKEngine.registerModule(name, moduleClass.asSubclass(WXModule.class));
            }
        } catch (Exception e) {
            Log.e("PluginManager", "plugin config " + CONFIG + " can't be loaded", e);
        }
    }
}
