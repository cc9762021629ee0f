package com.lanlafen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.jiuli.library.utils.okhttp.request.OkHttpRequest;
import com.lanlafen.android.ui.pickerframework.picker.OptionPicker;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a new backend replacement, reached through exb.server, and a location setting in 天河区. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    /** The bottom picker dialog shown last: its bar, line and wheels. */
    protected static ViewGroup picker() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Picks the wheel row (or keeps the preselected one: -1) of the picker dialog shown last and confirms it. */
    protected static void pick(int index) {
        ViewGroup root = picker();
        if (index >= 0) {
            ((OptionPicker.WheelView) ((ViewGroup) root.getChildAt(2)).getChildAt(0)).setSelectedIndex(index);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startServer() {
        if (Boolean.getBoolean("exb.log")) {
            ShadowLog.stream = System.out;
        }
        server = StubServer.start(0);
        System.setProperty("exb.server", "http://127.0.0.1:" + server.getPort());
        System.setProperty("exb.location", "23.124666,113.3612");
    }

    @After
    public void stopServer() {
        // answers still in flight would reach the next test's screens through the shared main looper
        long end = System.currentTimeMillis() + 5000;
        while (inFlight() > 0 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        server.stop();
    }

    /** Requests of the app's HTTP client that have not been answered yet. */
    protected static int inFlight() {
        try {
            Field client = OkHttpRequest.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds: HTTP answers come from OkHttp's threads. */
    protected void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                // time passes on the main looper too: layout frames and delayed posts run
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected <A extends Activity> A start(Class<A> c, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(c, intent).setup();
        settle();
        return controller.get();
    }

    /** Waits for the requests a screen sent on opening and delivers their answers, so taps see what they fetched. */
    protected void settle() {
        until(() -> inFlight() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, built and set up. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        try {
            // an intent without a component goes to the activity the manifest's filters resolve it to
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : from.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity next = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            settle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in through the app's own phone login screen with the code the server made; answers the screen. */
    protected Activity signIn(String phone) {
        com.lanlafen.android.activity.LoginPhoneActivity login = start(com.lanlafen.android.activity.LoginPhoneActivity.class, null);
        ((android.widget.EditText) login.findViewById(R.id.phoneEt)).setText(phone);
        login.findViewById(R.id.sendCodeButton).performClick();
        until(() -> server.smsCode(phone) != null);
        ((android.widget.EditText) login.findViewById(R.id.codeEt)).setText(server.smsCode(phone));
        login.findViewById(R.id.loginButton).performClick();
        until(() -> com.lanlafen.android.comm.Global.currentAccountModel != null);
        return login;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
