package com.telvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvaren.app.commons.util.SharedPreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The start: launcher, privacy prompt, main page on app_config.xml's launch URL (served from stubs/sample). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static HttpServer server;

    @BeforeClass
    public static void serveSamplePage() throws Exception {
        server = TestSupport.serve(8080, new File("stubs/sample"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void agreeLeadsToTheMainPageOnTheLaunchUrl() throws Exception {
        WXApplication app = TestSupport.freshStart(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(WXApplication.inited1);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("true", new SharedPreferencesUtil(app).getValue("IS_YINGYONGBAO_FIRST_STATUS", ""));
        assertTrue(WXApplication.inited1 && WXApplication.inited2);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WXMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/dist/index.js", next.getDataString());
        assertTrue(next.getBooleanExtra("is_root", false));
        assertTrue(splash.isFinishing());

        final WXMainActivity main = Robolectric.buildActivity(WXMainActivity.class, next).setup().get();
        final ViewGroup container = main.findViewById(R.id.container);
        assertTrue(TestSupport.await(new TestSupport.Check() {
            @Override
            public boolean done() {
                return container.getChildCount() == 1;
            }
        }));
        String shown = ((TextView) container.getChildAt(0)).getText().toString();
        System.out.println("The main page shows:\n" + shown);
        assertTrue(shown.contains("Telvaren sample page"));
    }
}
