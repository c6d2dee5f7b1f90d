// Stand-in for the lzy image picker (com.lzy.imagepicker, not served; small replacement): a picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The image file's path on the device. */
    public String path;
}
