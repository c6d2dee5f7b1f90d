/*
 * Robolectric tests of how AppConfig picks its URLs and of the two environment labels on the main
 * page. The first test swaps AppConfig's static sPreferences for an empty AppPreferences by
 * reflection. It then reads the launch, core-service and service URLs before init, after init, and
 * after each change to the stored "env" preference, calling AppConfig.init again after every
 * change before reading. The second test stores env and apiEnvName, starts the splash and main
 * activities, finds both labels by id and drives their click and long-click dialogs. It reads each
 * dialog back through shown() and the queued AppConfig tasks through posted().
 */
package com.telvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvaren.app.commons.util.AppConfig;
import com.telvaren.app.commons.util.AppConfigXmlParser;
import com.telvaren.app.commons.util.AppPreferences;
import com.telvaren.app.commons.util.CommonUtils;
import com.telvaren.app.commons.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** app_config.xml and env override; env labels and selectors (the branch list served on 127.0.0.1:8080 or not). */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * The three URLs joined as urls() builds them, all on the local server at port 8080; expected
     * after init with the stored config and again once env is back to qa.
     */
    static final String XML = "http://127.0.0.1:8080/dist/index.js http://127.0.0.1:8080/dist/core-service.js http://127.0.0.1:8080/app";

    @Test
    public void configFromXmlThenStoredEnv() throws Exception {
        WXApplication app = (WXApplication) RuntimeEnvironment.getApplication();
        // A fresh AppPreferences makes the first assertion see AppConfig's values before any
        // config is read, whatever an earlier test in the same process left in the static field.
        Field prefs = AppConfig.class.getDeclaredField("sPreferences");
        prefs.setAccessible(true);
        prefs.set(null, new AppPreferences());
        assertEquals("http://127.0.0.1:8080/dist/index.js http://127.0.0.1:8080/dist/core-service.js https://dev-www.shop.example/app", urls());
        AppConfig.init(app);
        assertEquals(XML, urls());
        AppConfigXmlParser parser = new AppConfigXmlParser();
        parser.parse(app);
        // The default passed is true, so the assertion passes only if the parsed config really
        // holds launch_locally as false.
        assertFalse(parser.getPreferences().getBoolean("launch_locally", true));
        // With env set to this label, init moves the launch and core-service URLs to the test host
        // while the service URL keeps its value.
        CommonUtils.setSharedPreference(app, "env", "现网测试");
        AppConfig.init(app);
        assertEquals("https://app-api-v2-test.shop.example/dist/index.js https://app-api-v2-test.shop.example/dist/core-service.js https://dev-www.shop.example/app", urls());
        CommonUtils.setSharedPreference(app, "env", "qa");
        AppConfig.init(app);
        assertEquals(XML, urls());
    }

    /**
     * Joins the three URLs with single spaces so that one assertion compares all of them.
     */
    static String urls() {
        return AppConfig.getLaunchUrl() + " " + AppConfig.getCoreServiceUrl() + " " + AppConfig.getServiceUrl();
    }

    @Test
    public void envLabelsOpenTheSelectors() throws Exception {
        // The branch file lists two names; it is served only later, so the API selector can be
        // seen both without and with it.
        File dir = Files.createTempDirectory("branches").toFile();
        Files.writeString(new File(dir, "brunches.json").toPath(), "[{\"name\":\"a\"},{\"name\":\"feature-x\"}]");
        WXApplication app = (WXApplication) RuntimeEnvironment.getApplication();
        CommonUtils.setSharedPreference(app, "env", "qa");
        CommonUtils.setSharedPreference(app, "apiEnvName", "test-feature-x");
        // Starts the app with consent already stored, so the splash goes straight on to the main
        // activity.
        TestSupport.freshStart(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WXMainActivity main = Robolectric.buildActivity(WXMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs the pending main-looper work so that the labels are on screen before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> labels = new ArrayList<>();
        // Keeps every window-manager view with id show_context in the order they were added; the
        // first is taken as the env label, the second as the API label.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (v.getId() == R.id.show_context) labels.add((TextView) v);
        }
        TextView env = labels.get(0), api = labels.get(1);
        // The API label is cut to ten characters: "test-feature-x" shows as "test-featu".
        assertEquals("qa test-featu", env.getText() + " " + api.getText());

        env.performLongClick();
        // Format of shown(): title, colon, checked position, then each item. A long click on the
        // env label opens the network list with item 0 checked.
        assertEquals("模拟网络状态:0,NO,WIFI,MOBLIE", shown());
        shadowOf(latest()).clickOnItem(2);
        // Picking item 2 stores 2 under NETWORK.
        assertEquals(2, new SharedPreferencesUtil(app).getValue("NETWORK", 0));

        // Without the server, the API list holds only its four fixed entries and item 0 is
        // checked.
        tap(api);
        assertEquals("选择Api接口:0,production,ptest,133,devA", shown());
        HttpServer server = TestSupport.serve(8080, dir);
        tap(api);
        // After the branch file is served, the two names become test-a and test-feature-x, and the
        // stored test-feature-x, now at position 5, is checked.
        assertEquals("选择Api接口:5,production,ptest,133,devA,test-a,test-feature-x", shown());
        // Picking test-a stores "test" as apiEnvName and "a" as the API param, and switches the
        // env URL to the dev API host.
        shadowOf(latest()).clickOnItem(4);
        assertEquals("test https://dev-app-api-v2.shop.example a", CommonUtils.getSharedPreference(app, "apiEnvName", "")
                + " " + AppConfig.getApiEnvUrl(app) + " " + AppConfig.getApiEnvParam(app));
        // The pick leaves two AppConfig tasks queued, 300 and 500 ms ahead, and neither has run.
        assertEquals("[300, 500]", posted().toString());

        env.performClick();
        // A short click on the env label opens the code-source list; picking item 0 stores that
        // label as env.
        assertEquals("选择代码源:0,现网正式,现网测试,133,devA,cp", shown());
        shadowOf(latest()).clickOnItem(0);
        assertEquals("现网正式", CommonUtils.getSharedPreference(app, "env", ""));
        // The env pick queues a third task, 50 ms ahead; because the queue is ordered by due time,
        // it comes before the earlier two.
        assertEquals("[50, 300, 500]", posted().toString());
        server.stop(0);
    }

    /**
     * Clicks a label and waits until a different dialog becomes the latest one, so a list that
     * opens only after background work is still caught.
     */
    static void tap(View label) throws InterruptedException {
        AlertDialog before = latest();
        label.performClick();
        TestSupport.await(() -> latest() != before);
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String shown() {
        ListView list = latest().getListView();
        // getCheckedItemPosition gives the selected index, or -1 when nothing in the list is
        // checked.
        StringBuilder s = new StringBuilder(shadowOf(latest()).getTitle() + ":" + list.getCheckedItemPosition());
        for (int i = 0; i < list.getCount(); i++) s.append(",").append(list.getItemAtPosition(i));
        return s.toString();
    }

    /** Delays of the main looper's pending AppConfig tasks (dismiss, exit); none is run. */
    static List<Long> posted() throws Exception {
        List<Long> delays = new ArrayList<>();
        // Walks the main queue's private linked list, from its mMessages head along each message's
        // next field, without running or removing anything.
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // A prefix match on AppConfig's class name also keeps callbacks whose class is nested
            // in AppConfig, such as AppConfig$1.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(AppConfig.class.getName())) {
                // Time left until each task is due; with the clock not advanced since posting,
                // this equals the posted delay, e.g. 300.
                delays.add(m.getWhen() - SystemClock.uptimeMillis());
            }
        }
        return delays;
    }
}
