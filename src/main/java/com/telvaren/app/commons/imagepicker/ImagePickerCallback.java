package com.telvaren.app.commons.imagepicker;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Hears the images that the picker gave back; an empty list when none came back.
 */
public interface ImagePickerCallback {
    void onResult(List<ImageItem> result);
}
