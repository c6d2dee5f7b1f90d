/*
 * Base for screens that render a Weex page. onCreate makes the page instance and listens for the
 * local broadcast BROADCAST_JS_UPDATA, whose arrival calls the subclass's restartApp. A subclass
 * sets mContainer and calls loadUrl; renderPage then calls preRenderPage, maps a local URL to a
 * file in the installed dist folder, shows the "activity" loading and renders, and the instance
 * calls back onViewCreated to put the page view into mContainer. Resume, pause and destroy are
 * forwarded to the instance, and onDestroy unregisters the receiver.
 */
package com.telvaren.app.commons;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvaren.app.R;
import com.telvaren.app.commons.view.LoadingManager;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.io.File;

/**
 * Base of the screens that show a Weex page: it owns the page instance, renders the page URL into mContainer
 * and restarts the app when an updated bundle has been installed (BROADCAST_JS_UPDATA).
 */
public abstract class AbsWeexActivity extends AppCompatActivity implements IWXRenderListener {

    protected WXSDKInstance mInstance;
    protected ViewGroup mContainer;
    /**
     * Starts as Uri.EMPTY rather than null, so reading mUri before a subclass sets it gives an
     * empty URI.
     */
    protected Uri mUri = Uri.EMPTY;
    protected boolean isLocalUrl;
    protected String pageId;
    /**
     * The last URL passed to loadUrl; each renderPage call renders this one again.
     */
    private String mUrl;

    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restartApp();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createWeexInstance();
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver,
                new IntentFilter("com.telvaren.app.android.intent.BROADCAST_JS_UPDATA"));
    }

    protected void createWeexInstance() {
        // Any earlier instance is destroyed first, so a second call does not leave the old one
        // alive.
        destroyWeexInstance();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
        // pageId follows the current instance and changes whenever a new instance is made.
        pageId = mInstance.getInstanceId();
    }

    private void destroyWeexInstance() {
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            mInstance = null;
        }
    }

    protected void loadUrl(String url) {
        mUrl = url;
        renderPage();
    }

    protected String getUrl() {
        return mUrl;
    }

    /** Renders the current URL; a page opened with isLocal is read from the installed dist folder. */
    protected void renderPage() {
        preRenderPage();
        String url = mUrl;
        if (isLocalUrl) {
            String path = Uri.parse(url).getPath();
            int dist = path.indexOf("dist/");
            String relative = dist >= 0 ? path.substring(dist) : "dist/" + Uri.parse(url).getLastPathSegment();
            url = Uri.fromFile(new File(WeexCacheManager.getAppDataPath(), relative)).toString();
        }
        // Shown under the "activity" key; PopupWindowActivity hides it under the same key on both
        // success and error.
        LoadingManager.showLoading(this, "activity", "", 0);
        // mInstance is made in onCreate, so a subclass may call loadUrl only after super.onCreate.
        mInstance.renderByUrl(getPackageName(), url, null, null);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clears a loading or error view left from an earlier render before the new page view is
        // added.
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    protected void showErrorPage(String message) {
        TextView error = new TextView(this);
        error.setGravity(Gravity.CENTER);
        error.setText(message);
        mContainer.removeAllViews();
        mContainer.addView(error, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // findViewById returns null when the current layout has no index_tip view, so the check
        // keeps the error page working in any layout.
        View tip = findViewById(R.id.index_tip);
        if (tip != null) {
            tip.setVisibility(View.GONE);
        }
    }

    protected void showReloadJSDialog() {
        new AlertDialog.Builder(this)
                .setTitle("页面已更新")
                .setMessage("新版本页面已下载，正在重新加载")
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first, so no update broadcast can call restartApp while the
        // instance is being released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        destroyWeexInstance();
        super.onDestroy();
    }

    protected abstract void preRenderPage();

    protected abstract void restartApp();
}
