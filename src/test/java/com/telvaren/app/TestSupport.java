package com.telvaren.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.telvaren.app.privacy.PrivacyConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** What the host does around the app in the tests: a fresh process start, a local server, waiting on the looper. */
public class TestSupport {

    /** Clears the statics that outlive a test and runs Application.onCreate as a new process would. */
    public static WXApplication freshStart(boolean consentStored) {
        WXApplication.needPopPrivacy = false;
        WXApplication.hasLoadSplashActivity = false;
        WXApplication.inited1 = false;
        WXApplication.inited2 = false;
        PrivacyConfig.setAgreePrivacyDialog(false);
        WXApplication app = (WXApplication) RuntimeEnvironment.getApplication();
        if (consentStored) {
            new SharedPreferencesUtil(app).putValue("IS_YINGYONGBAO_FIRST_STATUS", "true");
        }
        app.onCreate();
        return app;
    }

    /** Serves the files below root on 127.0.0.1 at the given port (0: any free one). */
    public static HttpServer serve(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public interface Check {
        boolean done();
    }

    /** Runs the main looper until check holds, for work that other threads hand back to it. */
    public static boolean await(Check check) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
