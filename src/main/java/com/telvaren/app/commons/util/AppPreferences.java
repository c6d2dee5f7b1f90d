package com.telvaren.app.commons.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The preferences read from app_config.xml, kept as strings by name; "true" and "false" read as booleans.
 */
public class AppPreferences {

    private final Map<String, String> prefs = new HashMap<String, String>();

    public void set(String name, String value) {
        prefs.put(name, value);
    }

    public void set(String name, boolean value) {
        set(name, String.valueOf(value));
    }

    public String getString(String name, String defaultValue) {
        String value = prefs.get(name);
        return value != null ? value : defaultValue;
    }

    /**
     * Parses the stored string; a missing value or one that is neither "true" nor "false" gives the default.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = prefs.get(name);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }
}
