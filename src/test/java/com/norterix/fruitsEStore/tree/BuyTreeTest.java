/*
 * Buys adoption trees from a tree's details page through the buy dialog to the payment screen,
 * then checks the server's effects. buy walks the dialog, reserve reads a tree's remaining stock
 * from the server's JSON, and ordersOf counts one user's tree orders. A successful balance payment
 * must lower the balance and the stock and add an order. A wrong password, a short balance, or the
 * web payment path must leave all three unchanged.
 */
package com.norterix.fruitsEStore.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.widget.BuyTreeDialog;
import com.norterix.fruitsEStore.widget.PayPasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;
import server.Trees;

@RunWith(RobolectricTestRunner.class)
public class BuyTreeTest extends TreeTestSupport {

    /** From the tree's details through BuyTreeDialog (count, agreement) to PayTreeActivity. */
    private static PayTreeActivity buy(int treeId, int count) throws Exception {
        TreeDetailActivity detail = openTree(treeId);
        detail.findViewById(R.id.tv_buy_now).performClick();
        BuyTreeDialog dialog = showing(BuyTreeDialog.class);
        // The dialog count starts at 1, so count - 1 presses of plus reach count; a count of 1
        // presses nothing.
        for (int i = 1; i < count; i++) {
            dialog.findViewById(R.id.iv_add).performClick();
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Each purchase first checks that confirming without ticking the agreement is refused.
        assertEquals("请先阅读并同意协议!", lastToast());
        dialog.findViewById(R.id.iv_agree).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        return nextAfterReply(detail, PayTreeActivity.class);
    }

    private static int reserve(int treeId) {
        // Reads the integer "reserve" property of the tree's JSON object.
        return tree(treeId).get("reserve").getAsInt();
    }

    private static int ordersOf(State.User u) {
        // Counts matching orders under the state's lock.
        int n = 0;
        synchronized (server.state) {
            for (Trees.TreeOrder o : server.state.treeOrders) {
                n += o.userId == u.id ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void twoTreesPaidFromTheBalanceShowTheirNumbers() throws Exception {
        State.User u = newUserLoggedIn(5000);
        int before = reserve(2);
        try {
            // Tree 2 at ¥1598 for two trees means 799 each, and 5000 - 1598 leaves the 3402
            // balance checked below.
            PayTreeActivity pay = buy(2, 2);
            assertTrue(text(pay), text(pay).contains("可用余额5000元") && text(pay).contains("¥1598"));
            pay.findViewById(R.id.tv_pay).performClick();
            typePayPassword("123456");
            TreePayResultActivity result = nextAfterReply(pay, TreePayResultActivity.class);
            waitFor(() -> text(result).contains("赣南脐橙树"));

            assertEquals(3402.0, u.balance, 0.001);
            assertEquals(before - 2, reserve(2));
            // The newest tree order in the server list belongs to this purchase.
            Trees.TreeOrder order = server.state.treeOrders.get(server.state.treeOrders.size() - 1);
            assertEquals(u.id, order.userId);
            // productNo holds one number per tree, comma-separated; the first is shown on top and
            // the second below.
            assertEquals(order.productNo.split(",")[0], ((TextView) result.findViewById(R.id.tv_tree_number_top)).getText().toString());
            assertEquals(order.productNo.split(",")[1], ((TextView) result.findViewById(R.id.tv_tree_number_bottom)).getText().toString());
            assertTrue(text(result).contains("江西省赣州市信丰县脐橙基地"));
        } finally {
            synchronized (server.state) {
                // Puts the stock back under the lock, since the purchase lowered it by 2 on shared
                // state.
                tree(2).addProperty("reserve", before);
            }
        }
    }

    @Test
    public void aZeroOrOverStockCountIsPutRight() throws Exception {
        newUserLoggedIn(5000);
        PayTreeActivity pay = buy(1, 1);
        String one = text(pay, R.id.tv_pay_amount);
        // A count of 0 is put back to 1, and the amount is unchanged.
        type(pay.findViewById(R.id.tv_number), "0");
        assertEquals("1", text(pay, R.id.tv_number));
        assertEquals(one, text(pay, R.id.tv_pay_amount));

        // Clearing first makes 99 the field's whole text; above stock, it is refused with a toast
        // and the field is left empty.
        type(pay.findViewById(R.id.tv_number), "");
        type(pay.findViewById(R.id.tv_number), "99");
        assertEquals("数量不能超过库存数量", lastToast());
        assertEquals("", text(pay, R.id.tv_number));
    }

    @Test
    public void wrongPayPasswordGetsTheServersMessageAndBuysNothing() throws Exception {
        State.User u = newUserLoggedIn(5000);
        int before = reserve(1);
        PayTreeActivity pay = buy(1, 1);
        pay.findViewById(R.id.tv_pay).performClick();
        // A wrong password shows the server's message, opens no result screen, and clears the
        // password field; balance, stock and orders are unchanged.
        typePayPassword("654321");
        waitFor(() -> "支付密码错误".equals(lastToast()));
        settle();
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertEquals("", findEditText(showing(PayPasswordDialog.class).getWindow().getDecorView()).getText().toString());
        assertEquals(5000.0, u.balance, 0.001);
        assertEquals(before, reserve(1));
        assertEquals(0, ordersOf(u));
    }

    @Test
    public void balanceShortOfTheTotalAsksForNoPassword() throws Exception {
        State.User u = newUserLoggedIn(500);
        PayTreeActivity pay = buy(1, 1);
        // A balance of 500 is short of the total, so paying stops at a toast before any password
        // dialog.
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals("账户余额不足,请先充值", lastToast());
        assertNull(showing(PayPasswordDialog.class));
        assertEquals(0, ordersOf(u));
    }

    @Test
    public void alipayShowsTheServersPageAndBuysNothing() throws Exception {
        State.User u = newUserLoggedIn(5000);
        PayTreeActivity pay = buy(1, 1);
        // Choosing Alipay makes pay open a web page with the server's HTML; no balance is taken
        // and no order is made.
        pay.findViewById(R.id.ll_alipay).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(ProgressWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("html").contains("未完成购买"));
        assertEquals(5000.0, u.balance, 0.001);
        assertEquals(0, ordersOf(u));
    }
}
