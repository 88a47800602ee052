/*
 * Gives Robolectric tests a common setup. Before each test it resets static fields by reflection
 * so singletons start fresh. Tests then launch AppActivity, may start a local HTTP server whose
 * requests are recorded, and poll the main looper until expected scripts, AppLog events or dialogs
 * appear. server and requests belong to one test, and the server is stopped after each test.
 */
package com.velvatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.velvatro.helper.PlatformHelper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Supplier;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as Android does, clears the process-wide state that a real process would
 * start without, and plays the parts of the other apps and servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpServer server;
    /**
     * A copy-on-write list, because the server's handler thread appends while the test thread
     * reads.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        ShadowLog.clear();
        // Cleared so the SDK initialises again on the next launch instead of keeping state from an
        // earlier test in the same JVM.
        setStatic("com.velvatro.sdkManager.RGSDKManager", "hasSDKInited", false);
        for (String singleton : new String[]{"com.velvatro.helper.PlatformHelper", "com.velvatro.helper.PushHelper",
                "com.velvatro.helper.SmsAutoHelper", "com.velvatro.helper.PayHelper", "com.velvatro.helper.StatisticsHelper",
                "com.velvatro.ap.worldbattle.qqapi.QQApiUtil", "com.velvatro.ap.worldbattle.douyin.DouYinApiUtil"}) {
            // Nulling each _instance makes the next getInstance build a new helper bound to the
            // new activity.
            setStatic(singleton, "_instance", null);
        }
        setStatic("com.velvatro.ap.worldbattle.qqapi.QQApiUtil", "mTencent", null);
        setStatic("com.velvatro.helper.StatisticsHelper", "OAID", "");
        setStatic("com.bytedance.applog.AppLog", "sStarted", false);
        // FileProvider's cached path strategies are replaced with an empty map so they are rebuilt
        // for the new test's context.
        setStatic("androidx.core.content.FileProvider", "sCache", new HashMap<>());
    }

    @After
    public void stopServer() {
        // Only tests that called serve have a server. The zero delay stops it at once, even if
        // exchanges are open.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Works on private static fields through setAccessible. It fails with an exception if the
     * class or field name no longer exists.
     */
    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected AppActivity launch() {
        // setup() drives create, start, postCreate, resume and visible, so every lifecycle hook
        // has run before the test continues.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** A server on this machine: each request's method, path and body go to requests. */
    protected String serve(int status, String contentType, Function<String, byte[]> reply) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before the reply is computed, so reply can depend on it.
            // Each record looks like "POST /pingppCharge {...}".
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] bytes = reply.apply(body);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // The exact byte count is sent as the content length, so clients read exactly the
            // reply.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The url ends in "/", so callers append a path such as "pingppCharge".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts the game's JavaScript was given. */
    protected static List<String> js() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    /** The events AppLog recorded. */
    protected static List<String> appLogEvents() {
        List<String> events = new ArrayList<>();
        for (String msg : logs("AppLog")) {
            if (msg.startsWith("event ")) {
                // Six characters are cut to drop the "event " prefix, leaving for example
                // "purchase {...}".
                events.add(msg.substring(6));
            }
        }
        return events;
    }

    /** Runs the UI thread until found gives something, and returns it. */
    protected static <T> T await(Supplier<T> found) throws InterruptedException {
        // Polls up to 300 times with 50 ms sleeps, about 15 seconds, idling the main looper each
        // round so posted runnables and toasts run between checks.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = found.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        // The failure message lists every script seen, to show what did arrive.
        throw new AssertionError("timed out; scripts so far: " + js());
    }

    /** Waits for a script containing text to reach the game, and returns it. */
    protected static String awaitJs(String text) throws InterruptedException {
        return await(() -> js().stream().filter(script -> script.contains(text)).findFirst().orElse(null));
    }

    /** Puts a WeChat in PlatformHelper.api that keeps what is sent and answers intents with answer. */
    protected static List<BaseReq> fakeWeChat(BaseResp answer) {
        List<BaseReq> sent = new ArrayList<>();
        PlatformHelper.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // The lambda routes calls by method name. handleIntent answers synchronously
                    // by calling onResp on the handler passed as the second argument.
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    } else if (method.getName().equals("handleIntent")) {
                        ((IWXAPIEventHandler) args[1]).onResp(answer);
                    }
                    // Boolean methods report success; every other method returns null.
                    return method.getReturnType() == boolean.class ? true : null;
                });
        return sent;
    }

    /** Waits for a dialog to show, and returns it. */
    protected static AlertDialog awaitDialog() throws InterruptedException {
        return await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // isShowing is checked so that a dialog already dismissed earlier in the test is not
            // returned.
            return dialog != null && dialog.isShowing() ? dialog : null;
        });
    }
}
