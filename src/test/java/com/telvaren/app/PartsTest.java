/*
 * Checks separate parts: the image adapter the main page installs, the OAuth WebView and its
 * callback handling, WXUtil's system queries, and DoubleWaveView's drawing. Images and callback
 * bodies come from TestSupport.serve over a temp folder on a free port. load stands in for the
 * renderer and reports what the image listener heard and the width of the bitmap shown. Work that
 * other threads finish is brought back by idling the main looper, through TestSupport.await, or by
 * joining the threads.
 */
package com.telvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.telvaren.app.commons.view.DoubleWaveView;
import com.telvaren.app.commons.view.TaobaoOauthView;
import com.telvaren.app.privacy.PrivacyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** ImageAdapter, TaobaoOauthView, WXUtil, DoubleWaveView. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * The Robolectric application as is; no freshStart runs in these tests.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void engineImageAdapterLoadsIntoSizedViews() throws Exception {
        File dir = Files.createTempDirectory("img").toFile();
        // A 5 px and a 3 px image, so the shown width tells whether the image or the placeholder
        // loaded.
        ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "m.png"));
        ImageIO.write(new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "p.png"));
        HttpServer server = TestSupport.serve(0, dir);
        // Registers Picasso's content provider so Picasso can get a context when the adapter uses
        // it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        WXApplication.hasLoadSplashActivity = true;
        // Opening a main page installs the engine's image adapter that load calls.
        Robolectric.buildActivity(WXMainActivity.class, new Intent().setData(Uri.fromFile(new File("stubs/sample/dist/index.js")))).setup();
        String file = Uri.fromFile(new File(dir, "m.png")).toString(), http = "//127.0.0.1:" + server.getAddress().getPort() + "/";
        LayoutParams size = new LayoutParams(100, 100);
        // Each result reads "[url ok]" from the listener followed by the shown width, here 5 for
        // m.png.
        assertEquals("[" + file + " true] 5", load(file, null, size, true));
        assertEquals("[" + http + "m.png true] 5", load(http + "m.png", null, size, true));
        // a placeholder whose hashCode (0x01e2764f) is no app resource id, so it can't key a view tag
        assertEquals("[" + http + "m.png true] 5", load(http + "m.png", "http://127.0.0.1:8080/pejzut.png", size, true));
        long picassos = picassos();
        // A missing image reports false while the 3 px placeholder is shown.
        assertEquals("[" + http + "none.png false] 3", load(http + "none.png", Uri.fromFile(new File(dir, "p.png")).toString(), size, true));
        // Counting dispatcher threads before and after shows the placeholder load started no new
        // Picasso.
        assertEquals(picassos, picassos()); // the placeholders share one Picasso
        // An empty URL calls no listener and clears the drawable, so width 0.
        assertEquals("[] 0", load("", null, size, false));
        // Without layout params, or with a MATCH_PARENT width, nothing is loaded or reported and
        // the 1 px bitmap stays.
        assertEquals("[] 1", load(file, null, null, false));
        assertEquals("[] 1", load(file, null, new LayoutParams(LayoutParams.MATCH_PARENT, 100), false));
        server.stop(0);
    }

    /** Plays the renderer: asks the engine's adapter for url into a view showing a 1 px image; gives what the listener heard and the shown width. */
    String load(String url, String placeHolder, LayoutParams params, boolean arrives) throws Exception {
        ImageView view = new ImageView(app);
        if (params != null) view.setLayoutParams(params);
        // Starting from a 1 px bitmap tells an untouched view (width 1) apart from a cleared one
        // (width 0).
        view.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        List<String> heard = new ArrayList<>();
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.placeHolder = placeHolder;
        strategy.setImageListener((u, v, ok, extra) -> heard.add(u + " " + ok));
        WXSDKManager.getInstance().getIWXImgLoaderAdapter().setImage(url, view, WXImageQuality.NORMAL, strategy);
        // One pass for posted work; when arrives is false the check stops here.
        shadowOf(Looper.getMainLooper()).idle();
        if (arrives) TestSupport.await(() -> { // Picasso's dispatcher batches results for 200 ms of the looper clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return !heard.isEmpty() && view.getDrawable() != null;
        });
        Bitmap shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        return heard + " " + (shown == null ? 0 : shown.getWidth());
    }

    static long picassos() {
        // Counts live threads named Picasso-Dispatcher, one for each Picasso started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void taobaoOauthViewHandsOnlyCode100ToTheHandler() throws Exception {
        File dir = Files.createTempDirectory("ali").toFile();
        // Three callback bodies, each served under its own numbered folder: an array, code 200
        // with data, and code 100 with data.
        String[] bodies = {"[{\"code\":100}]", "{\"code\":200,\"data\":{\"k\":\"b\"}}", "{\"code\":100,\"data\":{\"k\":\"a\"}}"};
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, i + "/ali/aliTopCallbackForGetAuthCode");
            f.getParentFile().mkdirs();
            Files.writeString(f.toPath(), bodies[i]);
        }
        HttpServer server = TestSupport.serve(0, dir);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        List<Object> got = new ArrayList<>();
        // The view adds a WebView filling the parent (-1 is MATCH_PARENT) that loads the authorize
        // URL; got collects what reaches the handler.
        TaobaoOauthView.add(activity, parent, "http://127.0.0.1/authorize", got::add);
        WebView web = (WebView) parent.getChildAt(0);
        assertEquals("-1 -1 http://127.0.0.1/authorize", web.getLayoutParams().width + " " + web.getLayoutParams().height + " " + shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // URLs other than the callback path are left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/other"));
        for (int i = 0; i < 3; i++) {
            // Callback URLs are taken over, and their bodies fetched on threads whose class name
            // starts with the view's class name; joining them makes each fetch end before the
            // next.
            assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + i + "/ali/aliTopCallbackForGetAuthCode?code=x"));
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().startsWith(TaobaoOauthView.class.getName())) t.join();
            }
        }
        // Only the data of the code 100 object reaches the handler; the array and the code 200
        // body are dropped.
        assertEquals("[{\"k\":\"a\"}]", got.toString());
        server.stop(0);
    }

    @Test
    public void wxUtilAsksTheSystem() {
        // Opening each of the three mini program types is only checked not to throw.
        for (int type = 1; type <= 3; type++) WXUtil.openMiniProgram(app, "gh_test", "pages/index", type);
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("other.app", "A");
        // isAppRunning is true only while a task's base activity belongs to this package and
        // privacy is agreed; withdrawing agreement makes it false.
        shadowOf(am).setTasks(List.of(task));
        PrivacyConfig.setAgreePrivacyDialog(true);
        boolean other = WXUtil.isAppRunning(app);
        task.baseActivity = new ComponentName(app, "A");
        boolean ours = WXUtil.isAppRunning(app);
        PrivacyConfig.setAgreePrivacyDialog(false);
        assertEquals("false true false", other + " " + ours + " " + WXUtil.isAppRunning(app));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        // isProcessRunning matches the uid of a running service: 4321 is found and 4322 is not.
        service.uid = 4321;
        shadowOf(am).setServices(List.of(service));
        assertTrue(WXUtil.isProcessRunning(app, 4321) && !WXUtil.isProcessRunning(app, 4322));
        assertEquals(app.getApplicationInfo().uid, WXUtil.getPackageUid(app, app.getPackageName()));
        // An unknown package gives -1 instead of throwing.
        assertEquals(-1, WXUtil.getPackageUid(app, "no.such.app"));
    }

    @Test
    public void doubleWaveViewDrawsTwoWavesInWaveColor() throws Exception {
        DoubleWaveView view = new DoubleWaveView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.peakValue, "10px").addAttribute(R.attr.waveColor, "#ff00ff00")
                .addAttribute(R.attr.waveHeight, "50px").addAttribute(R.attr.speedOne, "7").addAttribute(R.attr.speedTwo, "5").build());
        view.layout(0, 0, 200, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // 400 lines over a 200 px width are two vertical lines per column, both at x = i / 2,
        // running from the wave down to the 300 px bottom.
        assertEquals(400, drawn.getLinePaintHistoryCount());
        // The first column starts at 240 and 250; every start stays within the 10 px peak of 250,
        // which is 50 px above the bottom.
        assertEquals("240.0 250.0", drawn.getDrawnLine(0).startY + " " + drawn.getDrawnLine(1).startY);
        for (int i = 0; i < 400; i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            assertTrue(line.paint.getColor() == 0xff00ff00 && line.startX == i / 2 && line.stopY == 300 && Math.abs(line.startY - 250) <= 10.01);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoubleWaveView plain = new DoubleWaveView(activity); // no attributes: 30 dp peaks 100 dp up, moving 7 dp and 5 dp a frame
        activity.setContentView(plain);
        plain.layout(0, 0, 200, 300);
        // The snapshot lets the animation thread that appears during drawing be picked out by name
        // below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        canvas = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        plain.draw(canvas);
        plain.draw(canvas);
        drawn = shadowOf(canvas);
        // 200 is 100 above the 300 px bottom and 230 is 30 below it, the default peak and height
        // at density 1.
        assertEquals("230.0 200.0", drawn.getDrawnLine(0).startY + " " + drawn.getDrawnLine(1).startY);
        assertNotEquals(230.0, drawn.getDrawnLine(400).startY, 0.5);
        // The new thread from a "pool-" executor is the view's animation.
        Thread animation = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("pool-")).findFirst().get();
        ((ViewGroup) plain.getParent()).removeView(plain);
        animation.join(2000); // the view left its window: its animation thread ends
        assertFalse(animation.isAlive());
    }
}
