package com.norterix.fruitsEStore.mine.order;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Orders;
import server.State;

/**
 * Shared by the checkout and order tests: a new buyer with a pay password, balance and default
 * address; orders put into the stand-in server's state in a given state; popups, the order tabs and
 * their buttons.
 */
public abstract class OrderTestSupport extends ShopTestSupport {

    /** A new account with pay password 123456, the balance and one default address, logged in. */
    protected static State.User newBuyer(double balance) throws Exception {
        State.User u = newUserLoggedIn("1370901", true, balance);
        synchronized (server.state) {
            State.Address a = new State.Address();
            a.id = server.state.nextId();
            a.name = "王小二";
            a.phone = "13912345678";
            a.province = "浙江省";
            a.city = "杭州市";
            a.district = "西湖区";
            a.detail = "文三路1号";
            a.type = 1;
            u.addresses.add(a);
        }
        return u;
    }

    /**
     * An order of u for number of the SKU, put straight into the server's state as the checkout would
     * leave it, then paid (status 2), shipped by the seller (3) or received (4) as asked.
     */
    protected static State.Order addOrder(State.User u, int status, String skuId, int number) {
        synchronized (server.state) {
            State.Goods g = server.state.goodsOfSku(skuId);
            State.Sku sku = g.sku(skuId);
            State.Order o = new State.Order();
            o.id = server.state.nextId();
            o.userId = u.id;
            o.status = Math.min(status, 2);
            o.orderNo = "T" + System.currentTimeMillis() + o.id;
            o.createTime = System.currentTimeMillis();
            o.name = u.addresses.get(0).name;
            o.phone = u.addresses.get(0).phone;
            o.addrFull = u.addresses.get(0).full();
            o.goodsAmount = sku.discountPrice * number;
            State.OrderItem it = new State.OrderItem();
            it.id = server.state.nextId();
            it.goodsId = g.id;
            it.skuId = skuId;
            it.title = g.title;
            it.spec = g.specText(sku);
            it.icon = sku.icon;
            it.discountPrice = sku.discountPrice;
            it.number = number;
            o.items.add(it);
            if (status >= 2) {
                o.payTime = System.currentTimeMillis();
                o.paymentName = "余额支付";
            }
            server.state.orders.add(o);
            if (status >= 3) {
                Orders.ship(server.state, o);
            }
            if (status == 4) {
                o.status = 4;
            }
            return o;
        }
    }

    /** The order u made last, or null. */
    protected static State.Order lastOrderOf(State.User u) {
        synchronized (server.state) {
            State.Order last = null;
            for (State.Order o : server.state.orders) {
                last = o.userId == u.id ? o : last;
            }
            return last;
        }
    }

    protected static int statusOf(State.Order o) {
        synchronized (server.state) {
            return o.status;
        }
    }

    /** The popup (picker, message box) shown last. */
    protected static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) {
            throw new AssertionError("no popup showing");
        }
        return p.getContentView();
    }

    /** Opens my orders from the mine tab's entry of that state, as a user does. */
    protected static MyOrderActivity openOrders(int entry) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_mine).performClick();
        settle();
        main.findViewById(entry).performClick();
        return next(main, MyOrderActivity.class);
    }

    /** The page of the tab shown (the pager keeps the others laid out beside it). */
    protected static View page(MyOrderActivity orders) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    protected static String shownTab(MyOrderActivity orders) {
        return screenText(page(orders));
    }

    /** Clicks the button with this text in the rows of the order with this number. */
    protected static void clickOrderButton(View list, String orderNo, String text) {
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        boolean inOrder = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView number = row.findViewById(R.id.tv_orderNo);
            if (number != null) {
                inOrder = orderNo.equals(number.getText().toString());
            } else if (inOrder && find(row, text) != null) {
                clickText(row, text);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" for order " + orderNo + " in:\n" + screenText(list));
    }
}
