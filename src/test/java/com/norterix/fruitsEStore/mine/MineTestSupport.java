package com.norterix.fruitsEStore.mine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.luck.picture.lib.PictureSelector;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import server.State;

/** Shared by the mine-tab tests: fresh accounts, the mine tab and the photo dialog. */
abstract class MineTestSupport extends ShopTestSupport {

    private static final Random RANDOM = new Random();

    /** A new account (password abc123) of this test only. */
    static State.User newUser() {
        synchronized (server.state) {
            String phone;
            do {
                phone = "137" + (10000000 + RANDOM.nextInt(90000000));
            } while (server.state.userByPhone(phone) != null);
            return server.state.newUser(phone, "abc123");
        }
    }

    /** Opens the app, logs u in and opens the mine tab once it shows u's profile. */
    static MainActivity mineTab(State.User u) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(u.phone, "abc123");
        main.findViewById(R.id.ll_mine).performClick();
        waitFor(() -> u.nickName.equals(text(main, R.id.tv_username)));
        return main;
    }

    /** A camera-sized JPEG with some detail, in the app's files. */
    static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[600 * 450];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | RANDOM.nextInt(0x1000000);
        }
        bitmap.setPixels(pixels, 0, 600, 0, 0, 600, 450);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + RANDOM.nextInt(100000) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** In the photo dialog the screen just showed: the album entry, then the picker hands back file. */
    static void pickPhoto(Activity a, File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_PATH, file.getPath()));
    }
}
