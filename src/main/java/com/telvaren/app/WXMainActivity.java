/*
 * Hosts a Weex page. onCreate checks that the app came through the splash screen, sets up the Weex
 * engine and its modules, then renders the bundle named by the launch Intent's data URI through
 * the inherited loadUrl. The activity also acts as LoadingManager's view manager, showing and
 * hiding its own LoadingView. When it is the task root, it listens on the local broadcast bus for
 * requests to open a picture viewer, open or dismiss a popup page, or swap in a freshly downloaded
 * JS bundle. Activity results are passed on to the QR scanner, share and image-picker handlers.
 */
package com.telvaren.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.pluginmanager.PluginManager;
import com.baidu.mobstat.StatService;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lzy.imagepicker.ImagePicker;
import com.telvaren.app.commons.AbsWeexActivity;
import com.telvaren.app.commons.WeexCacheManager;
import com.telvaren.app.commons.adapter.ImageAdapter;
import com.telvaren.app.commons.imagepicker.ImagePickerManager;
import com.telvaren.app.commons.pictureselector.PictureSelectManager;
import com.telvaren.app.commons.util.AppConfig;
import com.telvaren.app.commons.util.CommonUtils;
import com.telvaren.app.commons.util.DateUtils;
import com.telvaren.app.commons.util.FileUtil;
import com.telvaren.app.commons.util.KeyInterceptor;
import com.telvaren.app.commons.util.LogUtil;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.telvaren.app.commons.util.StatusBarColorManager;
import com.telvaren.app.commons.util.StringUtils;
import com.telvaren.app.commons.view.LoadingManager;
import com.telvaren.app.commons.view.LoadingView;
import com.telvaren.app.commons.view.MyActivityManager;
import com.telvaren.app.extend.module.ShareModule;
import com.telvaren.app.extend.module.WXEventModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXSoInstallMgrSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements NestedInstanceInterceptor only to log nested instance creation, and
 * ILoadingViewManager so LoadingManager can drive this activity's loading overlay through
 * showLoading and dismissLoading.
 */
public class WXMainActivity extends AbsWeexActivity implements WXSDKInstance.NestedInstanceInterceptor, LoadingManager.ILoadingViewManager {

    private final String TAG = "WXPageActivity";

    private boolean isResume;
    /**
     * Set from the is_root Intent extra; when true, onKeyDown turns the back key into a
     * press-twice-to-background gesture instead of finishing.
     */
    private boolean isRoot = false;
    private LoadingView loadingView;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * is always more than 1200 ms after it.
     */
    private long mExitTime = 0;
    private int hiddenButtonClickCount = 0;


