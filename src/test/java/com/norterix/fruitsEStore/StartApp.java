package com.norterix.fruitsEStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the stand-in shop server on 127.0.0.1, then the manifest's launcher activity
 * under Robolectric (the Application first, as Android does), and the text its first screen shows.
 * Not part of the test run (run it with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ShopTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        settle();
        System.out.println("Shop server: " + server.baseUrl());
        System.out.println("Launcher: " + launcher.getSimpleName() + "\n----");
        System.out.println(screenText(screen.getWindow().getDecorView()));
    }
}
