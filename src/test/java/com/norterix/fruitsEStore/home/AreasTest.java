package com.norterix.fruitsEStore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

/**
 * The tall 2000dp window lets the lists lay out many rows at once, since find and row only reach
 * rows that exist as views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AreasTest extends HomeTestSupport {

    /** Job 5: the discount area from the home tab; + and - change the cart and its badge. */
    @Test
    public void discountAreaAddsAndRemoves() throws Exception {
        // The phone is used by no other test, so the cart checks below count only this test's
        // rows.
        State.User user = newUser("13900070501");
        login(user.phone, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.ll_discount_area) != null);
        main.findViewById(R.id.ll_discount_area).performClick();
        DiscountAreaActivity area = next(main, DiscountAreaActivity.class);
        ListView list = area.findViewById(R.id.lv_discount_area);
        // Waiting for a title that the list shows means the area's reply has been bound to the
        // ListView.
        waitFor(() -> screenText(list).contains("红心猕猴桃礼包"));
        // startsWith checks the order as well as the contents: the apple must be the first row.
        assertTrue(screenText(list).startsWith("阿克苏冰糖心苹果"));
        assertTrue(screenText(list).contains("四川耙耙柑") && screenText(list).contains("云南蓝莓"));

        // ll_add_card is the + a row offers before its goods are in the cart; the badge only
        // changes once the server's reply has come back.
        row(list, "云南蓝莓").findViewById(R.id.ll_add_card).performClick();
        waitFor(() -> badgeNumber(area) == 1);
        row(list, "云南蓝莓").findViewById(R.id.iv_add_card).performClick();
        waitFor(() -> badgeNumber(area) == 2);
        assertEquals("2", ((TextView) row(list, "云南蓝莓").findViewById(R.id.tv_cartNumber)).getText().toString());
        row(list, "云南蓝莓").findViewById(R.id.iv_minus_card).performClick();
        waitFor(() -> badgeNumber(area) == 1);
        // Trace: +, + and - leave a single row for goods 302 with number 1, so the server counts
        // clicks on one cart row rather than adding a row per click.
        synchronized (server.state) {
            assertEquals(1, server.state.cartOf(user).size());
            assertEquals(302, server.state.cartOf(user).get(0).goodsId);
            assertEquals(1, server.state.cartOf(user).get(0).number);
        }
    }

    /** Job 5: the gift-pack area from the home tab lists the packs; + puts one in the cart. */
    @Test
    public void spreeAreaAddsToCart() throws Exception {
        State.User user = newUser("13900070502");
        login(user.phone, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.ll_spree) != null);
        main.findViewById(R.id.ll_spree).performClick();
        SpreeAreaActivity area = next(main, SpreeAreaActivity.class);
        ListView list = area.findViewById(R.id.lv_spree_area);
        waitFor(() -> screenText(list).contains("红心猕猴桃礼包"));
        assertTrue(screenText(list).startsWith("四季鲜果礼盒"));

        row(list, "四季鲜果礼盒").findViewById(R.id.ll_add_card).performClick();
        waitFor(() -> badgeNumber(area) == 1);
        // After the first +, the row shows its number changer ll_change_number instead of the
        // plain +.
        assertEquals(View.VISIBLE, row(list, "四季鲜果礼盒").findViewById(R.id.ll_change_number).getVisibility());
        synchronized (server.state) {
            assertEquals(501, server.state.cartOf(user).get(0).goodsId);
        }
    }

    /** Logged out, the area still lists its goods with a badge of 0, and the server refuses the + (no cart row anywhere). */
    @Test
    public void loggedOutAddIsRefused() throws Exception {
        // Logged out there is no user whose cart could be checked, so the test counts every cart
        // row on the server before and after.
        int rows;
        synchronized (server.state) {
            rows = server.state.cart.size();
        }
        DiscountAreaActivity area = Robolectric.buildActivity(DiscountAreaActivity.class).setup().get();
        ListView list = area.findViewById(R.id.lv_discount_area);
        waitFor(() -> screenText(list).contains("云南蓝莓"));
        row(list, "云南蓝莓").findViewById(R.id.ll_add_card).performClick();
        // A refused + changes nothing to wait for, so settle just gives the reply time to arrive.
        settle();
        assertEquals(0, badgeNumber(area));
        assertEquals(View.VISIBLE, row(list, "云南蓝莓").findViewById(R.id.ll_add_card).getVisibility());
        synchronized (server.state) {
            assertEquals(rows, server.state.cart.size());
        }
    }

    /** More discount goods than a page: load-more appends the second page, then stops. */
    @Test
    public void discountAreaPages() throws Exception {
        // addGoods makes goods 9301 to 9316 in category 93; marking each as discount puts all 16
        // into the area's list.
        for (int id : addGoods(93, "折页果", 16)) {
            synchronized (server.state) {
                server.state.goods.get(id).discount = true;
            }
        }
        try {
            DiscountAreaActivity area = Robolectric.buildActivity(DiscountAreaActivity.class).setup().get();
            ListView list = area.findViewById(R.id.lv_discount_area);
            SmartRefreshLayout refresh = area.findViewById(R.id.smart_refresh);
            // The adapter counts the rows plus one: 15 + 1 is the first page. autoLoadmore returns
            // true because it starts loading the next page, and the count then reaches 20 + 1. The
            // second call returns false because the list is complete.
            waitFor(() -> list.getAdapter().getCount() == 15 + 1);
            assertTrue(refresh.autoLoadmore());
            waitFor(() -> list.getAdapter().getCount() == 20 + 1);
            assertTrue(!refresh.autoLoadmore());
        } finally {
            // Category 93 and its goods are removed even when an assertion fails, because the
            // server lives for the whole JVM.
            removeGoods(93);
        }
    }

    /** The coupon centre opens with its two (empty) lists and the badge its code sets (5). */
    @Test
    public void couponCentreOpens() throws Exception {
        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        assertTrue(text(centre).contains("领券中心"));
        // The 5 comes from the screen's own code, not from any cart, which is why no login is
        // needed; both lists are checked empty straight after setup.
        assertEquals(5, badgeNumber(centre));
        assertEquals(0, ((RecyclerView) centre.findViewById(R.id.wlv_coupon_center)).getAdapter().getItemCount());
        assertEquals(0, ((ListView) centre.findViewById(R.id.wlv_hot_sell)).getAdapter().getCount());
    }
}
