// Stand-in for the lzy image picker (com.lzy.imagepicker, not served; small replacement): how the picker's
// screen shows a picture; the app gives PicassoImageLoader.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
