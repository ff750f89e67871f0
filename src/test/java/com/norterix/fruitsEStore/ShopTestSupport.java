package com.norterix.fruitsEStore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.PayPasswordDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.ShopServer;
import server.State;

/**
 * Shared by the screen tests and the start: one stand-in shop server per JVM, on a free port of
 * 127.0.0.1, with the app's server address pointed at it; helpers to make and log in accounts, wait
 * for replies, follow the screens the app starts, and find, read and click what a screen or dialog shows.
 */
public abstract class ShopTestSupport {

    protected static ShopServer server;

    /** The pay password newUserLoggedIn gives an account when asked. */
    protected static final String PAY_PASSWORD = "123456";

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

    /** Waits for the screen to start another (a reply comes first), then opens it as next() does. */
    protected static <T extends Activity> T nextAfterReply(Activity from, Class<T> expected) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** Hands the result child finished with back to parent, which started it for a result, as Android does. */
    protected static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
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

    /**
     * A new account of the stand-in server, logged in through the app: its phone the prefix and a
     * running number, password pass123, pay password 123456 if asked for, and the balance.
     */
    protected static State.User newUserLoggedIn(String prefix, boolean payPassword, double balance) throws Exception {
        State.User u;
        synchronized (server.state) {
            u = server.state.newUser(String.format("%s%04d", prefix, server.state.users.size()), "pass123");
            if (payPassword) {
                u.setPayPassword(PAY_PASSWORD);
            }
            u.balance = balance;
        }
        login(u.phone, "pass123");
        return u;
    }

    /** Puts number of the SKU into u's cart on the server, as a row of its own. */
    protected static void addToCart(State.User u, String skuId, int number) {
        synchronized (server.state) {
            State.CartItem c = new State.CartItem();
            c.id = server.state.nextId();
            c.userId = u.id;
            c.goodsId = server.state.goodsOfSku(skuId).id;
            c.skuId = skuId;
            c.number = number;
            server.state.cart.add(c);
        }
    }

    /** Opens the goods' details as the goods lists do (id, skuId, name, icon), once they show its title. */
    protected static ProductDetailsActivity openDetails(int goodsId) throws Exception {
        State.Goods g = server.state.goods(goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("id", g.id);
        intent.putExtra("skuId", g.defaultSku().skuId);
        intent.putExtra("name", g.title);
        intent.putExtra("icon", server.url(g.icon));
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        waitFor(() -> text(details).contains(g.title));
        return details;
    }

    /** Types into an EditText, or into the first EditText inside a compound field. */
    protected static void type(View field, String text) {
        EditText edit = findEditText(field);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Types the pay password into the password dialog, once it shows. */
    protected static void typePayPassword(String password) throws Exception {
        waitFor(() -> showing(PayPasswordDialog.class) != null);
        type(showing(PayPasswordDialog.class).getWindow().getDecorView(), password);
    }

    /** The view, or the first EditText inside it. */
    protected static EditText findEditText(View view) {
        return findFirst(view, EditText.class);
    }

    /** The view, or the first WebView inside it. */
    protected static WebView findWebView(View view) {
        return findFirst(view, WebView.class);
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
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

    /** The texts the screen shows, one a line. */
    protected static String text(Activity screen) {
        return screenText(screen.getWindow().getDecorView());
    }

    /** The texts the dialog shows, one a line. */
    protected static String text(Dialog dialog) {
        return screenText(dialog.getWindow().getDecorView());
    }

    /** The text of the screen's TextView with this id. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The last shown dialog of that class that is still showing, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = (T) d;
            }
        }
        return found;
    }

    /** Clicks the shown view with exactly this text (or its nearest clickable parent). */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + screenText(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first shown view under view (not an EditText) showing exactly this text, or null. */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page at the URL, as a browser gets it. */
    protected static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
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
