/*
 * Tests the invite screens: the invite code, the invited friends, the share link and the QR code
 * encoding it, and then sharing the invite picture. QR codes are read back from the image views
 * with ZXing, which needs real pixels, hence the native graphics mode. Sharing is followed from a
 * missing app, through a chooser intent, to the file behind the content URI, which is decoded and
 * compared with the width of the shared view.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.State;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest extends MineTestSupport {

    /** The text of the QR code an ImageView shows, or null while it shows none. */
    private static String qrText(ImageView view) throws Exception {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void inviteCodeQrAndFriendsShowAndThePictureIsSharedThroughTheFileProvider() throws Exception {
        State.User u = newUser();
        State.User friend = newUser();
        friend.inviterId = u.id;
        MainActivity main = mineTab(u);

        main.findViewById(R.id.ll_invite_friends).performClick();
        InviteFriendsActivity invite = next(main, InviteFriendsActivity.class);
        // Both the code and the friend come from the server, so the screen is polled until both
        // have arrived.
        waitFor(() -> u.inviteCode.equals(text(invite, R.id.tv_invite_code))
                && screenText(invite.findViewById(R.id.lv_invite_friends)).contains(friend.nickName));
        // The share link is the server's register page with the invite code as a query parameter;
        // the link text, the QR code and the page served there must all agree with it.
        String link = server.baseUrl() + "/login/register?inviteCode=" + u.inviteCode;
        assertEquals(link, text(invite, R.id.tv_invite_friends_share_url));
        // The QR image may be set later than the link text, so the test waits until it decodes
        // before comparing.
        waitFor(() -> qrText(invite.findViewById(R.id.iv_qr)) != null);
        assertEquals(link, qrText(invite.findViewById(R.id.iv_qr)));
        assertTrue(get(link).contains(u.inviteCode));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invite.findViewById(R.id.iv_invite).performClick();
        InviteShareActivity share = next(invite, InviteShareActivity.class);
        assertEquals(u.nickName, text(share, R.id.tv_phone));
        waitFor(() -> link.equals(qrText(share.findViewById(R.id.iv_qr))));

        // The first share button needs an app the device does not have, so it stops at a toast.
        share.findViewById(R.id.iv_wechat).performClick();
        assertEquals("请先安装微信", lastToast());

        // Mounted external storage lets the picture be written, and installing a package with this
        // name lets the second share button send to it through a chooser.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        share.findViewById(R.id.iv_qq).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norterix.fruitsEStore.fileprovider", picture.getAuthority());
        // the provider's "external" root is the external storage directory
        assertTrue(picture.getPath().startsWith("/external/fruitsEstore/"));
        // Maps the URI path back to a file by dropping the external root prefix and resolving the
        // rest under the external storage directory.
        File file = new File(Environment.getExternalStorageDirectory(), picture.getPath().substring("/external/".length()));
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(saved);
        // The saved picture must be as wide as the share layout it is drawn from.
        assertEquals(share.findViewById(R.id.rl_share).getWidth(), saved.getWidth());
    }
}
