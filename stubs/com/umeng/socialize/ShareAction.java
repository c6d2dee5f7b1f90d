// Stand-in for the Umeng share SDK (com.umeng.socialize, not served). The platforms' own SDKs aren't
// here, so share() answers as the service does on a device: onStart, then, when the platform's app is
// installed, the content goes to that app as an ACTION_SEND (text/plain) and onResult follows; when it
// isn't, onError names the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private String text;
    private String url;
    private String title;
    private String description;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** A web link, or a mini program (whose page URL is shared). */
    public ShareAction withMedia(UMWeb web) {
        if (web != null) {
            url = web.getUrl();
            title = web.getTitle();
            description = web.getDescription();
        }
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        if (image != null) {
            url = image.getUrl();
        }
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        if (!PlatformApps.isInstalled(activity, platform)) {
            if (listener != null) {
                listener.onError(platform, PlatformApps.notInstalled(platform));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PlatformApps.packageOf(platform));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, joinText());
        if (title != null) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if (description != null) {
            intent.putExtra("description", description);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    /** The given text and the item's URL, one a line; either alone when the other is missing. */
    private String joinText() {
        boolean hasText = text != null && text.length() > 0;
        boolean hasUrl = url != null && url.length() > 0;
        if (hasText && hasUrl) {
            return text + "\n" + url;
        }
        return hasText ? text : (hasUrl ? url : "");
    }
}
