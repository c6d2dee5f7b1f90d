/*
 * Hosts a Weex page whose URL is the data URI of the launching intent, after checking that the app
 * started through its splash screen, that the CPU is supported and that a URI was given; each
 * failed check shows an error page and stops. Render callbacks hide the tip view and loading
 * overlay, while render exceptions show an error page, append a log file and broadcast a JS error.
 * When the activity is the task root it listens for local broadcasts that open the picture viewer
 * or the popup window, and it stops listening in onDestroy. It also acts as the LoadingManager's
 * loading view manager and routes scanner, share, picker and permission results.
 */
package com.telvaren.app;

import android.app.Activity;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lzy.imagepicker.ImagePicker;
import com.telvaren.app.commons.AbsWeexActivity;
import com.telvaren.app.commons.imagepicker.ImagePickerManager;
import com.telvaren.app.commons.pictureselector.PictureSelectManager;
import com.telvaren.app.commons.util.AppConfig;
import com.telvaren.app.commons.util.DateUtils;
import com.telvaren.app.commons.util.FileUtil;
import com.telvaren.app.commons.util.LogUtil;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.telvaren.app.commons.util.StatusBarColorManager;
import com.telvaren.app.commons.view.LoadingManager;
import com.telvaren.app.commons.view.LoadingView;
import com.telvaren.app.extend.module.ShareModule;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXSoInstallMgrSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;

/**
 * Registered with LoadingManager in onCreate, so LoadingManager's show and dismiss calls land on
 * showLoading and dismissLoading below.
 */