    /**
     * Shared by both floating debug labels: each show method overwrites windowmanager and
     * layoutParams, and onDestroy uses windowmanager to remove floatView and jsFloatView.
     */
    private WindowManager windowmanager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    private View jsFloatView;
    /**
     * Hidden once rendering succeeds; onCreate also posts the debug-label setup on this view, so
     * the label windows are added only after the view is attached and the decor view has a window
     * token.
     */
    private TextView mTipView;
    private SharedPreferencesUtil sharedPreferences;

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        Log.d(TAG, "Nested Instance created.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);
        // Created before the splash check because that early-exit branch already writes to
        // preferences.
        sharedPreferences = new SharedPreferencesUtil(this);
        loadingView = findViewById(R.id.loading_view);
        // The activity is handed over inside a SoftReference, so LoadingManager's hold alone does
        // not keep the activity reachable once memory is needed.
        LoadingManager.init(new SoftReference<LoadingManager.ILoadingViewManager>(this));

        new StatusBarColorManager(this).setStatusBarColor(Color.TRANSPARENT, true, false);

        if (!WXApplication.hasLoadSplashActivity) {
            // Started without going through the splash screen: restart from the launcher
            Log.i("lq-debug", "初始化失败问题");
            LogUtil.d("异常启动，从头开始");
            // Records the abnormal start, then relaunches the package's launcher activity with
            // CLEAR_TOP; finish and return skip all of the Weex setup below.
            sharedPreferences.putValue("INERROR", true);
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Engine setup and module registration run before the Intent is read and the page is
        // loaded.
        againInitWeex();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("is_root")) {
            isRoot = true;
        }
        // Must run before the checks below, because the later mTipView.post needs mTipView to be
        // bound.
        initUIAndData();
        // 判断手机cpu是否支持SO库
        if (!WXSoInstallMgrSdk.isCPUSupport()) {
            // Both early exits hide the activity's loading overlay before showing an error page,
            // since no render callback will arrive to do it.
            LoadingManager.dismissLoading("activity");
            showErrorPage("这手机太先进，小强不认识了~~");
            return;
        }
        Uri uri = getIntent().getData();
        if (uri == null) {
            LoadingManager.dismissLoading("activity");
            showErrorPage("小强迷路了，告诉我往哪走");
            return;
        }
        // Stored in the inherited mUri field; onResume and onPause use its path as the page key
        // for statistics.
        mUri = uri;
        LogUtil.e(mUri.toString());
        loadUrl(getUrl(mUri));
        String url = StringUtils.configWeexPage(getUrl(mUri));
        // Appends a timing entry, holding the tag "into", the current time and the configured page
        // URL, to the static StringUtils.renderPages list.
        StringUtils.renderPages.add(new Object[]{"into", System.currentTimeMillis(), url});
        mTipView.post(new Runnable() {
            @Override
            public void run() {
                String env = CommonUtils.getSharedPreference(WXMainActivity.this, "env", "");
                // An empty env or the production environment name shows no labels; any other env
                // shows its name plus the API environment name.
                if (!"".equals(env) && !"现网正式".equals(env)) {
                    showFloatWidows(env);
                    showJSFloatWidows(AppConfig.getApiEnvName(WXMainActivity.this));
                }
            }
        });
        // Only a task-root instance registers the receiver, so non-root instances ignore these
        // broadcasts; onDestroy unregisters it.
        if (isTaskRoot()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.telvaren.app.PICTURE_VIEWER_BROADCAST");
            intentFilter.addAction("com.telvaren.app.POPUP_WINDOW");
            intentFilter.addAction("com.telvaren.app.POPUP_WINDOW_DISMISS");
            intentFilter.addAction("com.telvaren.app.android.intent.BROADCAST_JS_REPLACE");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Promotes a downloaded bundle. If appCacheRoot/temp/dist exists, the old dist is deleted,
     * temp/dist is renamed to dist, UPDATE_STATUS is cleared, the stored UPDATE_MD5 is written to
     * the version file, and the page is recreated and re-rendered. Without temp/dist nothing
     * changes. A failed rename throws before the flag and version file are touched, and the catch
     * only prints the trace.
     */
    private void replaceJSFile() {
        String appCacheRoot = WeexCacheManager.getAppDataPath();
        try {
            String distPath = FileUtil.appendToPath(appCacheRoot, "dist/");
            String versionPath = FileUtil.appendToPath(appCacheRoot, "weex-resource-version.txt");
            String tempDirPath = appCacheRoot + File.separator + "temp/dist";
            File tempFile = new File(tempDirPath);
            String distDirPath = appCacheRoot + File.separator + "dist";
            File distFile = new File(distDirPath);
            if (tempFile.exists()) {
                // The old dist is deleted first because File.renameTo generally fails when the
                // target directory already exists.
                FileUtil.deletePath(distPath);
                if (!tempFile.renameTo(distFile)) {
                    throw new IOException("temp/dist was not moved to dist");
                }
                sharedPreferences.putValue("UPDATE_STATUS", false);
                FileUtil.write(versionPath, (String) sharedPreferences.getValue("UPDATE_MD5", ""));
                createWeexInstance();
                renderPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remote-debug settings are copied into WXEnvironment ahead of WXSDKEngine.initialize, so the
     * engine sees them when it starts.
     */
    private void againInitWeex() {
        if (AppConfig.getRemoteDebug()) {
            initDebugEnvironment(AppConfig.getRemoteDebugMode(), AppConfig.getRemoteDebugProxyUrl());
        }
        //初始化Activity管理类
        MyActivityManager.init(WXApplication.getInstance());
        // 全局设置Adapter
        WXSDKEngine.addCustomOptions("appName", "Qiang100App");
        WXSDKEngine.addCustomOptions("appGroup", "Qiang100");
        WXSDKEngine.initialize(WXApplication.getInstance(),
                new InitConfig.Builder()
                        .setImgAdapter(new ImageAdapter())
                        .build()
        );
        // 注册module
        try {
            // JS code reaches WXEventModule under the name "event"; a registration failure is only
            // printed, and PluginManager.init still runs.
            WXSDKEngine.registerModule("event", WXEventModule.class);
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }
        PluginManager.init(this);

    }

    private void initDebugEnvironment(boolean remoteDebug, String remoteDebugUrl) {
        // An empty proxy URL leaves both WXEnvironment fields untouched, whatever remoteDebug is.
        if (!TextUtils.isEmpty(remoteDebugUrl)) {
            WXEnvironment.sRemoteDebugMode = remoteDebug;
            WXEnvironment.sRemoteDebugProxyUrl = remoteDebugUrl;
        }

    }

    /**
     * Lets a tester choose a simulated network state; the choice is stored as its index under
     * NETWORK (0 = NO, 1 = WIFI, 2 = MOBLIE) and defaults to 0.
     */
    private void showSingleChoiceDialog() {
        final String[] items = {"NO", "WIFI", "MOBLIE"};
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(WXMainActivity.this);
        singleChoiceDialog.setTitle("模拟网络状态");
        // The cast assumes NETWORK was stored as an int, as the click handler below does.
        int selected = (int) sharedPreferences.getValue("NETWORK", 0);
        singleChoiceDialog.setSingleChoiceItems(items, selected,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        sharedPreferences.putValue("NETWORK", which);
                    }
                });
        singleChoiceDialog.create().show();
    }

    public static void main(String[] args) {
        JSONObject jsonObj = JSON.parseObject("");
        System.out.print(jsonObj.toString());
    }

    /**
     * Adds a small label window at the bottom-left, 400 px above the bottom edge, showing the env
     * name. A long press opens the network-state dialog; a tap opens the code-environment
     * selector.
     */
    private void showFloatWidows(String value) {
        floatView = LayoutInflater.from(WXMainActivity.this).inflate(R.layout.float_view, null);
        TextView showContext = floatView.findViewById(R.id.show_context);

        showContext.setText(value);
        // 获取WindowManager
        windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input with the page, and NOT_TOUCH_MODAL lets touches outside
        // the label reach the activity underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.y = 400;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // An attached-dialog window needs the activity's window token, which exists only once the
        // decor view is attached; that is why onCreate posts this setup.
        layoutParams.token = getWindow().getDecorView().getWindowToken();
        windowmanager.addView(floatView, layoutParams);


        showContext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSingleChoiceDialog();
                return true;
            }
        });
        showContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.showCodeEnvSelector(WXMainActivity.this, "WXPage", 0);
            }
        });
    }

    /**
     * Same kind of label as showFloatWidows, placed 200 px above the bottom so it sits below the
     * env label; tapping it calls AppConfig.getSVNBranch.
     */
    private void showJSFloatWidows(String value) {
        jsFloatView = LayoutInflater.from(WXMainActivity.this).inflate(R.layout.float_view, null);
        TextView showContext = jsFloatView.findViewById(R.id.show_context);
        // Long names are cut to ten characters: a 13-character name shows only its first 10.
        if (value.length() > 10) {
            showContext.setText(value.substring(0, 10));
        } else {
            showContext.setText(value);
        }
        // 获取WindowManager
        windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.y = 200;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.token = getWindow().getDecorView().getWindowToken();
        windowmanager.addView(jsFloatView, layoutParams);
        showContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getSVNBranch(WXMainActivity.this);
            }
        });
    }

    /**
     * Dispatches local broadcasts by action string; an Intent with no action is ignored.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.telvaren.app.PICTURE_VIEWER_BROADCAST":
                    // The picture list is forwarded under the key "Picture", and the start
                    // position defaults to 0.
                    ArrayList<String> pictures = intent.getStringArrayListExtra("PICTURES");
                    int position = intent.getIntExtra("POSITION", 0);
                    Intent showPicture = new Intent(context, PictureViewerActivity.class);
                    showPicture.putStringArrayListExtra("Picture", pictures);
                    showPicture.putExtra("POSITION", position);
                    startActivity(showPicture);
                    break;
                case "com.telvaren.app.android.intent.BROADCAST_JS_REPLACE":
                    // The reload dialog is shown first; replaceJSFile then swaps the bundle and
                    // re-renders only if temp/dist exists.
                    showReloadJSDialog();
                    replaceJSFile();
                    break;
                case "com.telvaren.app.POPUP_WINDOW":
                    String jsUrl = intent.getStringExtra("JS_URL");
                    // The popup's background alpha defaults to 0.3 when the sender gives none, and
                    // JS_URL becomes the popup's data URI.
                    float alpha = intent.getFloatExtra("ALPHA", 0.3f);
                    Intent startPopupWindow = new Intent(context, PopupWindowActivity.class);
                    startPopupWindow.setData(Uri.parse(jsUrl));
                    startPopupWindow.putExtra("ALPHA", alpha);
                    startActivity(startPopupWindow);
                    break;
                case "com.telvaren.app.POPUP_WINDOW_DISMISS":
                    // Starts PopupWindowActivity with no data or extras, using a fade transition.
                    Intent dismissIntent = new Intent(context, PopupWindowActivity.class);
                    startActivity(dismissIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
            }
        }
    };

    private String getUrl(Uri uri) {
        return uri.toString();
    }

    private void initUIAndData() {
        mContainer = findViewById(R.id.container);
        mTipView = findViewById(R.id.index_tip);
        // isLocal marks the inherited isLocalUrl flag, defaulting to false when the extra is
        // absent.
        isLocalUrl = getIntent().getBooleanExtra("isLocal", false);
    }


    @Override
    protected void preRenderPage() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the permission result on as a local "requestPermission" broadcast, so listeners
        // can match it by REQUEST_PERMISSION_CODE.
        Intent intent = new Intent("requestPermission");
        intent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // A successful render hides the tip view and the activity's loading overlay.
        mTipView.setVisibility(View.GONE);
        LoadingManager.dismissLoading("activity");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        String errText = "WXPageActivity error code:::" + errCode
                + "\n,instanceId:::" + instance.getInstanceId()
                + ", error Message:::\n error function:" + msg;
        LogUtil.e("error url :" + getUrl());
        LogUtil.e("error msg :" + errText);
        // A failed bundle download gets its own message; every other error code is shown with the
        // code appended.
        if (TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode())) {
            showErrorPage("小强走丢了~~");
        } else {
            showErrorPage("小强发烧了: " + errCode);
        }
        // Write the error to a log file
        String formatString = DateUtils.format(new Date(),
                DateUtils.FORMAT_FULL_SUM);
        String fileName = "android_" + formatString + ".log";
        String filePath = FileUtil.getErrorLogFolder(instance.getContext()) + fileName;
        FileUtil.writeString(filePath, errText, "utf-8");
        FileUtil.writeString(filePath, "WXPageActivity error url :" + getUrl() + "\ndataTime:" + formatString
                , "utf-8");
        LoadingManager.dismissLoading("activity");
        // After the overlay is dismissed, a JS_ERROR broadcast tells local listeners that
        // rendering failed.
        Intent intent = new Intent("com.telvaren.app.JS_ERROR_BROADCAST");
        LocalBroadcastManager.getInstance(instance.getContext()).sendBroadcast(intent);
    }

    private void degradeAlert(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("Downgrade success")
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Scan starts a QR-only ZXing capture whose result comes back through onActivityResult;
        // home finishes; refresh rebuilds the Weex instance and renders again. Every case still
        // falls through to super.
        switch (id) {
            case R.id.action_scan:
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                integrator.setPrompt("Scan a barcode");
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBarcodeImageEnabled(true);
                integrator.setPrompt(getString(R.string.capture_qrcode_prompt));
                integrator.initiateScan();
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh:
                createWeexInstance();
                renderPage();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A non-null IntentResult means this was a scan result: no contents means the user
        // cancelled, otherwise the decoded text is handled. Any other result goes to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                handleDecodeInternally(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        // Every result is also handed to the share SDK, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        // Request code 188 with RESULT_OK goes to the picture selector; the image picker is keyed
        // on its result code regardless of request code.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            PictureSelectManager.onActivityResult(requestCode, resultCode, intent);
        }
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ImagePickerManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Checks run in order: with remote debug on, a bundle parameter switches dynamic mode and
     * finishes, and a _wx_devtool parameter points the debug proxy at it and reloads the engine. A
     * code containing _wx_debug just finishes. Anything else is opened as a page. For example, a
     * code whose query holds bundle=x and debug=true sets sDynamicMode to true and sDynamicUrl to
     * x.
     */
    private void handleDecodeInternally(String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        Uri uri = Uri.parse(qrCode);
        if (AppConfig.getRemoteDebug() && uri.getQueryParameterNames().contains("bundle")) {
            WXEnvironment.sDynamicMode = uri.getBooleanQueryParameter("debug", false);
            WXEnvironment.sDynamicUrl = uri.getQueryParameter("bundle");
            Toast.makeText(
                    this,
                    WXEnvironment.sDynamicMode ? "Has switched to Dynamic Mode" : "Has switched to Normal Mode",
                    Toast.LENGTH_SHORT
            ).show();

            finish();
            return;
        } else if (AppConfig.getRemoteDebug() && uri.getQueryParameterNames().contains("_wx_devtool")) {
            WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool");
            WXEnvironment.sDebugServerConnectable = true;
            WXSDKEngine.reload();
            Toast.makeText(this, "devtool", Toast.LENGTH_SHORT).show();
            return;
        } else if (qrCode.contains("_wx_debug")) {
            uri.getQueryParameter("_wx_debug");
            finish();
            return;
        }
        Toast.makeText(this, qrCode, Toast.LENGTH_SHORT).show();
        Intent sIntent = new Intent("com.alibaba.weex.protocol.openurl");
        // setPackage keeps the openurl Intent inside this app, so only its own activities can
        // receive it.
        sIntent.setPackage(getPackageName());
        sIntent.setData(Uri.parse(qrCode));
        startActivity(sIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        StatService.onPause(this);
        // Page statistics are keyed by the path of mUri, matching onPageStart in onResume.
        StatService.onPageEnd(this, mUri.getPath());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The empty catch absorbs removal failures, for example a label that was never added, so
        // the receiver below is still unregistered.
        try{
            if(windowmanager != null){
                windowmanager.removeViewImmediate(floatView);
                windowmanager.removeViewImmediate(jsFloatView);
            }
        }catch(Exception e){
        }
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            // Nulling the field keeps a second onDestroy pass from unregistering again.
            mBroadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(this, mUri.getPath());
        MobclickAgent.onResume(this);
        // WXShare marks a pending share. After 200 ms the flag is cleared and ShareModule's
        // callback is fired.
        boolean wxShare = (boolean) sharedPreferences.getValue("WXShare", false);
        if (wxShare) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sharedPreferences.putValue("WXShare", false);
                    ShareModule.notificationCallBack();
                    Log.i("TAG", "分享成功，留在微信");
                }
            }, 200);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The page with this pageId can claim the back key through KeyInterceptor, in which
            // case nothing else happens.
            if (KeyInterceptor.isIntercepted(pageId, keyCode)) {
                return true;
            }

            if (isRoot) {
                // Presses more than 1200 ms apart only show the toast. For example, a press at
                // 5000 ms shows it, and a press at 5800 ms (800 ms later) moves the task to the
                // background instead of destroying the activity.
                if ((System.currentTimeMillis() - mExitTime) > 1200) {
                    Toast toast = Toast.makeText(this, "再按一次离开百强排行", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    this.moveTaskToBack(true);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the overlay under the given sid and message. A positive timeout hides it after that
     * many milliseconds, whichever sid is showing by then; zero or a negative value leaves it up
     * until dismissed.
     */
    @Override
    public void showLoading(Context context, String sid, String message, int timeout) {
        if (loadingView == null) {
            return;
        }
        loadingView.setSid(sid);
        loadingView.setText(message);
        loadingView.setVisibility(View.VISIBLE);
        if (timeout > 0) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadingView.setSid(null);
                    loadingView.setVisibility(View.GONE);
                }
            }, timeout);
        }
    }

    @Override
    public void dismissLoading() {
        // Passes "*" as the session id for the no-argument dismiss.
        this.dismissLoading("*");
    }

    @Override
    public void dismissLoading(String sid) {
        // Returns early when there is no overlay or it is already hidden; otherwise clears the sid
        // and hides it.
        if (loadingView == null || loadingView.getVisibility() != View.VISIBLE) {
            return;
        }
        loadingView.setSid(null);
        loadingView.setVisibility(View.GONE);
    }


    @Override
    protected void restartApp() {
        // The splash screen is started in a new task before the process is killed, so the app
        // comes back in a fresh process with its static state reset, including
        // hasLoadSplashActivity.
        Intent intent = new Intent(WXMainActivity.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
