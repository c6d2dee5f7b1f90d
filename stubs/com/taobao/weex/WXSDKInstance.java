// Stand-in for a Weex page instance (the engine is a renderer and not served). It renders no JavaScript: it reads
// the bundle at a file or http(s) URL, hands its listener a plain view showing the bundle's text and reports
// success, or reports WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED when the bundle can't be read.
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.ui.component.NestedContainer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    private final Context mContext;
    private final String mInstanceId = String.valueOf(sNextId.getAndIncrement());
    private IWXRenderListener mRenderListener;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData) {
        final String scheme = Uri.parse(url).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String bundle = read(url);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            answer(bundle);
                        }
                    });
                }
            }).start();
        } else {
            answer(read(url));
        }
    }

    private String read(String url) {
        InputStream in = null;
        try {
            Uri uri = Uri.parse(url);
            if ("file".equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                in = connection.getInputStream();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void answer(String bundle) {
        if (mDestroyed || mRenderListener == null) {
            return;
        }
        if (bundle == null) {
            mRenderListener.onException(this, WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode(),
                    WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorMsg());
            return;
        }
        TextView view = new TextView(mContext);
        view.setText(bundle);
        mRenderListener.onViewCreated(this, view);
        // The view has not been laid out yet, so its width and height here are 0, whereas the Weex
        // engine reports the size of the page it rendered.
        mRenderListener.onRenderSuccess(this, view.getWidth(), view.getHeight());
    }

    /**
     * Empty in this stub, whereas the Weex engine passes resume and pause on to the running page.
     */
    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
        mDestroyed = true;
        mRenderListener = null;
    }
}
