/*
 * Runs process-wide startup for the app, with third-party SDK setup held back until the user's
 * privacy consent is recorded. onCreate reads a stored consent flag and either calls startInit1
 * and startInit2 at once or marks statistics as unauthorized and leaves both for a later call.
 * startInit1 swaps in a staged Weex resource bundle and configures the app; startInit2 starts the
 * SDKs on a thread pool and watches foreground and background switches. Both share the static
 * singleton, the SharedPreferencesUtil field and one-shot guard flags. Process lookups go through
 * PrivacyConfig and record the caller's stack trace.
 */
package com.telvaren.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.baidu.mobstat.StatService;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.telvaren.app.commons.WeexCacheManager;
import com.telvaren.app.commons.util.AppConfig;
import com.telvaren.app.commons.util.BaseTaskSwitch;
import com.telvaren.app.commons.util.CommonUtils;
import com.telvaren.app.commons.util.FileUtil;
import com.telvaren.app.commons.util.LogUtil;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.telvaren.app.privacy.PrivacyConfig;
import com.taobao.weex.WXEnvironment;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXApplication extends MultiDexApplication {
    /**
     * Assigned first thing in onCreate, so getInstance returns null for any caller that runs
     * before the Application is created.
     */
    private static WXApplication app;

    public static WXApplication getInstance() {
        return app;
    }
    /**
     * Created in onCreate and read by both init stages and by the background-switch listener, so
     * neither stage may run before onCreate.
     */
    private SharedPreferencesUtil sharedPreferences;
    private NotificationManager notificationManager;
    /**
     * True unless the stored consent flag equals the string "true"; while it is true, onCreate
     * skips both init stages.
     */
    public static  boolean needPopPrivacy=false;
    public static  boolean hasLoadSplashActivity=false;
    /**
     * One-shot guards: each init method sets its flag before doing any work, so a second call in
     * the same process returns at once, even if the first call did nothing because it ran outside
     * the main process.
     */
    public static  boolean inited1=false;
    public static  boolean inited2=false;

    private LocalBroadcastManager localBroadcastManager;


    @Override
    public void onCreate() {
        super.onCreate();

        app = this;

        sharedPreferences = new SharedPreferencesUtil(app);

        final String channel =CommonUtils.getAppChannel(app);
        // "true".equals tolerates a null or non-String stored value, and anything else counts as
        // no consent. With the default "" the comparison is false, so the privacy popup is
        // required.
        Boolean yybPop = "true".equals(sharedPreferences.getValue("IS_YINGYONGBAO_FIRST_STATUS", ""));
        if(!yybPop){
             needPopPrivacy=true;
        }else{
            PrivacyConfig.setAgreePrivacyDialog(true);
        }

        // Runs on every launch, before the consent branch, so the analytics pre-init always
        // happens and only the later full init waits for consent.
        UMConfigure.preInit(app,CommonUtils.getApplicationMeta(app,"UMENG_APPKEY"),channel);


        // Without consent the public startInit1 and startInit2 are left for a later caller, and
        // statistics stay marked unauthorized until startInit1 sets them to true.
        if(!needPopPrivacy){
            startInit1();
            startInit2();
        }else{
            StatService.setAuthorizedState(app, false);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Applies any staged Weex bundle, then calls AppConfig.init and authorizes statistics, all
     * only in the main process.
     */
    public void startInit1(){

        if (inited1) return ;
        inited1= true;

        String channel = CommonUtils.getAppChannel(this);
        String processName = getProcessName(this, Process.myPid());

        // A null name, returned when the process list is missing or has no entry for this pid, is
        // treated as the main process so startup work is not skipped.
        if (processName == null || processName.endsWith("com.telvaren.app")) {

            WeexCacheManager.setup(this);

            // A true UPDATE_STATUS means a downloaded bundle may be waiting in temp/dist under the
            // Weex cache path.
            Boolean isUpdate = (Boolean) sharedPreferences.getValue("UPDATE_STATUS", false);
            //自动更新
            if (isUpdate) {
                String weexCachePath = WeexCacheManager.getAppDataPath();
                try {
                    String versionPath = FileUtil.appendToPath(weexCachePath, "weex-resource-version.txt");

                    String tempDirPath = weexCachePath + File.separator + "temp/dist";
                    File tempFile = new File(tempDirPath);
                    String distDirPath = weexCachePath + File.separator + "dist";
                    File distFile = new File(distDirPath);
                    // The old dist is deleted before the rename. If the rename fails, the
                    // IOException skips the flag reset and version write below, so UPDATE_STATUS
                    // stays true and the move is tried again on a later launch while temp/dist
                    // still exists.
                    if (tempFile.exists()) {
                        FileUtil.deletePath(FileUtil.appendToPath(weexCachePath, "dist/"));
                        if (!tempFile.renameTo(distFile)) {
                            throw new IOException("temp/dist was not moved to dist");
                        }
                        // The flag is cleared and UPDATE_MD5 is written to
                        // weex-resource-version.txt only after the new dist is in place.
                        sharedPreferences.putValue("UPDATE_STATUS", false);
                        FileUtil.write(versionPath, (String) sharedPreferences.getValue("UPDATE_MD5", ""));

                        // A Handler made without a Looper argument posts to the calling thread's
                        // looper, which is the main thread when called from onCreate. After 8000
                        // ms (8 s) a synchronous local broadcast tells registered receivers that
                        // new JS is in place.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("com.telvaren.app.android.intent.BROADCAST_JS_UPDATA");
                                LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent); //2, adb shell am broadcast -a "com.telvaren.app.android.intent.BROADCAST_JS_UPDATA" --es msg "this is broadcast message from adb"
                            }
                        }, 8000);
                    }
                } catch (Exception e) {
                    // Any failure in the swap, including the rename error, is only printed, and
                    // startup goes on with AppConfig.init.
                    e.printStackTrace();
                }
            }

            AppConfig.init(app);

            StatService.setAuthorizedState(app, true);
        }
    }


    /**
     * Starts the SDKs in the main process. Each setup goes to its own task on a cached thread
     * pool, so the tasks run concurrently in no fixed order. Push registration stays on the
     * calling thread.
     */
    public void startInit2(){
        if (inited2) return ;
        inited2= true;

        String processName = getProcessName(this, Process.myPid());

        if (processName == null || processName.endsWith("com.telvaren.app")) {

            //百度统计
            isMainProcess();
            //在主线程初始化，会影响启动时间，使用异步初始化
            ExecutorService threadPool = Executors.newCachedThreadPool();
            // Starts statistics off the main thread. A stored JS_USER_ID is attached only when it
            // is non-empty, and "" is the default that means no user.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    StatService.setDebugOn(false);
                    StatService.start(WXApplication.getInstance());
                    StatService.autoTrace(app, true, false);
                    String userId =(String) sharedPreferences.getValue("JS_USER_ID", "");
                    if(!"".equals(userId)){
                        StatService.setUserId(app,userId);
                    }
                }
            });
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    WXApplication.this.initX5WebView();
                }
            });
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The trade SDK reports through callbacks. Taoke params, channel and ISV
                    // version are set only in onSuccess, so a failed init leaves them unset and
                    // only logs the error code and message.
                    AlibcTradeSDK.init(app, new AlibcTradeInitCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtil.d("百川初始化成功");
                            // 添加自定义taokeparams
                            AlibcTradeSDK.setTaokeParams(null);
                            // 设置渠道
                            AlibcTradeSDK.setChannel("0", "qiang100");
                            // 开发者在此处设置App版本号
                            AlibcTradeSDK.setISVVersion("1.0.0");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {

                            LogUtil.e("百川初始化失败,错误码=" + errorCode + " / 错误消息=" + errorMessage);
                        }
                    }, AlibcTradeSDK.InitStrategy.INIT);
                }
            });

            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The device UUID from CommonUtils is passed to the Kepler async init, whose
                    // result is only logged.
                    String uuid=CommonUtils.getDeviceUuid(app);
                    //Kepler 异步初始化
                    KeplerApiManager.asyncInitSdk(app, "YOUR_KEPLER_APP_KEY", "YOUR_KEPLER_APP_SECRET", uuid, new AsyncInitListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.e("jd kepler init success");
                        }

                        @Override
                        public void onFailure() {
                            LogUtil.e("jd kepler init failed");
                        }
                    });
                }
            });

            // Completes the analytics init begun by preInit in onCreate, then registers
            // share-platform keys and file providers and turns on auth for getUserInfo in the
            // share config.
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    //init友盟
                    UMConfigure.init(app,UMConfigure.DEVICE_TYPE_PHONE,"");
                    PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                    PlatformConfig.setWXFileProvider("com.telvaren.app.fileProvider");
                    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    PlatformConfig.setQQFileProvider("com.telvaren.app.fileProvider");
                    PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
                    PlatformConfig.setSinaFileProvider("com.telvaren.app.fileProvider");
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(app).setShareConfig(config);
                }
            });

            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The task-switch listener drives the idle-exit timer and broadcasts
                    // TASK_STATUS (true for foreground, false for background) to local receivers.
                    BaseTaskSwitch.init(app)
                            .setOnTaskSwitchListener(new BaseTaskSwitch.OnTaskSwitchListener() {
                                @Override
                                public void onTaskSwitchToForeground() {
                                    // The null check covers the case where myRunnable has already
                                    // cleared myHandler; returning to the foreground cancels a
                                    // pending exit.
                                    if(myHandler!=null){
                                        myHandler.removeCallbacks(myRunnable);
                                    }
                                    Intent intent = new Intent("com.telvaren.app.TASKSTATUS_BROADCAST");
                                    intent.putExtra("TASK_STATUS", true);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }

                                @Override
                                public void onTaskSwitchToBackground() {

                                    // When an update is pending and WXShare is false, the process
                                    // exits after 60 * 1000 = 60000 ms (60 s) in the background,
                                    // so the next cold start runs the bundle swap in startInit1. A
                                    // foreground switch within that window removes the callback.
                                    if ((Boolean) sharedPreferences.getValue("UPDATE_STATUS", false)&&!(Boolean) sharedPreferences.getValue("WXShare", false)) {
                                        myHandler.postDelayed(myRunnable, 60 * 1000);
                                    }

                                    Intent intent = new Intent("com.telvaren.app.TASKSTATUS_BROADCAST");
                                    intent.putExtra("TASK_STATUS", false);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                    // A JS error broadcast is sent on every switch to the
                                    // background, whatever the update state.
                                    Intent intent2 = new Intent("com.telvaren.app.JS_ERROR_BROADCAST");
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
                                }
                            });
                }
            });

            //注册推送
            initCloudChannel(WXApplication.getInstance());
        }
    }

    /**
     * Static handler shared by the task-switch listener and myRunnable, created when the class is
     * loaded.
     */
    private static Handler myHandler = new Handler();

    private static final Runnable myRunnable = new Runnable() {
        @Override
        public void run() {

            // Cleared before exit so the foreground listener's null check skips removeCallbacks.
            myHandler = null;
            System.exit(0);
        }
    };

    /**
     * 通过进程ID获取进程名称
     *
     * @param context
     * @param pid
     *            进程ID
     * @return 进程名称
     */
    public static String getProcessName(Context context, int pid) {

        // Scans the running-process list from PrivacyConfig for a matching pid. Returns that
        // process's name, or null when the list is null or has no match. Each call also records
        // its stack trace through writeToFile.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningApps = PrivacyConfig.getRunningAppProcesses(am);
        // Records this method's signature together with the current stack trace. The Throwable is
        // created here, so the trace starts at this call.
        WXApplication.writeToFile("com/telvaren/app/WXApplication  ->  getProcessName  ->  (Landroid/content/Context;I)Ljava/lang/String;\r\ncom/qiang100/app/privacy/PrivacyConfig  ->  getRunningAppProcesses  ->  (Landroid/app/ActivityManager;)Ljava/util/List;\r\n", new Throwable());


        if (runningApps == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }

        return null;
    }

    /**
     * Remote debug settings change only when the URL is non-empty, and TextUtils.isEmpty treats
     * null and "" alike, so neither field is touched in those cases.
     */
    private void initDebugEnvironment(boolean isRemoteDebug, String remoteUrl) {
        if (!TextUtils.isEmpty(remoteUrl)) {
            WXEnvironment.sRemoteDebugMode = isRemoteDebug;
            WXEnvironment.sRemoteDebugProxyUrl = remoteUrl;
        }
    }

    private void initCloudChannel(final Application applicationContext) {

        // Notification channels are created before push init so that the channel ids exist when
        // messages arrive.
        createNotificationChannel();
        PushInitConfig pushInitConfig = new PushInitConfig.Builder().application(applicationContext).build();
        PushServiceFactory.init(pushInitConfig);

        PushServiceFactory.getCloudPushService().register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String result) {
                // The Mi and Huawei registrations run only inside the success callback, so a
                // failed cloud-channel registration skips both and only logs the error.
                LogUtil.d("init aliyun cloudchannel success");
                Log.i("WXApplication","推送初始化成功");

                //小米推送
                MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

                //华为推送
                HuaWeiRegister.register(applicationContext);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.d("init aliyun cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                Log.i("WXApplication","推送初始化失败");
            }
        });
    }

    private void createNotificationChannel() {

        // The manager is fetched on every API level, but channels exist only from Android O (API
        // 26), so on older devices this method creates nothing.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 通知渠道的id
        String id = "3";
        // 用户可以看到的通知渠道的名字.
        CharSequence name = "应用测试";
        // 用户可以看到的通知渠道的描述
        String description = "测试推送是否继承";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // In an Android vibration pattern the first value is the delay before starting, and
            // later values alternate between vibrate and pause in milliseconds: wait 100, vibrate
            // 200, pause 300, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // VISIBILITY_PRIVATE hides notification content on a secure lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel);

            // The local variables are reused to build a second high-importance channel with id "2"
            // and the same light, vibration and lock-screen settings.
            id = "2";
            // 用户可以看到的通知渠道的名字.
            name = "通道测试";
            // 用户可以看到的通知渠道的描述
            description = "测试通道创建";
            importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel2 = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel2.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel2.enableLights(true);
            mChannel2.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel2.enableVibration(true);
            mChannel2.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mChannel2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel2);

        }
    }

    private void initX5WebView() {

        // The callback only logs the isX5Core flag when view init finishes; core-init completion
        // is ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);


    }

    /**
     * Gives the same pid lookup as getProcessName but returns a boolean. It is true only when this
     * pid's process name equals the package name, and false when the list is null or no entry
     * matches.
     */
    public boolean isMainProcess() {
        int pid = Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = PrivacyConfig.getRunningAppProcesses(am);
        WXApplication.writeToFile("com/telvaren/app/WXApplication  ->  isMainProcess  ->  ()Z\r\ncom/qiang100/app/privacy/PrivacyConfig  ->  getRunningAppProcesses  ->  (Landroid/app/ActivityManager;)Ljava/util/List;\r\n", new Throwable());
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid ==  pid) {
                processName = appProcess.processName;
                return getApplicationInfo().packageName.equals(processName);
            }

        }
        return false;

    }

    /**
     * Prints the given Throwable's stack trace into an in-memory stream, prepends the method label
     * and hands the combined text to PrivacyConfig.writeToFile.
     */
    private static void writeToFile(String methodNames, Throwable throwable) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(baos);
        throwable.printStackTrace(out);
        String content = baos.toString();
        String result = methodNames + content;
        PrivacyConfig.writeToFile(result);
    }
}
