package com.telvaren.app.commons.util;

/**
 * The pages' hook for key interceptors registered by a page.
 */
public class KeyInterceptor {

    public static boolean isIntercepted(String pageId, int keyCode) {
        // Nothing in this version registers an interceptor, so no key is ever intercepted.
        return false;
    }
}
