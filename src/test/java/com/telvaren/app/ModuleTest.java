/*
 * Robolectric tests of the Weex modules that page JavaScript calls, each run against a root
 * WXMainActivity opened on a temporary one-word bundle file. module() builds a module by its
 * registered name and hands it the activity's private WXSDKInstance, so the module starts
 * activities and receives results through that page. Cb records each value a module sends back and
 * whether any was sent keep-alive. The camera test feeds picker results back through
 * receiveResult, the share test installs fake platform packages to change which apps are present,
 * and the signing test recomputes the expected MD5 from the salt in app.properties.
 */
package com.telvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvaren.app.commons.AbsWeexActivity;
import com.telvaren.app.commons.imagepicker.PicassoImageLoader;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.telvaren.app.extend.module.CameraModule;
import com.telvaren.app.extend.module.RenderModule;
import com.telvaren.app.extend.module.SecurityModule;
import com.telvaren.app.extend.module.ShareModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The page JavaScript's modules: camera, share, security, render, on the root main page. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<WXMainActivity> controller;
    private WXMainActivity main;
    private SharedPreferencesUtil prefs;

    /**
     * Collects every value a module passes back, in order; kept turns true once any value arrives
     * through invokeAndKeepAlive.
     */
    static class Cb implements JSCallback {
        final List<Object> got = new ArrayList<Object>();
        boolean kept;

        public void invoke(Object data) {
            got.add(data);
        }

        public void invokeAndKeepAlive(Object data) {
            kept = true;
            got.add(data);
        }
    }

    @Before
    public void openMainPage() throws Exception {
        prefs = new SharedPreferencesUtil(TestSupport.freshStart(true));
        // Set before WXMainActivity is built directly, without going through SplashActivity.
        WXApplication.hasLoadSplashActivity = true;
        File bundle = tmp.newFile("index.js");
        Files.write(bundle.toPath(), "page".getBytes());
        // A local file URI with is_root true opens the root main page without any server.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WXMainActivity.class)
                .setData(Uri.fromFile(bundle)).putExtra("is_root", true);
        controller = Robolectric.buildActivity(WXMainActivity.class, start).setup();
        main = controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends WXModule> T module(String name) throws Exception {
        // Instantiates the class registered under the name, then wires it by hand to the page's
        // instance, which the module reads through mWXSDKInstance.
        T m = (T) WXSDKEngine.getModuleClass(name).newInstance();
        Field f = AbsWeexActivity.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        m.mWXSDKInstance = (WXSDKInstance) f.get(main);
        return m;
    }

    private Intent pickerStarted() {
        // Each picker launch is consumed here, so the next call reads the launch after it.
        Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * The MIME decoder also accepts line breaks inside the Base64 text.
     */
    private static String decode(Object base64) {
        return new String(Base64.getMimeDecoder().decode((String) base64));
    }

    @Test
    public void cameraPicksTakesAndShowsPhotos() throws Exception {
        CameraModule camera = module("camera");
        Cb cb = new Cb();
        // With a limit of 2, the shared ImagePicker singleton is set up with that select limit and
        // a PicassoImageLoader before the grid is started.
        camera.selectPhoto3(300, 300, false, 2, cb);
        Intent picker = pickerStarted();
        ImagePicker p = ImagePicker.getInstance();
        assertEquals(2, p.getSelectLimit());
        assertTrue(p.getImageLoader() instanceof PicassoImageLoader);
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (String text : new String[]{"one", "two"}) {
            File f = tmp.newFile(text + ".jpg");
            Files.write(f.toPath(), text.getBytes());
            ImageItem item = new ImageItem();
            item.path = f.getPath();
            items.add(item);
        }
        // Two picked files come back with result code 1004: the reply carries both paths in files,
        // both contents as Base64 in base64arr, and the first of each as file and base64str.
        shadowOf(main).receiveResult(picker, 1004, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        Map<?, ?> got = (Map<?, ?>) cb.got.get(0);
        List<?> b64 = (List<?>) got.get("base64arr");
        assertEquals("success", got.get("result"));
        assertEquals(Arrays.asList(items.get(0).path, items.get(1).path), got.get("files"));
        assertEquals("one two", decode(b64.get(0)) + " " + decode(b64.get(1)));
        assertEquals(items.get(0).path, got.get("file"));
        assertEquals(b64.get(0), got.get("base64str"));
        Cb unread = new Cb();
        camera.selectPhoto3(300, 300, false, 2, unread);
        ImageItem gone = new ImageItem();
        // A picked file that cannot be read is dropped: result stays success, while files is empty
        // and file is null.
        gone.path = tmp.getRoot() + "/gone.jpg"; // picked, but no file to read
        shadowOf(main).receiveResult(pickerStarted(), 1004, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<ImageItem>(Arrays.asList(gone))));
        Map<?, ?> none = (Map<?, ?>) unread.got.get(0);
        assertEquals("success [] null", none.get("result") + " " + none.get("files") + " " + none.get("file"));

        // selectPhoto with 0 starts the picker without the take-photo extra and sets cropping with
        // a 480 by 480 focus and a single image.
        camera.selectPhoto(0, new Cb());
        assertFalse(pickerStarted().getBooleanExtra(ImageGridActivity.EXTRA_TAKE, false));
        assertTrue(p.isCrop() && p.getFocusWidth() == 480 && p.getFocusHeight() == 480 && p.getSelectLimit() == 1);

        Cb taken = new Cb();
        // takePhoto2 passes its width and height to the picker's focus and asks for the camera; an
        // empty result intent gives the single reply result=cancel.
        camera.takePhoto2(640, 480, taken);
        picker = pickerStarted();
        assertTrue(picker.getBooleanExtra(ImageGridActivity.EXTRA_TAKE, false));
        assertTrue(p.getFocusWidth() == 640 && p.getFocusHeight() == 480);
        shadowOf(main).receiveResult(picker, 1004, new Intent());
        assertEquals("[{result=cancel}]", taken.got.toString());

        // Index 1 of two paths opens the viewer, whose position label reads 2/2, counting from
        // one.
        camera.showBigPicList(new ArrayList<String>(Arrays.asList(items.get(0).path, items.get(1).path)), 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        PictureViewerActivity pv = Robolectric.buildActivity(PictureViewerActivity.class, viewer).setup().get();
        assertEquals("2/2", ((TextView) pv.findViewById(R.id.tv_position)).getText().toString());
    }

    /**
     * which chooses the share kind: 0 a link, 1 an image, anything else a mini program.
     */
    private Cb share(ShareModule share, int which, String platform) {
        Cb cb = new Cb();
        if (which == 0) {
            share.shareLink(platform, "http://x/u", "http://x/t.png", "T", "D", cb);
        } else if (which == 1) {
            share.shareImage(platform, "http://x/t.png", "http://x/i.png", "see", cb);
        } else {
            share.shareMiniProgramToPlatformType(platform, "T", "D", "http://x/t.png", "http://x/m", "gh_1", "p", cb);
        }
        return cb;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    /**
     * Skips started activities up to the next SEND intent, and returns null when none is left.
     */
    private Intent nextSend() {
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null && !Intent.ACTION_SEND.equals(i.getAction())) {
        }
        return i;
    }

    /** Signs in on the platform's app, which answers with the given result. */
    private Map<?, ?> signIn(ShareModule share, String platform, int resultCode, Intent back) {
        // Login replies only after the platform app's result comes back; the activity it starts
        // must target that platform's package.
        Cb login = new Cb();
        share.snsLogin(platform, login);
        assertTrue(login.got.isEmpty());
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PLATFORM_APPS.get(platform), asked.getPackage());
        shadowOf(main).receiveResult(asked, resultCode, back);
        assertEquals(1, login.got.size());
        return (Map<?, ?>) login.got.get(0);
    }

    /**
     * Packages that the sign-in intents are expected to target, keyed by platform name.
     */
    private static final Map<String, String> PLATFORM_APPS =
            Map.of("QQ", "com.tencent.mobileqq", "SINA_WEIBO", "com.sina.weibo", "WEIXIN", "com.tencent.mm");

    @Test
    public void shareAndSignInFollowTheInstalledApps() throws Exception {
        ShareModule share = module("share");
        // With no platform app installed, each of the three share kinds replies failed, WXShare
        // stays false and nothing is sent; a QQ login fails at once with a non-empty message.
        for (int which = 0; which < 3; which++) {
            assertEquals("[failed]", share(share, which, "WEIXIN_PYQ").got.toString());
            assertFalse((Boolean) prefs.getValue("WXShare", true));
        }
        assertNull(nextSend());
        Cb login = new Cb();
        share.snsLogin("QQ", login);
        Map<?, ?> failed = (Map<?, ?>) login.got.get(0);
        assertTrue("failed".equals(failed.get("result")) && !((String) failed.get("message")).isEmpty());

        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        // Once com.tencent.mm and com.tencent.mobileqq are installed, a WEIXIN_PYQ link goes to
        // com.tencent.mm and sets WXShare true; an unknown platform also lands there, and QZONE
        // goes to com.tencent.mobileqq.
        assertEquals("[success]", share(share, 0, "WEIXIN_PYQ").got.toString());
        assertTrue((Boolean) prefs.getValue("WXShare", false));
        Intent sent = nextSend();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://x/u"));
        assertEquals("T D", sent.getStringExtra(Intent.EXTRA_TITLE) + " " + sent.getStringExtra("description"));
        assertEquals("[success]", share(share, 0, "NOSUCH").got.toString());
        assertEquals("com.tencent.mm", nextSend().getPackage());
        assertEquals("[success]", share(share, 0, "QZONE").got.toString());
        assertEquals("com.tencent.mobileqq", nextSend().getPackage());
        assertEquals("[success]", share(share, 1, "WEIXIN").got.toString());
        // The image share text is the description, then a newline, then the image URL.
        assertEquals("see\nhttp://x/i.png", nextSend().getStringExtra(Intent.EXTRA_TEXT));
        Cb last = share(share, 2, "WEIXIN");
        sent = nextSend();
        assertEquals("[success]", last.got.toString());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://x/m") && "T".equals(sent.getStringExtra(Intent.EXTRA_TITLE)));
        // A QQ login returns its extras as data; a Weibo login returns uid and repeats it as
        // unionid; WEIXIN with only a name, and any cancelled result, reply result=cancel.
        Map<?, ?> in = signIn(share, "QQ", Activity.RESULT_OK, new Intent().putExtra("uid", "u1").putExtra("name", "N"));
        assertEquals("success", in.get("result"));
        assertEquals(Map.of("uid", "u1", "name", "N"), in.get("data"));
        install("com.sina.weibo");
        in = signIn(share, "SINA_WEIBO", Activity.RESULT_OK, new Intent().putExtra("uid", "w1"));
        assertEquals(Map.of("uid", "w1", "unionid", "w1"), in.get("data"));
        assertEquals("{result=cancel}", signIn(share, "WEIXIN", Activity.RESULT_OK, new Intent().putExtra("name", "N")).toString());
        assertEquals("{result=cancel}", signIn(share, "QQ", Activity.RESULT_CANCELED, null).toString());

        // Pausing and resuming the page, then advancing 250 ms, gives the mini-program callback a
        // second, keep-alive success and resets WXShare to false.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(last.kept && last.got.size() == 2 && "success".equals(last.got.get(1)));
        assertFalse((Boolean) prefs.getValue("WXShare", true));
    }

    @Test
    public void signIsTheMd5OfTheSortedParamsAndTheSalt() throws Exception {
        // Parameters are inserted as b then a, so a match proves that sign() sorts them to a=1&b=2
        // before appending the salt; the result is lower-case hex padded to 32 digits.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        Properties props = new Properties();
        // The salt is read from the source assets path, so the test depends on the working
        // directory holding src/main/assets.
        props.load(new FileInputStream("src/main/assets/app.properties"));
        String salt = new String(Base64.getDecoder().decode(props.getProperty("salt")));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("a=1&b=2" + salt).getBytes("UTF-8"));
        String got = ((SecurityModule) module("security")).sign(params, null);
        assertEquals(String.format("%032x", new BigInteger(1, md5)), got);
    }

    @Test
    public void renderPerformClickLogs() throws Exception {
        ((RenderModule) module("render")).performClick();
        // performClick logs one entry whose tag and message are both "Render".
        assertEquals("Render", ShadowLog.getLogsForTag("Render").get(0).msg);
    }
}
