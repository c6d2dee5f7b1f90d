package com.telvaren.app.commons;

import android.content.Context;

import java.io.File;

/**
 * The app's Weex data folder (files/weex): the dist bundle, its temp update and the version file.
 */
public class WeexCacheManager {

    private static String appDataPath;

    /** Fixes the folder in the app's files dir and creates it if needed. */
    public static void setup(Context context) {
        File folder = new File(context.getFilesDir(), "weex");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        appDataPath = folder.getAbsolutePath();
    }

    /** The folder's path; null until setup has run. */
    public static String getAppDataPath() {
        return appDataPath;
    }
}
