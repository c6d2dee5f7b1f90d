package com.telvaren.app.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Page URL helpers and the record of page visits.
 */
public class StringUtils {

    /** Page visits as the pages record them: {"into" or "out", time in ms, page URL, ...}. */
    public static final List<Object[]> renderPages = new ArrayList<Object[]>();

    /** The URL without its query and fragment. */
    public static String configWeexPage(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
