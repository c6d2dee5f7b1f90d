/*
 * Robolectric tests of the app start: the privacy prompt on SplashActivity, what agreeing or
 * refusing leaves behind, a start with consent already stored, the install of a pending bundle
 * update and the background exit timer. A local HTTP server on port 8080 serves stubs/sample for
 * the whole class, so the main page can load its launch URL. Each test begins with
 * TestSupport.freshStart, passing false for no stored consent and true for consent already given.
 * Effects are watched through SharedPreferencesUtil values, local broadcasts collected by
 * receive(), WXApplication's static flags and private fields read by reflection.
 */
package com.telvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.mobstat.StatService;
import com.sun.net.httpserver.HttpServer;
import com.telvaren.app.commons.util.BaseTaskSwitch;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.umeng.commonsdk.UMConfigure;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: launcher, privacy prompt, main page on app_config.xml's launch URL (served from stubs/sample). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static HttpServer server;

    @BeforeClass
    public static void serveSamplePage() throws Exception {
        // Started once for the class and stopped in stopServer, so every test in the class can
        // reach the launch URL.
        server = TestSupport.serve(8080, new File("stubs/sample"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void agreeLeadsToTheMainPageOnTheLaunchUrl() throws Exception {
        final WXApplication app = TestSupport.freshStart(false);
        // With UPDATE_STATUS set, sending the main page to the background is expected to post
        // WXApplication's exit runnable at the end of this test.
        new SharedPreferencesUtil(app).putValue("UPDATE_STATUS", true);
        ActivityController<SplashActivity> splashScreen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashScreen.get();
        // Nothing is initialised while the prompt is still open.
        assertFalse(WXApplication.inited1);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing posts further work; idling the main looper runs it before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // Agreeing stores the string "true" under this key; the refusal test expects it to stay
        // empty.
        assertEquals("true", new SharedPreferencesUtil(app).getValue("IS_YINGYONGBAO_FIRST_STATUS", ""));
        assertTrue(WXApplication.inited1 && WXApplication.inited2);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WXMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/dist/index.js", next.getDataString());
        assertTrue(next.getBooleanExtra("is_root", false));
        assertTrue(splash.isFinishing());
        // Waits until a BaseTaskSwitch is among the app's lifecycle callbacks, so that the
        // foreground and background changes below are reported as TASKSTATUS broadcasts.
        assertTrue(TestSupport.await(() -> registeredTaskSwitch(app)));
        List<Intent> status = receive("com.telvaren.app.TASKSTATUS_BROADCAST");

        // The main activity is built from the very intent the splash started, so it gets the
        // launch URL and is_root; only then is the splash torn down.
        ActivityController<WXMainActivity> mainScreen = Robolectric.buildActivity(WXMainActivity.class, next).setup();
        splashScreen.pause().stop().destroy();
        final WXMainActivity main = mainScreen.get();
        final ViewGroup container = main.findViewById(R.id.container);
        // Polls until the container holds exactly one child, the rendered page, which is then read
        // as a TextView.
        assertTrue(TestSupport.await(new TestSupport.Check() {
            @Override
            public boolean done() {
                return container.getChildCount() == 1;
            }
        }));
        String shown = ((TextView) container.getChildAt(0)).getText().toString();
        System.out.println("The main page shows:\n" + shown);
        assertTrue(shown.contains("Telvaren sample page"));
        // Coming to the foreground gives exactly one status broadcast, with TASK_STATUS true, and
        // no exit is queued yet.
        assertEquals(1, status.size());
        assertTrue(status.get(0).getBooleanExtra("TASK_STATUS", false));
        assertFalse(exitPosted());

        // Stopping the only started activity sends the app to the background: a second broadcast,
        // with TASK_STATUS false, and the exit runnable posted on WXApplication's handler.
        mainScreen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(status.get(1).getBooleanExtra("TASK_STATUS", true));
        assertTrue(exitPosted());
    }

    /**
     * Reads WXApplication's private static handler and exit runnable and asks the handler whether
     * that runnable is queued.
     */
    private static boolean exitPosted() throws ReflectiveOperationException {
        Field handler = WXApplication.class.getDeclaredField("myHandler"), exit = WXApplication.class.getDeclaredField("myRunnable");
        handler.setAccessible(true);
        exit.setAccessible(true);
        return ((android.os.Handler) handler.get(null)).hasCallbacks((Runnable) exit.get(null));
    }

    @Test
    public void disagreeClosesTheAppWithNothingStoredOrStarted() throws Exception {
        // Statistics are unauthorised before consent; refusing finishes the splash without storing
        // the consent flag, initialising anything or starting another activity.
        WXApplication app = TestSupport.freshStart(false);
        assertFalse(statisticsAuthorised());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertEquals("", new SharedPreferencesUtil(app).getValue("IS_YINGYONGBAO_FIRST_STATUS", ""));
        assertFalse(WXApplication.inited1 || WXApplication.inited2 || statisticsAuthorised());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedConsentInitialisesAtStartAndSkipsThePrompt() throws Exception {
        // With consent stored, freshStart alone sets both init flags, authorises statistics and
        // creates notification channels "3" and "2"; the UMConfigure init status is polled, as it
        // may turn true later.
        WXApplication app = TestSupport.freshStart(true);
        assertTrue(WXApplication.inited1 && WXApplication.inited2 && statisticsAuthorised());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(notifications.getNotificationChannel("3") != null && notifications.getNotificationChannel("2") != null);
        assertTrue(TestSupport.await(UMConfigure::getInitStatus));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No prompt is shown and the splash goes straight on to the main activity.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(WXMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingUpdateIsInstalledAtStartOnlyWhenTempDistExists() throws Exception {
        Application context = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(context);
        prefs.putValue("UPDATE_STATUS", true);
        prefs.putValue("UPDATE_MD5", "md5-of-new-bundle");
        File weex = new File(context.getFilesDir(), "weex");
        File installed = new File(weex, "dist/index.js");
        installed.getParentFile().mkdirs();
        Files.write(installed.toPath(), "old".getBytes());
        // First start: UPDATE_STATUS is true and index.js is installed, but there is no temp/dist,
        // so the flag and the installed file stay as they were.
        TestSupport.freshStart(true);
        assertEquals(true, prefs.getValue("UPDATE_STATUS", false));
        assertTrue(installed.isFile());

        File temp = new File(weex, "temp/dist");
        temp.mkdirs();
        Files.write(new File(temp, "index.js").toPath(), "new".getBytes());
        Files.write(new File(temp, "detail.js").toPath(), "new".getBytes());
        List<Intent> updates = receive("com.telvaren.app.android.intent.BROADCAST_JS_UPDATA");
        // Second start with two files in temp/dist: they replace dist, temp/dist is removed,
        // UPDATE_MD5 is written to weex-resource-version.txt and UPDATE_STATUS turns false.
        TestSupport.freshStart(true);

        assertEquals(false, prefs.getValue("UPDATE_STATUS", true));
        assertTrue("new".equals(new String(Files.readAllBytes(installed.toPath()))) && new File(weex, "dist/detail.js").isFile() && !temp.exists());
        assertEquals("md5-of-new-bundle", new String(Files.readAllBytes(new File(weex, "weex-resource-version.txt").toPath())));
        // The update broadcast is delayed: none has arrived after 7900 ms and one has by 8100 ms.
        ShadowLooper.idleMainLooper(7900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, updates.size());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, updates.size());
    }

    @Test
    public void backgroundWithAPendingUpdatePostsTheExitAndForegroundCancelsIt() throws Exception {
        final WXApplication app = TestSupport.freshStart(true);
        new SharedPreferencesUtil(app).putValue("UPDATE_STATUS", true);
        assertTrue(TestSupport.await(() -> registeredTaskSwitch(app)));
        List<Intent> status = receive("com.telvaren.app.TASKSTATUS_BROADCAST");
        List<Intent> errors = receive("com.telvaren.app.JS_ERROR_BROADCAST");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create().start();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        screen.stop();
        looper.idle();

        assertTrue(status.get(0).getBooleanExtra("TASK_STATUS", false));
        assertFalse(status.get(1).getBooleanExtra("TASK_STATUS", true));
        assertEquals(1, errors.size());
        // The next main-looper task is due 60000 ms after the stop.
        assertEquals(60000, looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());

        screen.start();
        looper.idle();
        assertTrue(status.get(2).getBooleanExtra("TASK_STATUS", false));
        // Duration.ZERO from getNextScheduledTaskTime means that no task is left scheduled on the
        // main looper.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    /**
     * Registers a local receiver for one action and returns the list it fills; the list keeps
     * growing as broadcasts arrive, so tests index it after idling.
     */
    private static List<Intent> receive(String action) {
        final List<Intent> received = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /**
     * Reads Application's private list of lifecycle callbacks, looking for any BaseTaskSwitch
     * among them.
     */
    private static boolean registeredTaskSwitch(Application app) {
        try {
            Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            field.setAccessible(true);
            for (Object callback : ((List<?>) field.get(app)).toArray()) {
                if (callback instanceof BaseTaskSwitch) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the method can be polled as a plain
            // boolean check.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads StatService's private static authorized flag directly, as there is nothing else to
     * query it by.
     */
    private static boolean statisticsAuthorised() throws ReflectiveOperationException {
        Field field = StatService.class.getDeclaredField("authorized");
        field.setAccessible(true);
        return field.getBoolean(null);
    }
}
