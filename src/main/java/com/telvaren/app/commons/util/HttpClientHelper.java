/*
 * Sends blocking HTTP GET requests with java.net: withQuery adds the URL-encoded parameters to the
 * URL, then get opens the connection with 15-second connect and read timeouts, reads the whole
 * body and returns it as UTF-8 text. Any exception, timeout or non-2xx status yields null, and the
 * finally block disconnects every connection that was opened.
 */
package com.telvaren.app.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP GET requests. Call off the main thread.
 */
public class HttpClientHelper {

    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * GETs url with params (may be null or empty) added to its query, URL-encoded. Returns the
     * body as UTF-8 text, or null when the request fails or the status is not 2xx.
     */
    public static String get(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            // A non-2xx status returns null before the body is read; a redirect that
            // HttpURLConnection did not follow counts as a failure too.
            if (code < 200 || code > 299) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e("GET failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String withQuery(String url, Map<String, String> params) throws Exception {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Uses & when the URL already has a query. For example, url a?x=1 with {q: "a b"} becomes
        // a?x=1&q=a+b, and url a with the same map becomes a?q=a+b; a null value gives q=.
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(separator);
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            separator = '&';
        }
        return sb.toString();
    }
}
