package com.telvaren.app.commons.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * Manifest meta-data, the device id and string preferences (in SharedPreferencesUtil's file).
 */
public class CommonUtils {

    private static final String DEVICE_UUID_KEY = "DEVICE_UUID";

    /** The channel named by the manifest's UMENG_CHANNEL meta-data, or null. */
    public static String getAppChannel(Context context) {
        return getApplicationMeta(context, "UMENG_CHANNEL");
    }

    /** The application meta-data value under name, as a string; null when missing. */
    @SuppressWarnings("deprecation")
    public static String getApplicationMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A random UUID, made on the first call and kept in the preferences after that. */
    public static synchronized String getDeviceUuid(Context context) {
        String uuid = getSharedPreference(context, DEVICE_UUID_KEY, "");
        if ("".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
            setSharedPreference(context, DEVICE_UUID_KEY, uuid);
        }
        return uuid;
    }

    public static String getSharedPreference(Context context, String key, String defaultValue) {
        return (String) new SharedPreferencesUtil(context).getValue(key, defaultValue);
    }

    public static void setSharedPreference(Context context, String key, String value) {
        new SharedPreferencesUtil(context).putValue(key, value);
    }
}
