/*
 * Shows a Weex page as a popup over the previous screen: onCreate reads the page URL from the
 * intent data, dims the window behind by the ALPHA extra (0.3 when absent), hosts the page in a
 * FrameLayout and renders it through the base class. A later intent without data closes it, and
 * both render success and render failure hide the loading that the base class shows.
 */
package com.telvaren.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telvaren.app.commons.AbsWeexActivity;
import com.telvaren.app.commons.view.LoadingManager;
import com.taobao.weex.WXSDKInstance;

/**
 * Shows a page over the current screen, the window behind dimmed by the ALPHA extra. Started again without a URL
 * (POPUP_WINDOW_DISMISS) it closes.
 */
public class PopupWindowActivity extends AbsWeexActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // With no URL there is nothing to show, so the activity closes before any view is set up.
        if (uri == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(getIntent().getFloatExtra("ALPHA", 0.3f));
        // mContainer must be set before loadUrl, because the base class puts the rendered view or
        // the error page into it.
        mContainer = new FrameLayout(this);
        setContentView(mContainer);
        mUri = uri;
        loadUrl(uri.toString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that carries data is ignored, and the page already shown stays.
        if (intent.getData() == null) {
            finish();
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        LoadingManager.dismissLoading("activity");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Hides the loading under the same "activity" key that renderPage used to show it, then
        // replaces the page with the error text.
        LoadingManager.dismissLoading("activity");
        showErrorPage("小强走丢了~~");
    }

    @Override
    protected void preRenderPage() {
    }

    @Override
    protected void restartApp() {
    }
}
