package com.telvaren.app.commons.pictureselector;

import android.content.Intent;

/**
 * The pages hand it results with request code 188, the picture selector's.
 */
public class PictureSelectManager {
    private PictureSelectManager() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing starts the picture selector in this version, so no result of it is ever waited for.
    }
}
