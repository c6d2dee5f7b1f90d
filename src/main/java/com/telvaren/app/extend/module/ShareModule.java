/*
 * Bridges script calls to the Umeng social SDK. shareLink, shareImage and
 * shareMiniProgramToPlatformType build a media object, pick a SHARE_MEDIA target from a platform
 * string and start a ShareAction. Its listener answers "success", "failed" or "cancel". snsLogin
 * fetches the user's profile through UMShareAPI and answers with a result map. Every share and
 * login first writes true under the "WXShare" preference key; share errors that have a callback
 * write false. Shares also store their callback in the static mCallBack, which
 * notificationCallBack can fire later from outside any instance.
 */
package com.telvaren.app.extend.module;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvaren.app.commons.util.LogUtil;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.telvaren.app.commons.view.MyActivityManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class ShareModule extends WXModule {
    /**
     * Both accessors work on the static field, so they read and change the callback for every
     * instance.
     */
    public  JSCallback getmCallBack() {
        return mCallBack;
    }

    public  void setmCallBack(JSCallback mCallBack) {
        ShareModule.mCallBack = mCallBack;
    }

    /**
     * Static and shared: the most recent share call's callback replaces the previous one. snsLogin
     * never sets it.
     */
    static private JSCallback mCallBack;
    @JSMethod(uiThread = true)
    public void shareLink(String platform, final String url, final String thumbUrl, final String title, final String description,
                          final JSCallback callback) {
        LogUtil.d(String.format("share link %s  %s  %s", platform, title, url));

        // Written before the share starts, so it is true even if the share later fails or is
        // cancelled.
        SharedPreferencesUtil util = new SharedPreferencesUtil (MyActivityManager.getCurrentActivity());
        util.putValue("WXShare",true);
        mCallBack = callback;
        // A null or unknown platform string keeps WEIXIN. "QQ" also calls
        // Tencent.setIsPermissionGranted(true) before the share.
        SHARE_MEDIA type = SHARE_MEDIA.WEIXIN;
        if ("WEIXIN".equals(platform)) {
            type = SHARE_MEDIA.WEIXIN;
        } else if ("WEIXIN_PYQ".equals(platform)) {
            type = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("WEIXIN_SC".equals(platform)) {
            type = SHARE_MEDIA.WEIXIN_FAVORITE;
        } else if ("QQ".equals(platform)) {
            type = SHARE_MEDIA.QQ;
            Tencent.setIsPermissionGranted(true);
        } else if ("QZONE".equals(platform)) {
            type = SHARE_MEDIA.QZONE;
        } else if ("SINA_WEIBO".equals(platform)) {
            type = SHARE_MEDIA.SINA;
        }
        // On API 23 and above, both storage permissions are requested with code 123 if either is
        // missing. The request is asynchronous, and the share below starts without waiting for the
        // answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionWrite = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRead = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);
            }
        }

        // The link card carries title, description and a thumbnail loaded from thumbUrl.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(mWXSDKInstance.getContext(), thumbUrl));  //缩略图
        web.setDescription(description);//描述
        new ShareAction(MyActivityManager.getCurrentActivity())
                .withMedia(web)
                .setPlatform(type)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // invoke delivers one result on this callback. notificationCallBack uses
                        // invokeAndKeepAlive on the same stored callback instead.
                        if (callback != null) {
                            callback.invoke("success");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (callback != null) {
                            // The flag is reset only on this error path and only when a callback
                            // exists; success and cancel leave it true.
                            SharedPreferencesUtil util = new SharedPreferencesUtil(MyActivityManager.getCurrentActivity());
                            util.putValue("WXShare",false);
                            callback.invoke("failed");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (callback != null) {
                            callback.invoke("cancel");
                        }
                    }
                }).share();

    }

    /**
     * Follows the shareLink flow but sends text together with an image that has its own thumbnail,
     * and writes no log line.
     */
    @JSMethod(uiThread = true)
    public void shareImage(String platform, final String thumbUrl,  final String imageUrl,  final String text,
                           final JSCallback callback) {


        SharedPreferencesUtil util = new SharedPreferencesUtil(MyActivityManager.getCurrentActivity());
        util.putValue("WXShare",true);

        mCallBack = callback;
        SHARE_MEDIA type = SHARE_MEDIA.WEIXIN;
        if ("WEIXIN".equals(platform)) {
            type = SHARE_MEDIA.WEIXIN;
        } else if ("WEIXIN_PYQ".equals(platform)) {
            type = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("WEIXIN_SC".equals(platform)) {
            type = SHARE_MEDIA.WEIXIN_FAVORITE;
        } else if ("QQ".equals(platform)) {
            type = SHARE_MEDIA.QQ;
            Tencent.setIsPermissionGranted(true);
        } else if ("QZONE".equals(platform)) {
            type = SHARE_MEDIA.QZONE;
        } else if ("SINA_WEIBO".equals(platform)) {
            type = SHARE_MEDIA.SINA;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionWrite = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRead = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionWrite != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);
            }
        }

        // Both the image and its thumbnail are built from URLs against the instance context.
        UMImage image = new UMImage(mWXSDKInstance.getContext(), imageUrl);
        image.setThumb(new UMImage(mWXSDKInstance.getContext(),thumbUrl));
        new ShareAction(MyActivityManager.getCurrentActivity())
                .withText(text)
                .withMedia(image)
                .setPlatform(type)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        if (callback != null) {
                            callback.invoke("success");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (callback != null) {
                            SharedPreferencesUtil util = new SharedPreferencesUtil(MyActivityManager.getCurrentActivity());
                            util.putValue("WXShare",false);
                            callback.invoke("failed");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (callback != null) {
                            callback.invoke("cancel");
                        }
                    }
                }).share();
    }

    /**
     * Only "WEIXIN", "QQ" and "SINA_WEIBO" are recognised; anything else logs in with WEIXIN. The
     * callback is not stored in mCallBack.
     */
    @JSMethod(uiThread = true)
    public void snsLogin(final String platform, final JSCallback callback) {
        LogUtil.d(String.format("sns login %s", platform));
        SharedPreferencesUtil util = new SharedPreferencesUtil(MyActivityManager.getCurrentActivity());
        util.putValue("WXShare",true);
        SHARE_MEDIA type = SHARE_MEDIA.WEIXIN;
        if ("WEIXIN".equals(platform)) {
            type = SHARE_MEDIA.WEIXIN;
        } else if ("QQ".equals(platform)) {
            type = SHARE_MEDIA.QQ;
            Tencent.setIsPermissionGranted(true);
        } else if ("SINA_WEIBO".equals(platform)) {
            type = SHARE_MEDIA.SINA;
        }

        // The current activity serves both as the API's context and as the activity that runs the
        // login.
        UMShareAPI.get(MyActivityManager.getCurrentActivity()).getPlatformInfo(MyActivityManager.getCurrentActivity(), type, new UMAuthListener() {
             @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (callback != null) {
                    Map result = new HashMap<String, Object>();
                    // An empty map, or one without "uid", is reported as "cancel" even though the
                    // SDK called onComplete.
                    if (map == null || map.size() <= 0 || map.get("uid")==null ) {
                        result.put("result", "cancel");
                    } else {
                        if("SINA_WEIBO".equals(platform)){
                            // Copies "uid" into "unionid" in the SDK's own map for SINA_WEIBO, so
                            // that platform's data also carries a "unionid" key.
                            map.put("unionid", map.get("uid"));
                        }
                        result.put("result", "success");
                        result.put("data", map);
                    }
                    callback.invoke(result);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (callback != null) {
                    Map result = new HashMap<String, Object>();
                    result.put("result", "failed");
                    // Uses an empty message when the SDK passes no throwable.
                    result.put("message", throwable != null ? throwable.getMessage() : "");
                    callback.invoke(result);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (callback != null) {
                    Map result = new HashMap<String, Object>();
                    result.put("result", "cancel");
                    callback.invoke(result);
                }
            }
        });
    }

    /**
     * Static, so it can be called without a module instance. invokeAndKeepAlive lets repeated
     * calls reach the same callback. It does nothing until a share has stored a callback.
     */
    public static void  notificationCallBack() {
        if (mCallBack != null) {
            mCallBack.invokeAndKeepAlive("success");
        }
    }

    @JSMethod(uiThread = true)
    public void shareMiniProgramToPlatformType(String platform, String title, String description, String thumbUrl, String webpageUrl, String userName, String path,
                                               final JSCallback callback) {

        // Uses the instance's own context cast to Activity. If it is null, the method returns
        // before touching the preference or the callback, so the script gets no answer.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity == null) {return ;}

        SharedPreferencesUtil util = new SharedPreferencesUtil(MyActivityManager.getCurrentActivity());
        util.putValue("WXShare",true);

        mCallBack = callback;

        // The only branch also sets WEIXIN, so the target is WEIXIN for every platform value.
        SHARE_MEDIA type = SHARE_MEDIA.WEIXIN;
        if ("WEIXIN".equals(platform)) {
            type = SHARE_MEDIA.WEIXIN;
        }

        UMImage image = new UMImage(mWXSDKInstance.getContext(), thumbUrl);

        // webpageUrl goes into the UMMin constructor. Thumbnail, title, description, path and
        // userName are set on it as given.
        UMMin umMin = new UMMin(webpageUrl);
        umMin.setThumb(image);
        umMin.setTitle(title);
        umMin.setDescription(description);
        umMin.setPath(path);
        umMin.setUserName(userName);
        // This share runs on the instance's activity, not on MyActivityManager's current activity
        // as the other shares do.
        new ShareAction(activity)
                .withMedia(umMin)
                .setPlatform(type)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        if (callback != null) {
                            callback.invoke("success");
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (callback != null) {
                            // As in the other shares, only an error that has a callback clears the
                            // "WXShare" flag.
                            SharedPreferencesUtil util = new SharedPreferencesUtil(MyActivityManager.getCurrentActivity());
                            util.putValue("WXShare",false);

                            callback.invoke("failed");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (callback != null) {
                            callback.invoke("cancel");
                        }
                    }
                }).share();
    }
}
