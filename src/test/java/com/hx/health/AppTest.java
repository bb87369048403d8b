package com.hx.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.health.application.HxHealthApp;
import com.hx.health.mode.InterfaceMode;
import com.hx.health.okhttp.callback.StringLoginCallback;
import com.hx.health.server.StandInServer;
import com.hx.health.utils.MMKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's job tests: the app (HxHealthApp, from the manifest) talks to a stand-in server
 * started on a free port of this machine, to which the hx.server setting points every request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("hx.server", server.url());
        freshProcess();
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next, where Android would start
     * a new process: they are set back to what a fresh start has (no EventBus subscribers from
     * screens of earlier tests, no upload credentials or partner cookie of an earlier server).
     */
    private static void freshProcess() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.hx.health.mode.UpLoadFileAliyunModel.AccessKeyId = "";
        com.hx.health.mode.AppModel.ralrabex_cookie = "";
        com.hx.health.mode.AppModel.zaokcal = "";
        com.hx.health.mode.AppModel.zhongkcal = "";
        com.hx.health.mode.AppModel.wankcal = "";
        com.hx.health.mode.AppModel.totalkcal = "";
    }

    @After
    public void stopServer() {
        System.clearProperty("hx.server");
        server.stop();
    }

    /** Registers (first time) or logs in this number through the app's own requests, as PhoneCodeActivity does. */
    protected void signIn(String mobile) {
        InterfaceMode mode = new InterfaceMode(null);
        final String[] got = new String[1];
        mode.mobileCode(mobile, new com.hx.health.okhttp.callback.StringCallback() {
            @Override
            protected void onSuccess(String resultMsg) {
                got[0] = "sent";
            }
        });
        waitUntil(() -> got[0] != null);
        got[0] = null;
        StringLoginCallback login = new StringLoginCallback() {
            @Override
            public void onData(int code, String msg) {
                got[0] = code + ":" + msg;
            }
        };
        mode.verifLogin(mobile, server.codeFor(mobile), login);
        waitUntil(() -> got[0] != null);
        if (got[0].startsWith("2")) {
            got[0] = null;
            mode.register(mobile, server.codeFor(mobile), login);
            waitUntil(() -> got[0] != null);
        }
        MMKUtils.putString(MMKUtils.account, mobile);
        MMKUtils.putString(MMKUtils.AGREEWITH, "YES");
        MMKUtils.putBoolean(MMKUtils.ISGUIDE, true);
    }

    /** Runs the main looper until the condition holds: answers come from OkHttp's threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity the app started last from this one, launched. */
    protected static Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(HxHealthApp.getAppContext() == null ? from.getApplication()
                    : (android.app.Application) HxHealthApp.getAppContext()).getNextStartedActivity();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts an activity from this one (answers arrive on OkHttp's threads), then launches it. */
    protected static Activity nextStarted(Activity from) {
        waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Sends one request through the app's InterfaceMode and waits: the answer's body text, or "fault:" and its fault text. */
    protected static String ask(java.util.function.BiConsumer<InterfaceMode, com.hx.health.okhttp.callback.StringErrorCallback> request) {
        final String[] got = new String[1];
        request.accept(new InterfaceMode(null), new com.hx.health.okhttp.callback.StringErrorCallback() {
            @Override
            protected void onSuccess(String result) {
                got[0] = result;
            }

            @Override
            protected void onFailed(String error) {
                got[0] = "fault:" + error;
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    /** The text of the last toast shown. */
    protected static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
