package com.telvaren.app.commons.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets the image picker up, starts its screen, and hands its result to the one pending callback.
 * The pages call onActivityResult when the result code is ImagePicker.RESULT_CODE_ITEMS (1004).
 * Without an activity there is no screen to start from, and the start methods do nothing.
 */
public class ImagePickerManager {
    private static final int REQUEST_CODE_PICKER = 1003;

    private static ImagePickerCallback pendingCallback;

    private ImagePickerManager() {
    }

    public static void startSelectPhoto(Activity activity, boolean crop, int width, int height, int number,
                                        ImagePickerCallback callback) {
        if (activity == null) {
            return;
        }
        setUp(crop, width, height, number);
        start(activity, new Intent(activity, ImageGridActivity.class), callback);
    }

    /**
     * One photo from the camera. The sizes only mean something with crop, so crop is on.
     */
    public static void startTakePhoto(Activity activity, int width, int height, ImagePickerCallback callback) {
        if (activity == null) {
            return;
        }
        setUp(true, width, height, 1);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra(ImageGridActivity.EXTRA_TAKE, true);
        start(activity, intent, callback);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImagePickerCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        List<ImageItem> images = new ArrayList<ImageItem>();
        if (data != null) {
            Serializable extra = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (extra instanceof List) {
                for (Object item : (List<?>) extra) {
                    if (item instanceof ImageItem) {
                        images.add((ImageItem) item);
                    }
                }
            }
        }
        callback.onResult(images);
    }

    private static void setUp(boolean crop, int width, int height, int number) {
        ImagePicker picker = ImagePicker.getInstance();
        picker.setImageLoader(new PicassoImageLoader());
        picker.setCrop(crop);
        picker.setFocusWidth(width);
        picker.setFocusHeight(height);
        picker.setSelectLimit(number);
        picker.setMultiMode(number > 1);
    }

    private static void start(Activity activity, Intent intent, ImagePickerCallback callback) {
        pendingCallback = callback;
        activity.startActivityForResult(intent, REQUEST_CODE_PICKER);
    }
}
