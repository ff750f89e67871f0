/*
 * Tests withdrawing wallet money to a bank card, driving the screens as a user does and checking
 * the server's state afterwards. Each test makes a logged-in user with a 500 balance and one or
 * two cards, then opens the withdraw screen from the wallet. The tests cover picking another card,
 * refusing an amount above the balance, trimming the amount and handling a leading dot, refusing a
 * wrong pay password, and redirecting an unverified user. The private helpers must run in order:
 * openWithdraw first, then withdraw.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.norterix.fruitsEStore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends WalletTestSupport {

    /** Types the amount, taps confirm and enters the pay password in the dialog. */
    private static void withdraw(WithDrawActivity screen, String amount, String payPassword) {
        // The amount must be typed before confirm is tapped, because confirming opens the pay
        // password dialog that the next step types into.
        type(screen.findViewById(R.id.edit_money), amount);
        screen.findViewById(R.id.tv_down).performClick();
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), payPassword);
    }

    /**
     * The tail number is filled in only once the card list has arrived, so waiting for it means
     * the screen has loaded its data.
     */
    private static WithDrawActivity openWithdraw(WalletActivity wallet) throws Exception {
        wallet.findViewById(R.id.tv_withdraw).performClick();
        WithDrawActivity screen = next(wallet, WithDrawActivity.class);
        waitFor(() -> !text(screen, R.id.tv_bank_no).isEmpty());
        return screen;
    }

    @Test
    public void withdrawsToTheChosenCardWithTheRightPayPassword() throws Exception {
        State.User u = newUser("1371104", true, 500);
        card(u, 4, "6217000010001234");
        card(u, 6, "6225880020005678");
        WalletActivity wallet = openWallet(u);
        WithDrawActivity screen = openWithdraw(wallet);
        // The balance is shown with two decimals, so 500 reads "500.00".
        assertEquals("500.00", text(screen, R.id.tv_money));
        assertEquals("中国建设银行", text(screen, R.id.tv_bank_name));
        // Only the last four digits of the first card are shown: 6217000010001234 shows as 1234.
        assertEquals("1234", text(screen, R.id.tv_bank_no));

        screen.findViewById(R.id.ll_bank).performClick();
        ChoseBankCardActivity cards = next(screen, ChoseBankCardActivity.class);
        ListView list = cards.findViewById(R.id.lv_bankcard);
        waitFor(() -> list.getChildCount() == 2);
        // Position 1 is the second card added, the one with bank id 6.
        list.performItemClick(list.getChildAt(1), 1, 0);
        returnResult(cards, screen);
        assertEquals("招商银行", text(screen, R.id.tv_bank_name));
        assertEquals("5678", text(screen, R.id.tv_bank_no));

        withdraw(screen, "600", "123456");
        // 600 is above the 500 balance, so the server refuses and nothing is deducted.
        waitFor(() -> "提现金额超过可用余额".equals(lastToast()));
        assertEquals(500, u.balance, 0);

        withdraw(screen, "200", "123456");
        waitFor(screen::isFinishing);
        assertEquals("申请提现成功，等待后台审核", lastToast());
        assertEquals(300, u.balance, 0);
        returnResult(screen, wallet);
        // Moves the main looper's clock on a second, so any work the wallet posted with a delay
        // runs before its balance is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "300".equals(text(wallet, R.id.tv_balance)));
        // The capital flow names the withdrawal by bank and the card's last four digits.
        assertTrue(screenText(wallet.findViewById(R.id.wlv_capital_flow)).contains("提现-招商银行(尾号5678)"));
    }

    @Test
    public void aLeadingDotBecomesZeroPointAndTheTrimmedAmountIsWithdrawn() throws Exception {
        State.User u = newUser("1371104", true, 500);
        card(u, 4, "6217000010001234");
        WithDrawActivity screen = openWithdraw(openWallet(u));
        type(screen.findViewById(R.id.edit_money), ".");
        // A lone dot is completed to "0." as it is typed.
        assertEquals("0.", text(screen, R.id.edit_money));

        withdraw(screen, "100.555", "123456");
        waitFor(screen::isFinishing);
        // Only two decimals are kept: 100.555 becomes 100.55, and 500 − 100.55 = 399.45.
        assertEquals(399.45, u.balance, 0.0001);
    }

    @Test
    public void aWrongPayPasswordKeepsTheBalance() throws Exception {
        State.User u = newUser("1371104", true, 500);
        card(u, 4, "6217000010001234");
        WithDrawActivity screen = openWithdraw(openWallet(u));
        withdraw(screen, "100", "654321");
        waitFor(() -> "支付密码错误".equals(lastToast()));
        assertEquals(500, u.balance, 0);
        // After a refusal the screen stays open, so the user can try again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withdrawalWaitsForTheRealNameVerification() throws Exception {
        State.User u = newUser("1371104", false, 500);
        card(u, 4, "6217000010001234");
        WalletActivity wallet = openWallet(u);
        wallet.findViewById(R.id.tv_withdraw).performClick();
        // An unverified user gets a toast on the wallet and no withdraw screen opens.
        assertEquals("请先实名认证", lastToast());
        // Instead the wallet opens the real-name verification screen.
        next(wallet, VerifiedActivity.class);
    }
}
