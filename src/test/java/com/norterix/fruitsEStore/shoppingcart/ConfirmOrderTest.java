/*
 * Tests the confirm order screen. It is reached by settling the cart or by buying from the product
 * page. The freight follows the chosen address, and the remark, the invoice and the address are
 * saved on the order that is created when the user settles. Because Robolectric does not launch
 * activities, the confirm screen is built from the intent the cart started. Returning from the
 * address picker is acted out by stopping the controller and restarting it. Paying from the
 * balance should make the order paid and take the balance down, and cancelling payment should lead
 * to the order list.
 */
package com.norterix.fruitsEStore.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.mine.SelectShippingAddressActivity;
import com.norterix.fruitsEStore.mine.order.MyOrderActivity;
import com.norterix.fruitsEStore.mine.order.OrderTestSupport;
import com.norterix.fruitsEStore.mine.order.TransactionDetailsActivity;
import com.norterix.fruitsEStore.widget.BuyChooseDialog;
import com.norterix.fruitsEStore.widget.PayDialog;
import com.norterix.fruitsEStore.widget.viewbigimage.SelectInvoiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.State;

/** Confirming an order (address, freight, invoice, remark) and paying it from the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ConfirmOrderTest extends OrderTestSupport {

    /** A second address of u, in the far west. */
    private static void addWesternAddress(State.User u) {
        // Type 2 makes this a second address next to the default one (type 1) of newBuyer.
        synchronized (server.state) {
            State.Address a = new State.Address();
            a.id = server.state.nextId();
            a.name = "阿依古丽";
            a.phone = "13987654321";
            a.province = "新疆维吾尔自治区";
            a.city = "乌鲁木齐市";
            a.district = "天山区";
            a.detail = "解放路8号";
            a.type = 2;
            u.addresses.add(a);
        }
    }

    /** Settles the whole cart from the cart tab; the confirm screen's controller, as Android runs it. */
    private static ActivityController<ConfirmOrderActivity> settleCart() throws Exception {
        // The cart must show the goods before everything is selected and settled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_shoppingcart).performClick();
        waitFor(() -> text(main).contains("阿克苏冰糖心苹果"));
        main.findViewById(R.id.iv_all_selected).performClick();
        main.findViewById(R.id.ll_jiesuan).performClick();
        // Settling may wait for a server reply, so the started intent is polled for and not read
        // at once.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent that was captured, so the extras the cart passed in
        // are the ones used.
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup();
    }

    /** Picks the western address on the address screen that the confirm screen opens, and comes back. */
    private static void pickWesternAddress(ActivityController<ConfirmOrderActivity> controller) throws Exception {
        ConfirmOrderActivity confirm = controller.get();
        confirm.findViewById(R.id.ll_chose_address).performClick();
        // This is the intent the confirm screen sent to pick an address.
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        // The confirm screen is stopped while the picker is in front, as Android would do, so that
        // restarting it runs its refresh on return.
        controller.pause().stop();
        SelectShippingAddressActivity select = Robolectric.buildActivity(SelectShippingAddressActivity.class, pick).setup().get();
        waitFor(() -> find(select.getWindow().getDecorView(), "阿依古丽") != null);
        clickText(select.getWindow().getDecorView(), "阿依古丽");
        // Hands the picker's result back to the confirm screen before it resumes.
        returnResult(select, confirm);
        controller.restart().resume();
    }

    private static String money(Activity confirm) {
        return text(confirm, R.id.tv_money);
    }

    private static String postage(Activity confirm) {
        return text(confirm, R.id.tv_postAge);
    }

    @Test
    public void submittingCreatesTheOrderWithTheChosenAddressFreightInvoiceAndRemark() throws Exception {
        State.User u = newBuyer(100);
        addWesternAddress(u);
        addToCart(u, "10201", 1);
        ActivityController<ConfirmOrderActivity> controller = settleCart();
        ConfirmOrderActivity confirm = controller.get();
        // With the default address the total is ¥49.92 and the postage ¥10, so the goods come to
        // ¥39.92.
        waitFor(() -> "¥49.92".equals(money(confirm)));
        assertEquals("¥10", postage(confirm));
        assertTrue(text(confirm).contains("王小二"));

        pickWesternAddress(controller);
        // The western address raises the postage to ¥20, and the total becomes 39.92 + 20 = 59.92.
        waitFor(() -> "¥59.92".equals(money(confirm)));
        assertEquals("¥20", postage(confirm));

        type(confirm.findViewById(R.id.edit_content), "请放门卫");
        // Ticks the invoice option first; the invoice dialog is then opened from its own row.
        confirm.findViewById(R.id.ll_select).performClick();
        confirm.findViewById(R.id.ll_fapiao).performClick();
        SelectInvoiceDialog invoice = showing(SelectInvoiceDialog.class);
        type(invoice.findViewById(R.id.et_invoice), "杭州果园科技有限公司");
        type(invoice.findViewById(R.id.et_invoice_number), "91330100MA27XXXX1X");
        invoice.findViewById(R.id.tv_save).performClick();
        confirm.findViewById(R.id.ll_jiesuan).performClick();
        waitFor(() -> showing(PayDialog.class) != null);
        assertTrue(text(showing(PayDialog.class)).contains("¥59.92"));

        // The order already exists unpaid (status 1) once the pay dialog shows, with every choice
        // made on the screen.
        State.Order o = lastOrderOf(u);
        assertEquals(1, o.status);
        assertEquals("阿依古丽", o.name);
        assertEquals(20, o.postage, 0.001);
        assertEquals("请放门卫", o.backupBuy);
        assertEquals(2, o.taxType);
        assertEquals("杭州果园科技有限公司", o.invoiceTitle);
        // Submitting empties the settled cart.
        assertTrue(server.state.cartOf(u).isEmpty());

        showing(PayDialog.class).findViewById(R.id.ll_cancel).performClick();
        Intent later = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), later.getComponent().getClassName());
        // Cancelling payment opens the order list on tab position 1.
        assertEquals(1, later.getIntExtra("currentPosition", -1));
    }

    @Test
    public void aChosenAddressDeletedMeanwhileFallsBackToTheFirst() throws Exception {
        State.User u = newBuyer(100);
        addWesternAddress(u);
        addToCart(u, "10201", 1);
        ActivityController<ConfirmOrderActivity> controller = settleCart();
        ConfirmOrderActivity confirm = controller.get();
        waitFor(() -> "¥49.92".equals(money(confirm)));
        pickWesternAddress(controller);
        waitFor(() -> "¥59.92".equals(money(confirm)));

        synchronized (server.state) {
            // Removes the western address, the chosen one, on the server while the screen is in
            // the background.
            u.addresses.remove(1);
        }
        // Returning to the screen reloads it, and since the chosen address is gone it uses the
        // first one again, with the ¥10 postage.
        controller.pause().stop().restart().resume();
        waitFor(() -> "¥49.92".equals(money(confirm)));
        assertTrue(text(confirm).contains("王小二"));
    }

    @Test
    public void anInvoiceWithoutTitleIsRefusedAndNoOrderIsMade() throws Exception {
        State.User u = newBuyer(100);
        addToCart(u, "10201", 1);
        ConfirmOrderActivity confirm = settleCart().get();
        waitFor(() -> "¥49.92".equals(money(confirm)));
        // Ticking the invoice without filling in the title makes settling fail at once.
        confirm.findViewById(R.id.ll_select).performClick();
        confirm.findViewById(R.id.ll_jiesuan).performClick();
        waitFor(() -> "请填写发票抬头和税号".equals(lastToast()));
        assertNull(lastOrderOf(u));
        // No order is created and the cart is kept.
        assertEquals(1, server.state.cartOf(u).size());
    }

    @Test
    public void buyingNowAndPayingFromTheBalanceMarksTheOrderPaid() throws Exception {
        State.User u = newBuyer(100);
        // The buyer holds 5 red flowers, which should be spent on this order.
        u.redFlower = 5;
        State.Goods strawberries = server.state.goods(301);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        open.putExtra("id", 301);
        open.putExtra("skuId", "30101");
        open.putExtra("name", strawberries.title);
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, open).setup().get();
        waitFor(() -> text(details).contains(strawberries.title));
        details.findViewById(R.id.tv_buy_now).performClick();
        waitFor(() -> showing(BuyChooseDialog.class) != null);
        showing(BuyChooseDialog.class).findViewById(R.id.tv_confirm).performClick();
        // Buying now skips the cart; the confirm screen opens once the server has answered.
        ConfirmOrderActivity confirm = nextAfterReply(details, ConfirmOrderActivity.class);
        waitFor(() -> "¥64".equals(money(confirm)));

        confirm.findViewById(R.id.ll_jiesuan).performClick();
        waitFor(() -> showing(PayDialog.class) != null);
        showing(PayDialog.class).findViewById(R.id.tv_pay).performClick();
        typePayPassword(PAY_PASSWORD);
        TransactionDetailsActivity result = nextAfterReply(confirm, TransactionDetailsActivity.class);
        assertTrue(text(result).contains("付款成功啦!"));
        // the goods recommended under the result are named, the gift box among them
        waitFor(() -> text(result).contains("四季鲜果礼盒"));

        State.Order o = lastOrderOf(u);
        assertEquals(2, o.status);
        // The balance goes from 100 down by the ¥64 shown, and the red flowers are all spent.
        assertEquals(36, u.balance, 0.001);
        assertEquals(0, u.redFlower, 0.001);
    }
}
