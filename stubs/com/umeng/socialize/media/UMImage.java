// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): an image to share, named by its URL.
// getUrl is this stand-in's own, for ShareAction to read; the thumbnail is not shared, so it isn't kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
    }

    public String getUrl() {
        return url;
    }
}
