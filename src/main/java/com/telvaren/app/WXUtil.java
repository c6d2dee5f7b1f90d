/*
 * Static helpers that launch a WeChat mini program and check whether this app, a package uid or a
 * process is running. getPackageUid provides the uid that isProcessRunning matches against running
 * services.
 */
package com.telvaren.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.telvaren.app.privacy.PrivacyConfig;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

public class WXUtil {
    /**
     * type 1 selects the test build and 2 the preview build; any other value, such as 0, selects
     * the release build.
     */
    public static void openMiniProgram(Context context,String userName,String path,int type){
        IWXAPI api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  //小程序原始ID
        req.path = path;
        if(type == 1){
            // 测试版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }else if(type == 2){
            //体验版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }else{
            //正式版本
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }

        api.sendReq(req);
    }

    /**
     * Fetches up to 100 tasks through the PrivacyConfig wrapper and logs the call trace. It
     * returns true if any task's base activity belongs to this package; a null or empty list gives
     * false.
     */
    public static boolean isAppRunning(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> list = null;
        if(am != null){
            list = PrivacyConfig.getRunningTasks(am,100);
            writeToFile("com/telvaren/app/WXUtil  ->  isAppRunning  ->  (Landroid/content/Context;)Z\r\ncom/qiang100/app/privacy/PrivacyConfig  ->  getRunningTasks  ->  (Landroid/app/ActivityManager;I)Ljava/util/List;\r\n",
                    new Throwable());
        }

        if (list != null && list.size() > 0) {
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isProcessRunning(Context context, int uid) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Scans up to 200 running services and returns true on the first one whose uid matches.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);

        if (list.size() > 0) {
            for (ActivityManager.RunningServiceInfo info : list) {
                if (uid == info.uid) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns -1 when the lookup throws, for example when the package is not installed.
     */
    public static int getPackageUid(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);

            if (applicationInfo != null) {
                return applicationInfo.uid;
            }
        } catch (Exception e) {

        }

        return -1;
    }


    /**
     * The Throwable created by the caller captures the caller's stack. That trace is printed to a
     * string, appended to info, and handed to PrivacyConfig.writeToFile.
     */
    private static void writeToFile(String info,Throwable throwable){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        throwable.printStackTrace(new PrintStream(baos));
        PrivacyConfig.writeToFile( info + baos.toString());
    }
}
