// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): an image to share, named by its URL.
// getUrl is this stand-in's own, for ShareAction to read.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }
}
