/*
 * Tests the order list: each tab shows only orders in its state, and the cancel, delete, extend,
 * receive and pay actions move orders between tabs or change the server's state. Orders are put
 * straight into the server's state with a given status. Each test then opens the list from the
 * mine tab entry for that state and reads the shown page, since the pager keeps its other pages
 * laid out as well. Further tests cover the order detail, searching by goods title, the logistics
 * page, reloading after a refresh event, and paying with a wrong password or with red flowers.
 */
package com.norterix.fruitsEStore.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.widget.PayDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

/** My orders: the five tabs and their actions, order detail, search, logistics and paying an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrdersTest extends OrderTestSupport {

    @Test
    public void tabsListOrdersByStateAndActionsMoveThem() throws Exception {
        State.User u = newBuyer(200);
        State.Order unpaid = addOrder(u, 1, "10101", 1);
        State.Order paid = addOrder(u, 2, "20101", 2);
        State.Order shipped = addOrder(u, 3, "30101", 1);
        State.Order done = addOrder(u, 4, "40101", 1);

        MyOrderActivity orders = openOrders(R.id.ll_wait_pay);
        waitFor(() -> shownTab(orders).contains(unpaid.orderNo));
        assertFalse(shownTab(orders).contains(paid.orderNo));
        // Cancelling asks in a popup; confirming it sets status 0 and stores reason "1".
        clickOrderButton(page(orders), unpaid.orderNo, "取消订单");
        popup().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> !shownTab(orders).contains(unpaid.orderNo));
        assertEquals("订单已取消", lastToast());
        assertEquals(0, statusOf(unpaid));
        assertEquals("1", unpaid.cancelReason);

        clickText(orders.findViewById(R.id.tablayout), "待发货");
        waitFor(() -> shownTab(orders).contains(paid.orderNo));
        clickText(orders.findViewById(R.id.tablayout), "待收货");
        waitFor(() -> shownTab(orders).contains(shipped.orderNo));
        // Extending the receipt time only sets a flag, and the order stays on the same tab.
        clickOrderButton(page(orders), shipped.orderNo, "延长收货");
        popup().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "订单延长收货成功".equals(lastToast()));
        assertTrue(shipped.extended);
        // Confirming receipt asks for the pay password and moves the order to status 4.
        clickOrderButton(page(orders), shipped.orderNo, "确认收货");
        typePayPassword(PAY_PASSWORD);
        TransactionDetailsActivity result = nextAfterReply(orders, TransactionDetailsActivity.class);
        assertTrue(text(result).contains("确认收货成功啦!"));
        assertEquals(4, statusOf(shipped));

        clickText(orders.findViewById(R.id.tablayout), "待评价");
        // The order just received now sits beside the one added as received.
        waitFor(() -> shownTab(orders).contains(shipped.orderNo) && shownTab(orders).contains(done.orderNo));
        assertFalse(shownTab(orders).contains(paid.orderNo));
        clickText(orders.findViewById(R.id.tablayout), "全部");
        // The cancelled order stays under "all" and is shown as closed; only closed orders offer
        // deletion.
        waitFor(() -> shownTab(orders).contains(unpaid.orderNo) && shownTab(orders).contains("交易关闭"));
        clickOrderButton(page(orders), unpaid.orderNo, "删除订单");
        popup().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !shownTab(orders).contains(unpaid.orderNo));
        // Deleting removes the order from the server's state, not only from the list.
        assertFalse(server.state.orders.contains(unpaid));
        assertTrue(shownTab(orders).contains(done.orderNo));
    }

    @Test
    public void payingFromTheBalanceWithAWrongPasswordLeavesTheOrderUnpaid() throws Exception {
        State.User u = newBuyer(100);
        State.Order unpaid = addOrder(u, 1, "20101", 1);
        MyOrderActivity orders = openOrders(R.id.ll_wait_pay);
        waitFor(() -> shownTab(orders).contains(unpaid.orderNo));
        settle(); // the tab reads the balance from the profile, asked for beside the list
        clickOrderButton(page(orders), unpaid.orderNo, "付款");
        PayDialog pay = showing(PayDialog.class);
        // The dialog shows the balance read from the profile, here 100.
        assertTrue(text(pay).contains("可用余额100元"));
        pay.findViewById(R.id.tv_pay).performClick();
        typePayPassword("654321");
        waitFor(() -> "支付密码错误".equals(lastToast()));
        assertEquals(1, statusOf(unpaid));
        assertEquals(100, u.balance, 0.001);
        // A refused payment opens no result screen.
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void theBalanceCoversTheAmountLeftAfterTheRedFlowers() throws Exception {
        State.User u = newBuyer(0);
        State.Order unpaid = addOrder(u, 1, "20101", 1);
        // Sets the balance to the order's total less the 5 red flowers, so the balance alone
        // cannot cover the order.
        synchronized (server.state) {
            unpaid.redFlowerMoney = 5;
            u.redFlower = 5;
            u.balance = unpaid.goodsAmount + unpaid.postage - 5;
        }
        MyOrderActivity orders = openOrders(R.id.ll_wait_pay);
        waitFor(() -> shownTab(orders).contains(unpaid.orderNo));
        settle();
        clickOrderButton(page(orders), unpaid.orderNo, "付款");
        showing(PayDialog.class).findViewById(R.id.tv_pay).performClick();
        typePayPassword(PAY_PASSWORD);
        waitFor(() -> statusOf(unpaid) == 2);
        // The balance pays exactly what is left after the red flowers, so it ends at 0.
        assertEquals(0, u.balance, 0.001);
    }

    @Test
    public void aRefreshReloadsTheTabFromItsFirstPage() throws Exception {
        State.User u = newBuyer(100);
        State.Order first = addOrder(u, 1, "10101", 1);
        MyOrderActivity orders = openOrders(R.id.ll_wait_pay);
        waitFor(() -> shownTab(orders).contains(first.orderNo));
        // Added after the tab has loaded, so only a reload can show it.
        State.Order second = addOrder(u, 1, "20101", 1);
        EventBus.getDefault().post(new RefreshDataEvent());
        waitFor(() -> shownTab(orders).contains(second.orderNo));
        // The reload starts again from the first page, so the orders already shown are kept.
        assertTrue(shownTab(orders).contains(first.orderNo));
    }

    @Test
    public void detailShowsTheOrderAndItsActions() throws Exception {
        State.User u = newBuyer(100);
        State.Order unpaid = addOrder(u, 1, "30101", 2);
        MyOrderActivity orders = openOrders(R.id.ll_all_orders);
        waitFor(() -> shownTab(orders).contains(unpaid.orderNo));
        clickText(page(orders), "丹东草莓");
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor(() -> text(detail).contains(unpaid.orderNo));
        String text = text(detail);
        // The detail shows the status, the default address of newBuyer and the amount for two of
        // the goods.
        assertTrue(text, text.contains("等待买家付款") && text.contains("王小二") && text.contains("浙江省杭州市西湖区文三路1号")
                && text.contains("¥138") && text.contains("暂无留言"));

        // For an unpaid order the first button cancels it; once the order is closed, the same
        // button deletes it.
        detail.findViewById(R.id.tv_button0).performClick();
        popup().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> text(detail).contains("交易关闭"));
        assertTrue(text(detail).contains("我不想买了"));
        assertEquals("删除订单", ((android.widget.TextView) detail.findViewById(R.id.tv_button0)).getText().toString());
        detail.findViewById(R.id.tv_button0).performClick();
        popup().findViewById(R.id.tv_confirm).performClick();
        // Deleting from the detail screen closes that screen.
        waitFor(detail::isFinishing);
        assertFalse(server.state.orders.contains(unpaid));
    }

    @Test
    public void searchFindsOrdersByGoodsTitle() throws Exception {
        State.User u = newBuyer(100);
        State.Order pears = addOrder(u, 2, "10301", 1);
        State.Order oranges = addOrder(u, 4, "20201", 1);
        MyOrderActivity orders = openOrders(R.id.ll_all_orders);
        orders.findViewById(R.id.title_my_order).findViewById(R.id.right_layout).performClick();
        SearchOrderActivity search = next(orders, SearchOrderActivity.class);
        type(search.findViewById(R.id.ed_seach), "耙耙柑");
        search.findViewById(R.id.tv_search).performClick();
        // Only orders whose goods title matches the search are listed.
        waitFor(() -> text(search).contains(oranges.orderNo));
        assertFalse(text(search).contains(pears.orderNo));
    }

    @Test
    public void logisticsShowsTheCourierAndItsTrackingPage() throws Exception {
        State.User u = newBuyer(100);
        // Status 3 ships the order, which gives it a delivery number.
        State.Order shipped = addOrder(u, 3, "40101", 1);
        MyOrderActivity orders = openOrders(R.id.ll_wait_get);
        waitFor(() -> shownTab(orders).contains(shipped.orderNo));
        clickOrderButton(page(orders), shipped.orderNo, "查看物流");
        LogisticsActivity logistics = next(orders, LogisticsActivity.class);
        waitFor(() -> text(logistics).contains(shipped.deliveryNo));
        assertTrue(text(logistics).contains("顺丰速运"));

        logistics.findViewById(R.id.tv_down).performClick();
        ProgressWebViewActivity page = next(logistics, ProgressWebViewActivity.class);
        String url = page.getIntent().getStringExtra("url");
        // Fetches the page the web view would load, which shows the delivery number and its first
        // tracking step.
        String html = get(url);
        assertTrue(html, html.contains(shipped.deliveryNo) && html.contains("已揽收"));
    }
}
