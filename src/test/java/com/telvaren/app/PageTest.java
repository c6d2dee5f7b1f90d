/*
 * Drives the app's page activities under Robolectric to check Weex page rendering and error pages,
 * the broadcasts that pages answer, the popup window, the picture viewer and scan results. Each
 * test begins from TestSupport.freshStart with stored consent and the splash flag set, after the
 * LocalBroadcastManager singleton is cleared. Bundles are written as files and opened by file URI,
 * and the rendered text is read back by walking first children down to a TextView. Broadcasts go
 * out through send, which idles the main looper so receivers and the work they post have run
 * before the assertions. Receivers added by listen collect intents of one action into got.
 */
package com.telvaren.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.telvaren.app.commons.AbsWeexActivity;
import com.telvaren.app.commons.WeexCacheManager;
import com.telvaren.app.commons.adapter.ImageAdapter;
import com.telvaren.app.commons.util.AppConfig;
import com.telvaren.app.commons.util.AppPreferences;
import com.telvaren.app.commons.util.FileUtil;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.telvaren.app.commons.util.StringUtils;
import com.telvaren.app.commons.view.LoadingManager;
import com.telvaren.app.commons.view.LoadingView;
import com.telvaren.app.extend.module.WXEventModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Weex pages, the popup, the picture viewer and the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * The application as freshStart leaves it; files, intents and broadcast managers are built
     * against it.
     */
    private WXApplication app;
    /**
     * Intents heard by receivers registered through listen, in arrival order; JUnit makes a new
     * instance, and so a new list, for each test.
     */
    private final List<Intent> got = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // With the static singleton nulled, the next getInstance builds a new manager, so this has
        // to run before anything in this test registers a receiver.
        field(LocalBroadcastManager.class, "mInstance").set(null, null); // drops receivers of earlier tests' pages
        app = TestSupport.freshStart(true);
        // With the flag set, WXMainActivity renders its bundle instead of redirecting to
        // SplashActivity, which the first test shows by clearing it.
        WXApplication.hasLoadSplashActivity = true;
    }

    /**
     * Only fields declared on c itself are found, otherwise NoSuchFieldException; static fields
     * are then read or written with a null target.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Absolute paths are used as given, others are taken under the cache dir, so "p.js" becomes
     * cacheDir/p.js and the result is its file URI; an existing file is overwritten, which the
     * refresh check relies on.
     */
    private String file(String path, String text) throws Exception {
        File f = new File(path.startsWith("/") ? path : app.getCacheDir() + "/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return Uri.fromFile(f).toString();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    private Intent main(String url) {
        // is_root is set on every main page built here; tests that leave it off build their
        // intents directly.
        return new Intent(app, WXMainActivity.class).setData(Uri.parse(url)).putExtra("is_root", true);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> c, Intent i) {
        // setup takes the activity through create, start, resume and visible, so the page has
        // rendered once before it is returned.
        return Robolectric.buildActivity(c, i).setup();
    }

    private static String shown(Activity a) {
        // Pages whose layout lacks R.id.container fall back to the content root; only the first
        // leaf is read, and a leaf that is not a TextView fails the cast.
        View v = a.findViewById(R.id.container);
        for (v = v == null ? a.findViewById(android.R.id.content) : v; v instanceof ViewGroup; ) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return ((TextView) v).getText().toString();
    }

    private void listen(String action) {
        // The receiver lives for the rest of the test; the manager reset in start drops it before
        // the next one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
    }

    private static void send(Intent i) {
        // LocalBroadcastManager delivers through a main-looper handler, so without the idle the
        // receivers would not have run when send returns.
        LocalBroadcastManager.getInstance(WXApplication.getInstance()).sendBroadcast(i);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(Activity a) {
        // A full press, down then up, is sent so back handling that acts on either event is
        // reached.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainPageInitRenderRefreshAndErrorPages() throws Exception {
        // With the splash flag off, the main page starts SplashActivity, finishes itself and
        // stores INERROR as true.
        WXApplication.hasLoadSplashActivity = false;
        WXMainActivity lost = open(WXMainActivity.class, main("file:///x.js")).get();
        assertEquals(SplashActivity.class.getName(), shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lost.isFinishing() && (Boolean) new SharedPreferencesUtil(app).getValue("INERROR", false));

        // Emptying the engine's module map and the manager's image adapter forces the next page to
        // register them again, which the checks on 146 to 149 prove.
        WXApplication.hasLoadSplashActivity = true;
        ((Map<?, ?>) field(WXSDKEngine.class, "sModules").get(null)).clear();
        field(WXSDKManager.class, "imgLoaderAdapter").set(WXSDKManager.getInstance(), null);
        String url = file("p.js", "hello");
        WXMainActivity m = open(WXMainActivity.class, main(url)).get();
        assertSame(app, WXEnvironment.getApplication());
        assertTrue(WXSDKManager.getInstance().getIWXImgLoaderAdapter() instanceof ImageAdapter);
        for (String name : "event share camera security render".split(" ")) {
            assertNotNull(name, WXSDKEngine.getModuleClass(name));
        }
        assertEquals("hello", shown(m));
        assertEquals(View.GONE, m.findViewById(R.id.index_tip).getVisibility());
        LoadingView loading = m.findViewById(R.id.loading_view);
        assertTrue(loading.getVisibility() == View.GONE && loading.getSid() == null); // shown, then dismissed
        // The same file is rewritten through its path, so "again" shows only if the refresh menu
        // item loads the bundle anew.
        file(Uri.parse(url).getPath(), "again");
        shadowOf(m).clickMenuItem(R.id.action_refresh);
        assertEquals("again", shown(m));

        // Registered before the failing page opens so its error broadcast is caught.
        listen("com.telvaren.app.JS_ERROR_BROADCAST");
        WXMainActivity bad = open(WXMainActivity.class, main("file:///nowhere/x.js")).get();
        // Runs the work posted after the missing bundle fails to load.
        idle();
        assertEquals("小强走丢了~~", shown(bad));
        assertEquals(View.GONE, bad.findViewById(R.id.index_tip).getVisibility());
        // One failure gives exactly one error broadcast.
        assertEquals(1, got.size());
        // The error log folder holds one file, named android_ plus 14 digits, recording the error
        // code and the failing URL.
        File[] logs = new File(FileUtil.getErrorLogFolder(app)).listFiles();
        String log = read(logs[0].getPath());
        assertTrue(logs.length == 1 && logs[0].getName().matches("android_\\d{14}\\.log"));
        assertTrue(log, log.contains("error code:::bundle_download_failed") && log.contains("url :file:///nowhere/x.js"));

        // An intent with no data at all shows a different message from a bundle that fails to
        // load.
        ActivityController<WXMainActivity> none = Robolectric.buildActivity(WXMainActivity.class, new Intent().putExtra("is_root", true)).setup();
        assertEquals("小强迷路了，告诉我往哪走", shown(none.get()));
        assertEquals(View.GONE, none.get().findViewById(R.id.index_tip).getVisibility());
        // Pausing and resuming twice and destroying a page that never had a URL must not throw;
        // the next two lines do the same for the other page types.
        none.pause().resume().pause().stop().destroy();
        Robolectric.buildActivity(WXPageActivity.class, new Intent().putExtra("is_root", true)).setup().pause().stop().destroy();
        Robolectric.buildActivity(MiddlePageActivity.class, new Intent().putExtra("is_root", true)).setup().pause().resume().pause().stop().destroy();
    }

    @Test
    public void eventModuleOpensASubPageAndBackKeys() throws Exception {
        WXMainActivity m = open(WXMainActivity.class, main(file("m.js", "main"))).get();
        // A fresh module is bound by hand to the page's own Weex instance, read from
        // AbsWeexActivity's private field, as the engine would bind it.
        WXEventModule event = (WXEventModule) WXSDKEngine.getModuleClass("event").newInstance();
        event.mWXSDKInstance = (WXSDKInstance) field(AbsWeexActivity.class, "mInstance").get(m);
        String sub = file("s.js", "sub");
        // The started intent is resolved through the package manager, so WXPageActivity is reached
        // through its manifest entry, then made explicit on 188 so Robolectric can build it.
        event.openURL(sub + "?a=1");
        Intent i = shadowOf(m).getNextStartedActivity();
        ActivityInfo target = app.getPackageManager().resolveActivity(i, 0).activityInfo;
        assertEquals(WXPageActivity.class.getName(), target.name);
        ActivityController<WXPageActivity> page = open(WXPageActivity.class, i.setClassName(app, target.name));
        assertEquals("sub", shown(page.get()));
        // renderPages holds arrays; element 0 is the direction and element 2 the URL, here equal
        // to sub without the "?a=1" query.
        Object[] into = StringUtils.renderPages.get(StringUtils.renderPages.size() - 1);
        assertEquals("into " + sub, into[0] + " " + into[2]);
        // Baseline so only toasts shown by the back presses are counted.
        int toasts = ShadowToast.shownToastCount();
        // The first back shows the leave prompt; after the sleep the second press counts as a
        // first press again, so it toasts too and the page neither finishes nor moves back.
        back(m);
        Thread.sleep(1250); // the window is measured on the wall clock
        back(m);
        assertEquals("再按一次离开百强排行", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(m.isFinishing() || shadowOf(m).isTaskMovedToBack());
        // A third press just after the second falls inside the window and moves the task to the
        // back instead of finishing.
        back(m);
        assertTrue(shadowOf(m).isTaskMovedToBack());
        back(page.get());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        // Destroying the sub page adds an "out" entry for the same URL whose element 3, a Long, is
        // at least the 1250 ms slept.
        Object[] out = StringUtils.renderPages.get(StringUtils.renderPages.size() - 1);
        assertEquals("out " + sub, out[0] + " " + out[2]);
        assertTrue((Long) out[3] >= 1250);

        // The main page rebroadcasts permission results under requestPermission with the request
        // code, permissions and grant results as extras; -1 is a denied grant.
        listen("requestPermission");
        m.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        idle();
        Intent p = got.get(0);
        assertEquals(7, p.getIntExtra("REQUEST_PERMISSION_CODE", 0));
        assertEquals("android.permission.CAMERA", p.getStringArrayExtra("permissions")[0]);
        assertEquals(-1, p.getIntArrayExtra("grantResults")[0]);
    }

    @Test
    public void middlePageRendersAndLoadingOverlayTimesOut() throws Exception {
        // No is_root here, so the middle page is checked without it.
        MiddlePageActivity mp = open(MiddlePageActivity.class,
                new Intent(app, MiddlePageActivity.class).setData(Uri.parse(file("mid.js", "middle")))).get();
        assertEquals("middle", shown(mp));
        ViewGroup loading = mp.findViewById(R.id.loading_view);
        // Shows the overlay under id "s1" with a 500 ms timeout; the label is the overlay's second
        // child.
        LoadingManager.showLoading(mp, "s1", "text", 500);
        TextView label = (TextView) loading.getChildAt(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("text", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        // 499 ms of looper time leaves the overlay up and one more ms hides it, so the timeout
        // runs on the main looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, loading.getVisibility());
        // With a 0 timeout the overlay is closed by dismissLoading with the same id.
        LoadingManager.showLoading(mp, "s2", "text", 0);
        LoadingManager.dismissLoading("s2");
        assertEquals(View.GONE, loading.getVisibility());
        // Replaces the manager with an empty reference, so the parameterless dismiss after it has
        // no view to act on.
        LoadingManager.init(new SoftReference<LoadingManager.ILoadingViewManager>(null));
        LoadingManager.dismissLoading(); // a cleared manager: nothing to do
    }

    @Test
    public void jsReplaceSwapsDistAndRerendersThenUpdateRestarts() throws Exception {
        // The old bundle sits in dist and the update waiting to be moved in sits in temp/dist
        // under the app data path.
        String root = WeexCacheManager.getAppDataPath();
        file(root + "/dist/index.js", "old");
        file(root + "/temp/dist/index.js", "new");
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app);
        // UPDATE_MD5 ends up as the version file's text and UPDATE_STATUS true marks an update as
        // pending.
        prefs.putValue("UPDATE_MD5", "abc");
        prefs.putValue("UPDATE_STATUS", true);
        // With isLocal the page shows "old", the copy under dist, although the URL points at port
        // 1 of 127.0.0.1.
        WXMainActivity m = open(WXMainActivity.class,
                main("http://127.0.0.1:1/dist/index.js").putExtra("isLocal", true)).get();
        assertEquals("old", shown(m));
        // The replace broadcast shows an AlertDialog, moves temp/dist over dist, writes the MD5 to
        // weex-resource-version.txt, clears UPDATE_STATUS and renders the new bundle.
        send(new Intent("com.telvaren.app.android.intent.BROADCAST_JS_REPLACE"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("new", shown(m));
        assertEquals("new", read(root + "/dist/index.js"));
        assertEquals("abc", read(root + "/weex-resource-version.txt"));
        assertFalse(new File(root, "temp/dist").exists() || (Boolean) prefs.getValue("UPDATE_STATUS", true));
        send(new Intent("com.telvaren.app.android.intent.BROADCAST_JS_REPLACE")); // nothing new to move in
        assertEquals("new", read(root + "/dist/index.js"));

        // The update broadcast starts SplashActivity in a new task and kills the app's own
        // process, which ShadowProcess records.
        send(new Intent("com.telvaren.app.android.intent.BROADCAST_JS_UPDATA"));
        Intent restart = shadowOf(m).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void popupOpensDimmedAndDismissCloses() throws Exception {
        ActivityController<WXMainActivity> main = open(WXMainActivity.class, new Intent(app, WXMainActivity.class).setData(Uri.parse(file("m.js", "main"))));
        WXMainActivity m = main.get();
        // The popup broadcast carries the bundle in JS_URL and ALPHA, which becomes the popup
        // window's dimAmount with FLAG_DIM_BEHIND set.
        send(new Intent("com.telvaren.app.POPUP_WINDOW").putExtra("JS_URL", file("pop.js", "popup")).putExtra("ALPHA", 0.5f));
        Intent i = shadowOf(m).getNextStartedActivity();
        ActivityController<PopupWindowActivity> popup = open(PopupWindowActivity.class, i);
        WindowManager.LayoutParams window = popup.get().getWindow().getAttributes();
        assertEquals(0.5f, window.dimAmount, 0);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        assertEquals("popup", shown(popup.get()));
        // The manifest makes the popup singleTop, so the intent the main page starts on dismiss
        // reaches the open popup through newIntent, which finishes it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(i.getComponent(), 0).launchMode);
        send(new Intent("com.telvaren.app.POPUP_WINDOW_DISMISS"));
        popup.newIntent(shadowOf(m).getNextStartedActivity());
        assertTrue(popup.get().isFinishing());
        // Once the main page is destroyed, the dismiss broadcast starts nothing from it.
        main.pause().stop().destroy();
        send(new Intent("com.telvaren.app.POPUP_WINDOW_DISMISS"));
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void pictureViewerFollowsThePagerAndBackCloses() throws Exception {
        WXMainActivity m = open(WXMainActivity.class, main(file("m.js", "main"))).get();
        ArrayList<String> pictures = new ArrayList<>();
        // Three 4x4 PNG files in the cache dir serve as pictures.
        for (int n = 0; n < 3; n++) {
            File f = new File(app.getCacheDir(), n + ".png");
            FileOutputStream out = new FileOutputStream(f);
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            pictures.add(f.getPath());
        }
        // POSITION is zero-based: 1 shows as "2/3" with current item 1.
        send(new Intent("com.telvaren.app.PICTURE_VIEWER_BROADCAST").putStringArrayListExtra("PICTURES", pictures).putExtra("POSITION", 1));
        PictureViewerActivity v = open(PictureViewerActivity.class, shadowOf(m).getNextStartedActivity()).get();
        assertNull(v.getSupportActionBar());
        TextView label = v.findViewById(R.id.tv_position);
        ViewPager pager = v.findViewById(R.id.viewpager);
        assertEquals("2/3 3 1", label.getText() + " " + pager.getAdapter().getCount() + " " + pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof ImageView);
        // Paging without animation updates the label to the new position at once.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", label.getText().toString());
        // Keys other than back leave the viewer open.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(v.isFinishing());
        back(v);
        assertTrue(v.isFinishing());
    }

    private static void scan(Activity a, Intent request, String text) {
        // Delivers RESULT_OK for the scan request with the scanned text in SCAN_RESULT.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    @Test
    public void scanFromTheMenuAndItsResults() throws Exception {
        ActivityController<WXPageActivity> page = open(WXPageActivity.class, new Intent(app, WXPageActivity.class).setData(Uri.parse(file("s.js", "sub"))));
        WXPageActivity p = page.get();
        // The scan menu item starts CaptureActivity for a result, passing the prompt string from
        // resources in PROMPT_MESSAGE.
        shadowOf(p).clickMenuItem(R.id.action_scan);
        Intent request = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(p.getString(R.string.capture_qrcode_prompt), request.getStringExtra("PROMPT_MESSAGE"));

        String debug = "http://h/p?bundle=B&_wx_devtool=ws://h/debug";
        scan(p, request, debug); // app_config.xml leaves remote debugging off: only a page to open
        // The scanned URL is both toasted and opened as the data of a new page, and the current
        // page stays.
        assertEquals(debug + " " + debug, ShadowToast.getTextOfLatestToast() + " " + shadowOf(p).getNextStartedActivity().getDataString());
        assertFalse(p.isFinishing());
        ((AppPreferences) field(AppConfig.class, "sPreferences").get(null)).set("remote_debug", true);
        scan(p, request, "http://h/p?_wx_devtool=ws://h/debug");
        assertEquals("ws://h/debug devtool", WXEnvironment.sRemoteDebugProxyUrl + " " + ShadowToast.getTextOfLatestToast());
        // Any other URL is toasted and opened with the open-url action, limited to the app's own
        // package.
        scan(p, request, "http://127.0.0.1/other.js");
        Intent open = shadowOf(p).getNextStartedActivity();
        assertEquals("http://127.0.0.1/other.js", ShadowToast.getTextOfLatestToast());
        assertEquals("com.alibaba.weex.protocol.openurl http://127.0.0.1/other.js", open.getAction() + " " + open.getDataString());
        assertEquals(app.getPackageName(), open.getPackage());
        // A cancelled scan with no data toasts "Cancelled" and keeps the page.
        shadowOf(p).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());

        // bundle plus debug=true turns on dynamic mode with the bundle value as dynamic URL,
        // toasts, and finishes the page.
        scan(p, request, "http://h/p?bundle=B&debug=true");
        assertTrue(WXEnvironment.sDynamicMode && "B".equals(WXEnvironment.sDynamicUrl) && p.isFinishing());
        assertEquals("Has switched to Dynamic Mode", ShadowToast.getTextOfLatestToast());
        // Clears the finishing flag so the next check can see the page finish again.
        shadowOf(p).resetIsFinishing();
        scan(p, request, "scanned text _wx_debug");
        assertTrue(p.isFinishing());
        // Drops queued starts so the final check only sees what the dismiss broadcast starts.
        shadowOf(p).clearNextStartedActivities();
        page.pause().stop().destroy();
        // The destroyed scan page starts nothing on a popup dismiss.
        send(new Intent("com.telvaren.app.POPUP_WINDOW_DISMISS"));
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
