/*
 * Robolectric tests of the wallet screens: the balance and paged log, a WeChat recharge that only
 * records an unpaid request, and bank-card recharges through AccountRechargeActivity, one accepted
 * and one of zero refused. Accounts, the wallet screen and the bound card come from
 * WalletTestSupport's newUser, openWallet and card. Log entries are booked straight into
 * server.state with Wallet.book. balance reads the wallet's balance text, and recharge finds u's
 * first recharge request.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.State;
import server.Wallet;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends WalletTestSupport {

    private static String balance(WalletActivity wallet) {
        return text(wallet, R.id.tv_balance);
    }

    @Test
    public void walletShowsTheBalanceAndPagesItsLog() throws Exception {
        State.User u = newUser("1371103", false, 0);
        synchronized (server.state) {
            for (int i = 1; i <= 20; i++) {
                // Twenty bookings of 10 each make up the 200 balance checked below.
                Wallet.book(server.state, u, "充值" + i, 1, 10);
            }
        }
        WalletActivity wallet = openWallet(u);
        ListView log = wallet.findViewById(R.id.wlv_capital_flow);
        // The first page shows 15 of the 20 entries, newest first, so row 0 is 充值20.
        waitFor(() -> log.getAdapter().getCount() == 15);
        assertEquals("200", balance(wallet));
        View first = log.getAdapter().getView(0, null, log);
        assertEquals("充值20", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("+10", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());

        NestedScrollView scroll = wallet.findViewById(R.id.ns_wallet);
        // Scrolling to the bottom of the scroll view loads the remaining 5 entries.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        waitFor(() -> log.getAdapter().getCount() == 20);

        // the seeded account's balance stands in its log, so its wallet shows it
        login();
        WalletActivity seeded = openWallet(server.state.userByPhone("13800000000"));
        waitFor(() -> "500".equals(balance(seeded)));
    }

    private static State.Recharge recharge(State.User u) {
        synchronized (server.state) {
            // Returns null until a recharge of u exists, and the wait below relies on that.
            return server.state.recharges.stream().filter(r -> r.userId == u.id).findFirst().orElse(null);
        }
    }

    @Test
    public void weChatRechargeShowsTheAmountsAndStaysUnpaid() throws Exception {
        State.User u = newUser("1371103", false, 0);
        WalletActivity wallet = openWallet(u);
        wallet.findViewById(R.id.tv_recharge).performClick();
        SelectRechargeMethodActivity methods = next(wallet, SelectRechargeMethodActivity.class);
        methods.findViewById(R.id.ll_wx).performClick();
        RechargeActivity recharge = next(methods, RechargeActivity.class);
        RecyclerView amounts = recharge.findViewById(R.id.recycler_recharge);
        // The wait covers both the adapter count and the laid-out children, so getChildAt(2) below
        // has a view.
        waitFor(() -> amounts.getAdapter().getItemCount() == 6 && amounts.getChildCount() == 6);
        assertTrue(screenText(amounts).contains("200元"));

        // The third amount is the 200元 one, as the recorded amount confirms.
        amounts.getChildAt(2).performClick();
        recharge.findViewById(R.id.tv_down).performClick();
        waitFor(() -> recharge(u) != null);
        settle();
        State.Recharge r = recharge(u);
        assertEquals("wechat", r.channel);
        assertEquals(200, r.amount, 0);
        // The request stays unpaid, u's balance is unchanged and the screen stays open.
        assertFalse(r.paid);
        assertEquals(0, u.balance, 0);
        assertFalse(recharge.isFinishing());
    }

    /** Nothing in the app opens AccountRechargeActivity; it is started as its manifest entry allows. */
    @Test
    public void aRechargeFromABankCardShowsInTheWallet() throws Exception {
        State.User u = newUser("1371103", true, 0);
        card(u, 4, "6217000010001234");
        AccountRechargeActivity recharge = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        type(recharge.findViewById(R.id.edit_recharge), "88.5");
        // openPopup opens the bank picker from ll_bank. Its tv_ok picks the bound card, shown by
        // the last four digits of its number.
        View picker = openPopup(recharge, R.id.ll_bank, R.id.tv_ok);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("中国建设银行(尾号1234)", ((TextView) recharge.findViewById(R.id.tv_bank)).getText().toString());
        recharge.findViewById(R.id.tv_down).performClick();
        waitFor(() -> u.balance == 88.5);

        WalletActivity wallet = openWallet(u);
        ListView log = wallet.findViewById(R.id.wlv_capital_flow);
        waitFor(() -> log.getAdapter().getCount() == 1);
        assertEquals("88.5", balance(wallet));
        assertTrue(screenText(log), screenText(log).contains("充值-中国建设银行(尾号1234)"));
    }

    @Test
    public void aRechargeOfNothingIsRefused() throws Exception {
        State.User u = newUser("1371103", true, 0);
        card(u, 4, "6217000010001234");
        AccountRechargeActivity recharge = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        type(recharge.findViewById(R.id.edit_recharge), "0");
        openPopup(recharge, R.id.ll_bank, R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
        recharge.findViewById(R.id.tv_down).performClick();
        waitFor(() -> "请输入正确的充值金额".equals(lastToast()));
        assertEquals(0, u.balance, 0);
        synchronized (server.state) {
            // A refused recharge writes no account log for u.
            assertTrue(server.state.accountLogs.stream().noneMatch(l -> l.userId == u.id));
        }
    }
}
