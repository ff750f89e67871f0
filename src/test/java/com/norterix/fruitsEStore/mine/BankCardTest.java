/*
 * Tests adding, listing and deleting bank cards and binding a card for quick recharge, clicking
 * through the screens while the test server records the results in the user's cards. pick and
 * photo play the user's part in the bank picker popup and the camera, and verification codes are
 * read back from the server after the app asks for them to be sent. The last test checks that a
 * user without real-name verification cannot add a card.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelector;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.widget.ScrollerPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends WalletTestSupport {

    /** Picks the item with this text in the picker popup the view opens, and confirms it. */
    private static void pick(Activity screen, int id, String item) throws Exception {
        // settle first so the popup opens after the screen's pending work; setSelected then
        // chooses by the item's text, not by its position.
        settle();
        View popup = openPopup(screen, id, R.id.sv_data);
        ((ScrollerPickerView) popup.findViewById(R.id.sv_data)).setSelected(item);
        popup.findViewById(R.id.tv_ok).performClick();
    }

    /** A small JPEG as the camera leaves it. */
    private static String photo() throws Exception {
        // Always writes the same cache file, so each call overwrites the previous photo; the 60 by
        // 40 bitmap is filled with one colour and saved as JPEG at quality 90.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void myBankCardsAddsACardWithBankPhotoAndSmsCode() throws Exception {
        // The true flag, where the last test passes false and is told to verify its real name
        // first, lets this user add a card; the screen shows the name masked.
        State.User u = newUser("1371102", true, 0);
        MainActivity main = mineTab(u);
        main.findViewById(R.id.ll_bank).performClick();
        ChoseBankCardActivity cards = next(main, ChoseBankCardActivity.class);
        waitFor(() -> cards.findViewById(R.id.lin_empty).isShown());

        cards.findViewById(R.id.right_layout).performClick();
        AddBankCardActivity add = next(cards, AddBankCardActivity.class);
        assertEquals("张*", text(add, R.id.tv_realName));
        pick(add, R.id.ll_chose_bank, "中国建设银行");
        assertEquals("中国建设银行", text(add, R.id.edit_bank));

        // Camera and storage permissions are granted before the picture dialog opens; the capture
        // intent it then starts is answered with the path from photo() under
        // PictureSelector.EXTRA_PATH.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.ll_chose_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_PATH, photo()));
        waitFor(() -> add.findViewById(R.id.iv_picture).isShown());

        type(add.findViewById(R.id.et_phone), "13711120000");
        add.findViewById(R.id.tv_send_code).performClick();
        // The send button's text turning into a seconds countdown marks the code as sent, so
        // lastSmsCode can then read it from the server.
        waitFor(() -> text(add, R.id.tv_send_code).endsWith("s"));
        type(add.findViewById(R.id.et_code), server.lastSmsCode("13711120000"));
        type(add.findViewById(R.id.et_bankNo), "6217000010001234");
        add.findViewById(R.id.tv_down).performClick();
        waitFor(add::isFinishing);
        assertEquals("申请添加银行卡成功，等待后台审核", lastToast());
        assertEquals(1, u.cards.size());
        // bankId 4 is the id the server records for the bank picked above.
        assertEquals(4, u.cards.get(0).bankId);
        assertEquals("6217000010001234", u.cards.get(0).cardNo);
    }

    @Test
    public void myBankCardsListsAndDeletesACard() throws Exception {
        State.User u = newUser("1371102", true, 0);
        card(u, 4, "6217000010001234");
        card(u, 6, "6225880020005678");
        MainActivity main = mineTab(u);
        main.findViewById(R.id.ll_bank).performClick();
        ChoseBankCardActivity cards = next(main, ChoseBankCardActivity.class);
        ListView list = cards.findViewById(R.id.lv_bankcard);
        waitFor(() -> list.getChildCount() == 2);
        // Card numbers are shown masked, with only the last four digits in clear.
        assertTrue(screenText(list).contains("****  ****  ****  5678"));

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // The confirmation dialog reuses the tv_take_picture id for its confirm button; row 0 is
        // the first card added, so the second one remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, u.cards.size());
        assertEquals("6225880020005678", u.cards.get(0).cardNo);
    }

    /** Quick recharge asks to bind a card for quick pay first; the bank's SMS code binds it. */
    @Test
    public void quickRechargeBindsACardWithTheBanksSmsCode() throws Exception {
        State.User u = newUser("1371102", true, 0);
        State.BankCard c = card(u, 4, "6217000010001234");
        WalletActivity wallet = openWallet(u);
        wallet.findViewById(R.id.tv_recharge).performClick();
        SelectRechargeMethodActivity methods = next(wallet, SelectRechargeMethodActivity.class);
        settle();
        methods.findViewById(R.id.ll_kj).performClick();
        popup(methods, R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        AddFastBankCardActivity bind = next(methods, AddFastBankCardActivity.class);

        // The picker lists the user's own cards as the bank name plus the last four digits of the
        // number.
        pick(bind, R.id.ll_chose_bank, "中国建设银行(尾号1234)");
        assertEquals("中国建设银行(尾号1234)", text(bind, R.id.edit_bank_card));
        type(bind.findViewById(R.id.et_phone_number), "13711121111");
        bind.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> "验证码已发送成功,请注意查收".equals(lastToast()));
        String code = server.lastSmsCode("13711121111");
        // Whichever of the two fixed codes is typed differs from the real one, so this attempt
        // always fails and must leave fastPay off.
        type(bind.findViewById(R.id.et_code), code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.tv_down).performClick();
        waitFor(() -> "短信验证码错误".equals(lastToast()));
        assertFalse(c.fastPay);

        type(bind.findViewById(R.id.et_code), code);
        bind.findViewById(R.id.tv_down).performClick();
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", lastToast());
        assertTrue(c.fastPay);
        // After binding, the app goes on to the recharge screen, whose title comes as an extra.
        Intent recharge = shadowOf(bind).getNextStartedActivity();
        assertEquals("快捷充值", recharge.getStringExtra("title"));
    }

    @Test
    public void aCardNeedsTheVerifiedRealName() throws Exception {
        State.User u = newUser("1371102", false, 0);
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        pick(add, R.id.ll_chose_bank, "中国银行");
        type(add.findViewById(R.id.et_bankNo), "6216000030003333");
        add.findViewById(R.id.tv_down).performClick();
        waitFor(() -> "请先实名认证".equals(lastToast()));
        assertTrue(u.cards.isEmpty());
        assertFalse(add.isFinishing());
    }
}
