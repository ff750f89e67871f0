package com.norterix.fruitsEStore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.util.UserStatus;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.ShopServer;

/**
 * Shared by the screen tests and the start: one stand-in shop server per JVM, on a free port of
 * 127.0.0.1, with the app's server address pointed at it; helpers to wait for replies, follow the
 * screens the app starts and read what a screen shows.
 */
public abstract class ShopTestSupport {

    protected static ShopServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = new ShopServer();
            server.start(0);
        }
        RetrofitFactory.URL = server.baseUrl();
        RetrofitFactory.H5URL = server.baseUrl();
        // Requests run on the calling thread and their replies are posted to the main looper, so
        // replies arrive in the order the screen asked for them and waiting for one waits for all.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A fresh event bus: the screens of earlier tests are never destroyed, so they would
        // still be registered on the JVM-wide default bus and answer this test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds (replies come back on it), at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; screen shows: " + lastToast());
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending replies arrive when there is nothing to wait for but time. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in through LoginActivity as a user does; the seeded account unless told otherwise. */
    protected static void login(String phone, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.de_phone), phone);
        type(login.findViewById(R.id.de_password), password);
        login.findViewById(R.id.tv_down).performClick();
        waitFor(() -> UserStatus.isLogin() && login.isFinishing());
        // The MainActivity that LoginActivity starts on success is not the screen under test.
        Intent started = shadowOf(login).peekNextStartedActivity();
        if (started != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
            shadowOf(login).getNextStartedActivity();
        }
    }

    protected static void login() throws Exception {
        login("13800000000", "abc123");
    }

    /** Types into an EditText, or into the first EditText inside a compound field. */
    protected static void type(View field, String text) {
        EditText edit = findEditText(field);
        edit.requestFocus();
        edit.setText(text);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** The texts of the shown views under root, one a line. */
    protected static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
