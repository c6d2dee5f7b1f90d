/*
 * Hosts one Weex page per activity. onCreate checks that the app went through the splash flow,
 * reads the page URI from the launching intent and passes it to loadUrl; rendering then reports
 * back through onRenderSuccess or onException. The activity registers itself with LoadingManager,
 * which calls its showLoading and dismissLoading to drive the overlay LoadingView. When it is the
 * task root, it also listens for local broadcasts that open popup and picture viewer activities,
 * and unregisters in onDestroy. Page entry and exit are appended to StringUtils.renderPages, and
 * analytics page start and end are paired in onResume and onPause.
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
import android.view.ViewGroup;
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
 * Acts as the nested-instance interceptor for Weex and as the loading view manager registered with
 * LoadingManager in onCreate.
 */
public class WXPageActivity extends AbsWeexActivity implements WXSDKInstance.NestedInstanceInterceptor, LoadingManager.ILoadingViewManager {
	private final String TAG = "WXPageActivity";
	private boolean isResume;
	/**
	 * Milliseconds timestamp set only once a URL has been loaded; onDestroy subtracts it from the
	 * destroy time to get the time spent on the page.
	 */
	protected long enterTime;
	private TextView mTipView;

	/**
	 * Comes from the boolean "is_root" extra and turns the back key into a
	 * press-twice-to-background gesture in onKeyDown.
	 */
	private boolean isRoot = false;
	private LoadingView loadingView;
	private SharedPreferencesUtil sharedPreferences;
	/**
	 * These four fields are shared by both debug float labels; the second label overwrites
	 * layoutParams, and onDestroy removes both views through this window manager.
	 */
	private WindowManager windowmanager;
	private View floatView;
	private View jsFloatView;
	private WindowManager.LayoutParams layoutParams;

