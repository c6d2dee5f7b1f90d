// Stand-in for the lzy image picker's screen (com.lzy.imagepicker, not served; small replacement, layout
// made in code). It lists the device's pictures (MediaStore) through the configured ImageLoader; a tap
// toggles a picture up to the select limit (one replaces another outside multi mode) and 确定 returns the
// chosen ones with RESULT_CODE_ITEMS. With EXTRA_TAKE it asks the camera for a photo into its cache
// folder instead and returns that one; a cancelled camera finishes with RESULT_CANCELED.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    /** Intent extra (boolean): take a photo with the camera instead of choosing pictures. */
    public static final String EXTRA_TAKE = "TAKE";

    private static final int REQUEST_CAMERA = 1001;
    private static final int COLUMNS = 3;

    private final List<String> selected = new ArrayList<String>();
    private final List<ImageView> cells = new ArrayList<ImageView>();
    private Button okButton;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_TAKE, false)) {
            takePhoto();
            return;
        }
        showPictures();
    }

    private void takePhoto() {
        File photo = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            // No camera app, or the platform refuses to hand out a file Uri.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        File photo = photoPath == null ? null : new File(photoPath);
        if (photo != null && photo.isFile() && photo.length() > 0) {
            ImageItem item = new ImageItem();
            item.path = photoPath;
            items.add(item);
        }
        returnItems(items);
    }

    private void showPictures() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        okButton = new Button(this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> items = new ArrayList<ImageItem>();
                for (String path : selected) {
                    ImageItem item = new ImageItem();
                    item.path = path;
                    items.add(item);
                }
                returnItems(items);
            }
        });
        root.addView(okButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(COLUMNS);
        int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        // The lzy picker adds folder switching and a preview screen to its grid, while this stub
        // shows one flat grid of every picture it finds.
        for (final String path : queryPictures()) {
            final ImageView cell = new ImageView(this);
            cell.setTag(path);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setPadding(6, 6, 6, 6);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
            grid.addView(cell, new ViewGroup.LayoutParams(size, size));
            cells.add(cell);
            if (loader != null) {
                loader.displayImage(this, path, cell, size, size);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(grid);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        refresh();
    }

    private List<String> queryPictures() {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No permission to read the pictures, or no media provider: the list stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    private void toggle(String path) {
        ImagePicker picker = ImagePicker.getInstance();
        if (selected.remove(path)) {
            refresh();
            return;
        }
        // With multi mode off, the lzy picker returns the picture on the first tap, or opens its
        // crop screen first when crop is on; this stub only marks the picture, and 确定 must still
        // be pressed.
        if (!picker.isMultiMode()) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() < Math.max(1, picker.getSelectLimit())) {
            selected.add(path);
        }
        refresh();
    }

    private void refresh() {
        int limit = ImagePicker.getInstance().isMultiMode()
                ? Math.max(1, ImagePicker.getInstance().getSelectLimit()) : 1;
        okButton.setText("确定(" + selected.size() + "/" + limit + ")");
        for (ImageView cell : cells) {
            boolean on = selected.contains(cell.getTag());
            cell.setSelected(on);
            cell.setBackgroundColor(on ? Color.rgb(0x1A, 0xAD, 0x19) : Color.TRANSPARENT);
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, result);
        finish();
    }
}
