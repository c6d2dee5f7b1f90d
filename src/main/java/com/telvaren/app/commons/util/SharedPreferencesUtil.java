package com.telvaren.app.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's one SharedPreferences file, "app_config": values are read as the
 * default's type (String, Boolean, Integer) and stored by their own type.
 */
public class SharedPreferencesUtil {

    static final String FILE_NAME = "app_config";

    private final SharedPreferences preferences;

    public SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value as the default's type, or the default when the key is missing or
     * was stored as another type. A null default reads a String.
     */
    public Object getValue(String key, Object defaultObject) {
        try {
            if (defaultObject instanceof Boolean) {
                return preferences.getBoolean(key, (Boolean) defaultObject);
            }
            if (defaultObject instanceof Integer) {
                return preferences.getInt(key, (Integer) defaultObject);
            }
            return preferences.getString(key, defaultObject == null ? null : defaultObject.toString());
        } catch (ClassCastException e) {
            return defaultObject;
        }
    }

    /**
     * Stores a Boolean or an Integer as such and anything else as its string. Written at once
     * (commit), since some callers exit the process right after.
     */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }
}
