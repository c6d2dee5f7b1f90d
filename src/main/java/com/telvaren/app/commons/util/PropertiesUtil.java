package com.telvaren.app.commons.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Values of the app's properties file, assets/app.properties.
 */
public class PropertiesUtil {

    private static final String FILE_NAME = "app.properties";

    /** The value under key, or null when the file has no such key or can't be read. */
    public static String load(Context context, String key) {
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        } catch (IOException e) {
            LogUtil.e("can't read " + FILE_NAME + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