public class MiddlePageActivity extends AbsWeexActivity  implements WXSDKInstance.NestedInstanceInterceptor,
        LoadingManager.ILoadingViewManager {

    /**
     * Used as the log tag in onCreateNestInstance.
     */
    private final String TAG = "WXPageActivity";
    private TextView mTipView;
    /**
     * Set true only when the launching intent's extras hold a true is_root flag.
     */
    private boolean isRoot = false;
    private long mExitTime = 0L;
    private int hiddenButtonClickCount = 0;
    /**
     * These three are shared by both float-view methods; each call overwrites them, and onDestroy
     * removes whichever floatView was stored last.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowmanager;
    private View floatView;
    private SharedPreferencesUtil sharedPreferences;
    private boolean isResume;
    /**
     * Looked up in onCreate; showLoading returns early while it is null.
     */
    private LoadingView loadingView;
    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        Log.d(TAG, "Nested Instance created.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle_page);
        sharedPreferences = new SharedPreferencesUtil(this);
        loadingView = findViewById(R.id.loading_view);
        LoadingManager.init(new SoftReference<>(this));
        new StatusBarColorManager(this).setStatusBarColor(Color.TRANSPARENT, true, false);
        // When the splash screen has not run in this process, the app's launcher intent is started
        // with CLEAR_TOP and this activity finishes, so no page is loaded.
        if (!WXApplication.hasLoadSplashActivity) {
            LogUtil.d("异常启动，从头开始");
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        // Missing extras or an absent flag leave isRoot false.
        if (bundle != null && bundle.getBoolean("is_root")){
            isRoot = true;
        }
        initUIAndData();

        // Unsupported CPUs get an error page, and the loading overlay tagged "activity" is
        // dismissed first so it does not stay over the error.
        if (!WXSoInstallMgrSdk.isCPUSupport()) {
            LoadingManager.dismissLoading("activity");
            showErrorPage("这手机太先进，小强不认识了~~");
            return;
        }
        /*
         * step 1.检查URL，如果URL不存在给出提示
		 */
        Uri uri = getIntent().getData();
        // Without a data URI there is no page to render, so an error page is shown instead.
        if (uri == null) {
            LoadingManager.dismissLoading("activity");
            showErrorPage("小强迷路了，告诉我往哪走");
            return;
        }
        // Kept for onResume and onPause, which report analytics page start and end under this
        // URI's path.
        mUri = uri;
        LogUtil.e(mUri.toString());

        // getUrl returns the URI's string form unchanged, so the page loads exactly the URI it was
        // given.
        String url = getUrl(mUri);
        loadUrl(url);
        /*
         * step 3.注册BroadCast
         */

        if (isTaskRoot()) {
            // Registered only when this activity is the root of its task, so activities stacked
            // above it do not open viewers or popups a second time for the same broadcast.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.telvaren.app.PICTURE_VIEWER_BROADCAST");
            intentFilter.addAction("com.telvaren.app.POPUP_WINDOW");
            intentFilter.addAction("com.telvaren.app.POPUP_WINDOW_DISMISS");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }
    /**
     * Preselects the index stored under "NETWORK" (0 when absent); tapping an item dismisses the
     * dialog and stores its index, 0 to 2 for NO, WIFI and MOBLIE.
     */
    private void showSingleChoiceDialog(){
        final String[] items = new String[]{"NO","WIFI","MOBLIE"};

    new AlertDialog.Builder(this)
            .setTitle("模拟网络状态")
            .setSingleChoiceItems(items, (int)sharedPreferences.getValue("NETWORK",0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    sharedPreferences.putValue("NETWORK",which);
                }
            })
            .create()
            .show();
    }

public static void main(String[] args){
        JSONObject jsonObject = JSON.parseObject("");
        System.out.print(jsonObject.toString());
}

    /**
     * Adds a small label to this activity's window, placed bottom-left and 400 px up from the
     * bottom. It is neither focusable nor touch-modal, so touches outside it reach the page. A tap
     * opens the code environment selector and a long press opens the network dialog.
     */
    private void showFloatWidows(String name) {
        floatView= LayoutInflater.from(this).inflate(R.layout.float_view,null);
        TextView textView = floatView.findViewById(R.id.show_context);
        textView.setText(name);
        windowmanager  = (WindowManager)getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams .y = 400;
        layoutParams.type=WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // attach the float view to this activity's window
        layoutParams .token= getWindow().getDecorView().getWindowToken();
        windowmanager.addView(floatView, layoutParams);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSingleChoiceDialog();
                return true;
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.showCodeEnvSelector(MiddlePageActivity.this,"WXPage",0);
            }
        });

    }

    /**
     * Same overlay as showFloatWidows but 200 px from the bottom, with text cut to 10 characters
     * ("abcdefghijkl" shows as "abcdefghij"), and a tap calls AppConfig.getSVNBranch.
     */
    private void showJSFloatWidows(String name) {
        floatView= LayoutInflater.from(this).inflate(R.layout.float_view,null);
        TextView textView = floatView.findViewById(R.id.show_context);
        String showName;
        if (name.length()>10){
            showName = name.substring(0,10);
        }else {
            showName = name;
        }
        textView.setText(showName);
        windowmanager  = (WindowManager)getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams .y = 200;
        layoutParams.type=WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // attach the float view to this activity's window
        layoutParams .token= getWindow().getDecorView().getWindowToken();
        windowmanager.addView(floatView, layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getSVNBranch(MiddlePageActivity.this);
            }
        });
    }

    private String getUrl(Uri uri) {
        return uri.toString();
    }

    /**
     * Fills the inherited container and local-URL flag that the base class rendering uses;
     * "isLocal" defaults to false.
     */
    private void initUIAndData() {
        mContainer = findViewById(R.id.container);
        mTipView = findViewById(R.id.index_tip);
        isLocalUrl = getIntent().getBooleanExtra("isLocal", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent = new Intent("requestPermission");
        intent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        mTipView.setVisibility(View.GONE);
        LoadingManager.dismissLoading("activity");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        String errorMsg = "WXPageActivity error code:::" + errCode + "\n,instanceId:::" + instance.getInstanceId() + ", error Message:::\n error function:" + msg;
        LogUtil.e("error url :" + getUrl());
        LogUtil.e("error msg :" + errorMsg);

        if (TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode())) {
            showErrorPage("小强走丢了~~");
        }else {
            showErrorPage("小强发烧了: " + errCode);
        }
        String currentTimeStamp = DateUtils.format(new Date(), DateUtils.FORMAT_FULL_SUM);
        String filePath = FileUtil.getErrorLogFolder(instance.getContext()) + "android_" + currentTimeStamp + ".log";
        FileUtil.writeString(filePath,errorMsg, "utf-8");
        FileUtil.writeString(filePath, "WXPageActivity error url :" + getUrl()+"\ndataTime:"+currentTimeStamp,"utf-8");
        LoadingManager.dismissLoading("activity");

        Intent intent = new Intent("com.telvaren.app.JS_ERROR_BROADCAST");
        LocalBroadcastManager.getInstance(instance.getContext()).sendBroadcast(intent);
    }

    private void degradeAlert(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Downgrade success")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh:
                createWeexInstance();
                renderPage();
                break;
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
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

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

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picture selector request
                case 188:
                    PictureSelectManager.onActivityResult(requestCode, resultCode, intent);
                    break;
            }
        }
        // image picker result
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ImagePickerManager.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * Scanned text is routed in order. If remote debug is on and there is a bundle parameter, the
     * Weex dynamic mode and URL are set and the activity finishes; for example,
     * ?bundle=X&debug=true turns dynamic mode on. Next, with remote debug on, a _wx_devtool
     * parameter sets the debug proxy and reloads the engine. Text containing _wx_debug just
     * finishes the activity. Any other text is opened as a URL through an openurl intent limited
     * to this app's package.
     */
    private void handleDecodeInternally(String result) {
        if (!TextUtils.isEmpty(result)) {
            Uri uri = Uri.parse(result);


            if(AppConfig.getRemoteDebug() && uri.getQueryParameterNames().contains("bundle")){
                WXEnvironment.sDynamicMode = uri.getBooleanQueryParameter("debug",false);
                WXEnvironment.sDynamicUrl = uri.getQueryParameter("bundle");
                Toast.makeText(this,WXEnvironment.sDynamicMode?"Has switched to Dynamic Mode":"Has switched to Normal Mode", Toast.LENGTH_SHORT).show();
                finish();
            }else if(AppConfig.getRemoteDebug() && uri.getQueryParameterNames().contains("_wx_devtool")){
                WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool");
                WXEnvironment.sDebugServerConnectable = true;
                WXSDKEngine.reload();
                Toast.makeText(this,"devtool", Toast.LENGTH_SHORT).show();
            }else if (result.contains("_wx_debug")) {
                uri.getQueryParameter("_wx_debug");
                finish();
            } else {
                //otherwise we open an url
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

                Intent qrIntent = new Intent("com.alibaba.weex.protocol.openurl");
                qrIntent.setPackage(getPackageName());
                qrIntent.setData(uri);

                startActivity(qrIntent);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        StatService.onPause(this);
        StatService.onPageEnd(this,mUri.getPath());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from removing the float view is swallowed so that the receiver is still
        // unregistered below.
        try {
            if (windowmanager!=null){
                windowmanager.removeViewImmediate(floatView);
            }
        }catch (Exception e){

        }
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            // Nulling the field keeps a later call from unregistering the receiver again.
            mBroadcastReceiver = null;
        }
    }

    /**
     * Handles the three actions registered in onCreate, each by starting another activity; intents
     * without an action are ignored.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                // Copies the "PICTURES" list and "POSITION" index into the "Picture" and
                // "POSITION" extras that PictureViewerActivity reads; the position defaults to 0.
                case "com.telvaren.app.PICTURE_VIEWER_BROADCAST":
                    ArrayList<String> urlList = intent.getStringArrayListExtra("PICTURES");
                    int position = intent.getIntExtra("POSITION", 0);
                    Intent viewPicture = new Intent(context, PictureViewerActivity.class);
                    viewPicture.putStringArrayListExtra("Picture", urlList);
                    viewPicture.putExtra("POSITION", position);
                    startActivity(viewPicture);
                    break;
                // The JS_URL string becomes the popup activity's data URI, and the alpha defaults
                // to 0.3 when the broadcast has none.
                case "com.telvaren.app.POPUP_WINDOW":
                    String url = intent.getStringExtra("JS_URL");
                    float alpha = intent.getFloatExtra("ALPHA", 0.3f);
                    Intent popupWindowActivityIntent = new Intent(context, PopupWindowActivity.class);
                    popupWindowActivityIntent.setData(Uri.parse(url));
                    popupWindowActivityIntent.putExtra("ALPHA", alpha);
                    startActivity(popupWindowActivityIntent);
                    break;
                // Starts the popup activity without data and with a fade transition.
                case "com.telvaren.app.POPUP_WINDOW_DISMISS":
                    Intent popupWindowDismissIntent = new Intent(context, PopupWindowActivity.class);
                    startActivity(popupWindowDismissIntent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(this,mUri.getPath());
        MobclickAgent.onResume(this);
        if ((boolean)sharedPreferences.getValue("WXShare",false)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sharedPreferences.putValue("WXShare",false);
                    ShareModule.notificationCallBack();
                    Log.i("TAG","分享成功，留在微信");
                }
            },200);
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void restartApp() {

    }

    @Override
    protected void preRenderPage() {

    }

    @Override
    public void showLoading(Context context, String sid, String message, int duration) {
        if (loadingView == null) {
            return;
        }
        loadingView.setSid(sid);
        loadingView.setText(message);
        loadingView.setVisibility(View.VISIBLE);
        if (duration > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setSid(null);
                    loadingView.setVisibility(View.GONE);
                }
            }, duration);
        }
    }

    @Override
    public void dismissLoading() {
        dismissLoading("*");
    }

    @Override
    public void dismissLoading(String sid) {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setSid(null);
            loadingView.setVisibility(View.GONE);
        }
    }
}