	@Override
	public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
		Log.d(TAG, "Nested Instance created.");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpage);

		this.sharedPreferences = new SharedPreferencesUtil(this);
		loadingView = findViewById(R.id.loading_view);
		LoadingManager.init(new SoftReference<LoadingManager.ILoadingViewManager>(this));
		new StatusBarColorManager(this).setStatusBarColor(Color.TRANSPARENT, true, false);

		// Without the splash flow the app is restarted from its launcher intent; the return keeps
		// the rest of onCreate from running on uninitialised state.
		if(!WXApplication.hasLoadSplashActivity){
			LogUtil.d("异常启动，从头开始");
			//如果当前APP 还没有加载 splash activity 呀 ，直接跳过去
			Intent intent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}

		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.getBoolean("is_root")){
			isRoot = true;
		}
		// Must run before mTipView.post below, because mTipView is only assigned inside
		// initUIAndData.
		initUIAndData();
		if (!WXSoInstallMgrSdk.isCPUSupport()) {
			LoadingManager.dismissLoading("activity");
			showErrorPage("这手机太先进，小强不认识了~~");
			return;
		}
		Uri uri = getIntent().getData();
		if ( uri == null) {
			LoadingManager.dismissLoading("activity");
			showErrorPage("小强迷路了，告诉我往哪走");
			return;
		}else{
			mUri = uri;
			LogUtil.e(mUri.toString());
			// The raw URI string is loaded, and a version normalised by StringUtils.configWeexPage
			// is used as the page key in renderPages.
			loadUrl(getUrl(mUri));
			String pageUrl = StringUtils.configWeexPage(getUrl(mUri));
			enterTime = System.currentTimeMillis();
			// Records an entry of the form {"into", timestamp, pageUrl}; onDestroy appends the
			// matching "out" entry.
			StringUtils.renderPages.add(new Object[]{"into",System.currentTimeMillis(),pageUrl});
			// Posting to the view's queue defers the float windows until the decor view has a
			// window token, which their layout params need.
			mTipView.post(new Runnable() {
				@Override
				public void run() {
					String showMessage = CommonUtils.getSharedPreference(WXPageActivity.this,"env","");
					// The labels show only when the stored "env" value is non-empty and differs
					// from the production name.
					if(!"现网正式".equals(showMessage) && !"".equals(showMessage) ){
						showFloatWidows(showMessage);
						showJSFloatWidows(AppConfig.getApiEnvName(WXPageActivity.this));
					}
				}
			});
			// Only the task's root activity registers, so a broadcast opens one activity rather
			// than one for each stacked page.
			if (isTaskRoot()) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.telvaren.app.PICTURE_VIEWER_BROADCAST");
				intentFilter.addAction("com.telvaren.app.POPUP_WINDOW");
				intentFilter.addAction("com.telvaren.app.POPUP_WINDOW_DISMISS");
				LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
			}
		}
	}

	/**
	 * The stored "NETWORK" index (default 0) preselects one of the three items, and a tap stores
	 * the new index; for example, choosing "WIFI" stores 1.
	 */
	private void showSingleChoiceDialog() {
		final String[] items = { "NO", "WIFI", "MOBLIE"};//创建item

		int network = (int) sharedPreferences.getValue("NETWORK",0);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("模拟网络状态")
				.setSingleChoiceItems(items,network,// 设置默认选中的项
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (dialog != null) {
									dialog.dismiss(); // 关闭alertDialog
								}

								sharedPreferences.putValue("NETWORK",which);
							}
						}).create();
		alertDialog.show();
	}

	public static void main(String[] args) {
		JSONObject jsonObject = JSON.parseObject("");
		System.out.print(jsonObject.toString());
	}

	/**
	 * Adds a debug label as a window attached to this activity, 400 px up from the bottom-left
	 * corner. A long press opens the network dialog and a tap opens the environment selector.
	 */
	private void showFloatWidows(final String showMessage){
		floatView = LayoutInflater.from(this).inflate(R.layout.float_view, null);
		TextView textView = floatView.findViewById(R.id.show_context);
		textView.setText(showMessage);
		windowmanager = (WindowManager)this
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format       = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets touches outside the label and key input
		// reach the page underneath.
		layoutParams.flags        = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity      = Gravity.BOTTOM | Gravity.LEFT;
		layoutParams.width        = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height       = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.y            = 400;
		layoutParams.type         = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// TYPE_APPLICATION_ATTACHED_DIALOG requires the token of this activity's window.
		layoutParams.token        = getWindow().getDecorView().getWindowToken();
		windowmanager.addView(floatView,layoutParams);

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
				AppConfig.showCodeEnvSelector(WXPageActivity.this,"WXPage",0);
			}
		});
	}

	/**
	 * Adds a second label 200 px up that shows the API environment name; a tap calls
	 * AppConfig.getSVNBranch.
	 */
	private void showJSFloatWidows(final String showMessage){
		jsFloatView = LayoutInflater.from(this).inflate(R.layout.float_view, null);
		TextView textView = jsFloatView.findViewById(R.id.show_context);

		// Long names are cut to their first 10 characters, so a 14-character name shows only
		// characters 0 to 9.
		if(showMessage.length() > 10){
			textView.setText(showMessage.substring(0,10));
		}else{
			textView.setText(showMessage);
		}
		windowmanager = (WindowManager)this
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format       = PixelFormat.RGBA_8888;
		layoutParams.flags        = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity      = Gravity.BOTTOM | Gravity.LEFT;
		layoutParams.width        = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height       = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.y            = 200;
		layoutParams.type         = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		layoutParams.token        = getWindow().getDecorView().getWindowToken();
		windowmanager.addView(jsFloatView,layoutParams);

		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppConfig.getSVNBranch(WXPageActivity.this);
			}
		});
	}

	private String getUrl(Uri uri) {
		return uri.toString();
	}

	private void initUIAndData() {
		mContainer = findViewById(R.id.container);
		mTipView = findViewById(R.id.index_tip);
		// "isLocal" defaults to false when the extra is absent.
		isLocalUrl = getIntent().getBooleanExtra("isLocal", false);
	}

	/**
	 * Rebroadcasts every permission result locally as "requestPermission", with the request code
	 * and both arrays as extras, so that listeners outside this activity can react to it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Intent intent = new Intent("requestPermission");
		intent.putExtra("REQUEST_PERMISSION_CODE",requestCode);
		intent.putExtra("permissions",permissions);
		intent.putExtra("grantResults",grantResults);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}


	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		// The tip view is hidden and the "activity" loading session is dismissed once the page has
		// drawn.
		mTipView.setVisibility(View.GONE);
		LoadingManager.dismissLoading("activity");
	}

	/**
	 * Shows an error page, where a bundle download failure gets its own text and any other code is
	 * appended to the message. It then writes the error and the URL to android_<timestamp>.log in
	 * the error log folder, dismisses loading and broadcasts JS_ERROR_BROADCAST.
	 */
	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		String errorMessage = "" +
				"WXPageActivity error code:::"+ errCode + "\n" +
				",instanceId:::"+ instance.getInstanceId() + "" +
				", error Message:::\n" +
				" error function:" + msg;
		LogUtil.e("error url :"+getUrl());
		LogUtil.e("error msg :" + errorMessage);
		if(TextUtils.equals(errCode, WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode())){
			showErrorPage("小强走丢了~~");
		}else{
			showErrorPage("小强发烧了: " + errCode);
		}


		String dataTime = DateUtils.format(new Date(),DateUtils.FORMAT_FULL_SUM);

		String errorLogFolder = FileUtil.getErrorLogFolder(instance.getContext());

		String errorLogPath =  errorLogFolder+ "android_" +  dataTime + ".log";

		FileUtil.writeString(errorLogPath,   errorMessage   ,  "utf-8");

		FileUtil.writeString(errorLogPath,   "WXPageActivity error url :"+getUrl() + "\n" +
				"dataTime:" + dataTime,  "utf-8");
		LoadingManager.dismissLoading("activity");

		Intent intent = new Intent("com.telvaren.app.JS_ERROR_BROADCAST");
		LocalBroadcastManager.getInstance(instance.getContext()).sendBroadcast(intent);
	}

	private void degradeAlert(String msg){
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
		switch (item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			// Refresh rebuilds the Weex instance before rendering again.
			case R.id.action_refresh:
				createWeexInstance();
				renderPage();
				break;
			// Starts a QR-only scan; the decoded text comes back through onActivityResult.
			case R.id.action_scan:
				IntentIntegrator scanIntegrator = new IntentIntegrator(this);
				scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
				scanIntegrator.setPrompt("Scan a barcode");
				scanIntegrator.setBeepEnabled(true);
				scanIntegrator.setOrientationLocked(false);
				scanIntegrator.setBarcodeImageEnabled(true);
				// This call replaces the "Scan a barcode" prompt set above with the string
				// resource.
				scanIntegrator.setPrompt(getString(R.string.capture_qrcode_prompt));
				scanIntegrator.initiateScan();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for requests that did not come from the scanner, and
		// only those are passed to the base class.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if(scanResult != null){
			// A scan result with null contents means the user cancelled.
			if(scanResult.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			}
			else {
				handleDecodeInternally(scanResult.getContents());
			}
		}else {
			super.onActivityResult(requestCode, resultCode, intent);
		}

		// Every result is also forwarded to the share SDK. Request code 188 with RESULT_OK goes to
		// the picture selector, and the ImagePicker items result code goes to the image picker.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
		//图片选择回调
		if (resultCode == Activity.RESULT_OK && requestCode == 188) {
			PictureSelectManager.onActivityResult(requestCode,resultCode,intent);
		}
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			ImagePickerManager.onActivityResult(requestCode,resultCode,intent);
		}
	}

	@Override
	protected void preRenderPage() {
	}


	/**
	 * With remote debug enabled, a "bundle" parameter switches dynamic mode and finishes, and
	 * "_wx_devtool" sets the devtool proxy and reloads the engine. For example, a query of
	 * bundle=b.js&debug=true sets sDynamicMode to true and sDynamicUrl to "b.js". Other text
	 * finishes the activity when it contains "_wx_debug"; anything else is opened through the
	 * openurl action restricted to this package.
	 */
	private void handleDecodeInternally(String result) {
		if(!TextUtils.isEmpty(result)) {
			Uri uri = Uri.parse(result);
			if(AppConfig.getRemoteDebug() && uri.getQueryParameterNames().contains("bundle")) {
				WXEnvironment.sDynamicMode = uri.getBooleanQueryParameter("debug", false);
				WXEnvironment.sDynamicUrl = uri.getQueryParameter("bundle");
				Toast.makeText(this, WXEnvironment.sDynamicMode ? "Has switched to Dynamic Mode" : "Has switched to Normal Mode", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}else if(AppConfig.getRemoteDebug() && uri.getQueryParameterNames().contains("_wx_devtool")) {
				WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool");
				WXEnvironment.sDebugServerConnectable = true;
				WXSDKEngine.reload();
				Toast.makeText(this, "devtool", Toast.LENGTH_SHORT).show();
				return;
			}
			if(result.contains("_wx_debug")){
				uri.getQueryParameter("_wx_debug");
				finish();
			}else {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				Intent iScan = new Intent("com.alibaba.weex.protocol.openurl");
				iScan.setPackage(getPackageName());
				iScan.setData(Uri.parse(result));
				startActivity(iScan);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LoadingManager.dismissLoading("activity");
		isResume = false;
		StatService.onPause(this);
		StatService.onPageEnd(this, mUri.getPath());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (enterTime > 0) { // only a page that opened a URL recorded "into"
			// Appends {"out", timestamp, pageUrl, stay in ms}; for example, entering at 10000 and
			// leaving at 13500 records 3500.
			String pageUrl = StringUtils.configWeexPage(getUrl(getIntent().getData()));
			StringUtils.renderPages.add(new Object[]{"out",System.currentTimeMillis(),pageUrl,
					(System.currentTimeMillis() - enterTime)
			});
		}
		// Detaches the debug labels before the activity window goes away; any failure here is
		// ignored.
		try{
			if(windowmanager != null){
				windowmanager.removeViewImmediate(floatView);
				windowmanager.removeViewImmediate(jsFloatView);
			}
		}catch (Exception ex){

		}



		if(mBroadcastReceiver != null){
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
			// Nulling the receiver keeps the unregister from running a second time.
			mBroadcastReceiver = null;
		}
	}

	/**
	 * Time of the last back press on a root page; it starts at 0, so the first press always shows
	 * the toast.
	 */
	private long mExitTime = 0;

	@Override
	public void onResume() {
		super.onResume();
		// 统计
		StatService.onResume(this);

		StatService.onPageStart(this, mUri.getPath());
		MobclickAgent.onResume(this);

		// The WXShare flag is cleared inside the delayed runnable, so
		// ShareModule.notificationCallBack fires once each time the flag is set.
		Boolean isShare = (Boolean) sharedPreferences.getValue("WXShare", false);
		if (isShare) {
			// 微信分享后留在微信时，延迟一段时间再回调分享结果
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

		if(keyCode == KeyEvent.KEYCODE_BACK){
			// KeyInterceptor gets the back key for this pageId first, and an intercepted key is
			// consumed here.
			if (KeyInterceptor.isIntercepted(pageId, keyCode)) {
				return true;
			}
			if(isRoot){
				// For example, a press at 5000 ms shows the toast; a press at 5800 (800 ≤ 1200)
				// moves the task to the back, but one at 6500 (1500 > 1200) shows the toast again
				// and resets the timer.
				if ((System.currentTimeMillis() - mExitTime) > 1200) {
					Toast toast = Toast.makeText(this, "再按一次离开百强排行", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0 ,0);
					toast.show();
					mExitTime = System.currentTimeMillis();
				}
				else {
					moveTaskToBack(true);
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Routes three local actions. POPUP_WINDOW opens PopupWindowActivity with JS_URL as its data
	 * and ALPHA (default 0.3). POPUP_WINDOW_DISMISS starts PopupWindowActivity with no data and a
	 * fade transition. PICTURE_VIEWER_BROADCAST passes the picture list under the key "Picture"
	 * and POSITION (default 0).
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ( action == null ) {
				return;
			}

			switch (action) {
				case "com.telvaren.app.POPUP_WINDOW":
					String jsUrl = intent.getStringExtra("JS_URL");
					float alpha = intent.getFloatExtra("ALPHA", 0.3f);
					Intent popupIntent = new Intent(context, PopupWindowActivity.class);
					popupIntent.setData(Uri.parse(jsUrl));
					popupIntent.putExtra("ALPHA", alpha);
					startActivity(popupIntent);
					break;
				case "com.telvaren.app.POPUP_WINDOW_DISMISS":
					Intent dismissIntent = new Intent(context, PopupWindowActivity.class);
					startActivity(dismissIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					break;
				case "com.telvaren.app.PICTURE_VIEWER_BROADCAST":
					ArrayList<String> pictures = intent.getStringArrayListExtra("PICTURES");
					int position = intent.getIntExtra("POSITION",0);
					Intent pictureIntent = new Intent(context, PictureViewerActivity.class);
					pictureIntent.putStringArrayListExtra("Picture", pictures);
					pictureIntent.putExtra("POSITION",position);
					startActivity(pictureIntent);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void showLoading(Context context, String sid, String text, int timeout) {
		if (null == loadingView) return;
		loadingView.setSid(sid);
		loadingView.setText(text);
		loadingView.setVisibility(View.VISIBLE);
		if (timeout > 0){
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
		// "*" is passed as the session id for a dismiss that is not tied to any session.
		dismissLoading("*");
	}

	@Override
	public void dismissLoading(String sessionId) {
		if (null != loadingView
				&& loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setSid(null);
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void restartApp() {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
