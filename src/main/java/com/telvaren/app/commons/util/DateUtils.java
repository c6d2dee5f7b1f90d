/*
 * Formats dates; each call makes its own SimpleDateFormat with Locale.US, so the digits stay ASCII
 * whatever the device locale.
 */
package com.telvaren.app.commons.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtils {

    public static final String FORMAT_FULL_SUM = "yyyyMMddHHmmss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
