package com.norterix.fruitsEStore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.tree.TreeFragment;
import com.norterix.fruitsEStore.util.ShoppingCartInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

/**
 * The tall window keeps the home RecyclerView's rows laid out as views, so find and row can reach
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HomeTest extends HomeTestSupport {

    /** Job 1: banners, notice, today's selection, the category switch, + adds to the cart and the badge counts it. */
    @Test
    public void homeTabShowsTheShopAndAddsToCart() throws Exception {
        State.User user = newUser("13900070001");
        login(user.phone, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recycler_home);
        // The three texts come from different replies (the notice, the selection and the tree
        // goods), so the wait lasts until all of them have been bound.
        waitFor(() -> screenText(home).contains("春节期间物流安排通知") && screenText(home).contains("赣南脐橙")
                && screenText(home).contains("烟台苹果树"));
        Banner banner = main.findViewById(R.id.home_banner);
        // The Banner's first child is its ViewPager, whose adapter must hold the three seeded
        // banners.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_wheel_surfpan).getVisibility());

        // Tapping the 苹果梨 category row replaces the goods list: the pears appear and the default
        // tree goods go.
        row(home, "苹果梨").performClick();
        waitFor(() -> screenText(home).contains("砀山酥梨"));
        assertFalse(screenText(home).contains("烟台苹果树"));
        row(home, "砀山酥梨").findViewById(R.id.ll_add_card).performClick();
        waitFor(() -> badgeNumber(main) == 1);
        synchronized (server.state) {
            // 103 is the goods id the 砀山酥梨 row stands for; the details intent below carries the
            // same id.
            assertEquals(103, server.state.cartOf(user).get(0).goodsId);
        }
        assertEquals("1", ((TextView) row(home, "砀山酥梨").findViewById(R.id.tv_cartNumber)).getText().toString());

        // The cart emptied meanwhile: once the cart tab has loaded it, the home row offers + again.
        synchronized (server.state) {
            // The cart is emptied on the server behind the app's back, so only a reload can tell
            // the home list about it.
            server.state.cart.removeIf(c -> c.userId == user.id);
        }
        // Clearing the flag first means the wait below ends only when the cart tab sets it again
        // after loading the now-empty cart.
        ShoppingCartInfo.getInstance().setEnter(false);
        main.findViewById(R.id.ll_shoppingcart).performClick();
        waitFor(() -> ShoppingCartInfo.getInstance().isEnter());
        main.findViewById(R.id.ll_home).performClick();
        settle();
        assertEquals(View.VISIBLE, row(home, "砀山酥梨").findViewById(R.id.ll_add_card).getVisibility());

        // Tapping the row itself, rather than its +, starts the details screen with the goods id
        // as the "id" extra.
        row(home, "砀山酥梨").performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(103, details.getIntExtra("id", 0));

        main.findViewById(R.id.ll_wheel_surfpan).performClick();
        Intent wheel = shadowOf(main).getNextStartedActivity();
        assertEquals(WheelSurfPanActivity.class.getName(), wheel.getComponent().getClassName());
        // The wheel entry forwards the activity's uuid from the server as the actUuid extra.
        assertEquals("act-2024-spring", wheel.getStringExtra("actUuid"));
        // iv_tree switches the container to TreeFragment instead of starting an activity; settle
        // lets the fragment change run.
        main.findViewById(R.id.iv_tree).performClick();
        settle();
        assertTrue(shownFragment(main) instanceof TreeFragment);
    }

    /** Pulling down reloads the notice from the server and puts the list back on the tree goods. */
    @Test
    public void pullToRefreshReloads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recycler_home);
        waitFor(() -> screenText(home).contains("春节期间物流安排通知") && screenText(home).contains("热卖"));
        // Switching to the 热卖 category first lets the refresh prove that it puts the list back on
        // the tree goods.
        row(home, "热卖").performClick();
        waitFor(() -> screenText(home).contains("泰国金枕榴莲"));
        JsonObject notice;
        synchronized (server.state) {
            // The first seeded notice is edited in place, and the finally block restores its title
            // so other tests still find the original.
            notice = server.state.array("notices").get(0).getAsJsonObject();
            notice.addProperty("title", "节后物流已恢复");
        }
        try {
            ((SmartRefreshLayout) main.findViewById(R.id.smart_refresh)).autoRefresh();
            waitFor(() -> screenText(home).contains("节后物流已恢复") && screenText(home).contains("烟台苹果树"));
            assertFalse(screenText(home).contains("泰国金枕榴莲"));
        } finally {
            synchronized (server.state) {
                notice.addProperty("title", "春节期间物流安排通知");
            }
        }
    }

    /** A category longer than a page shows the first 15, loads the rest on load-more, then stops loading. */
    @Test
    public void categoryPagesLoadMore() throws Exception {
        // Category 91, named 翻页果类 and shown on home, gets goods 9101 to 9117 titled 翻页果1 to 翻页果17.
        addGoods(91, "翻页果", 17);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView home = main.findViewById(R.id.recycler_home);
            waitFor(() -> screenText(home).contains("翻页果类"));
            row(home, "翻页果类").performClick();
            // 翻页果15 shown and 翻页果16 absent marks a first page of 15.
            waitFor(() -> screenText(home).contains("翻页果15"));
            assertFalse(screenText(home).contains("翻页果16"));
            SmartRefreshLayout refresh = main.findViewById(R.id.smart_refresh);
            assertTrue(refresh.autoLoadmore());
            waitFor(() -> screenText(home).contains("翻页果17"));
            // The trailing newline matches the title 翻页果1 exactly, since 翻页果10 to 翻页果17 also start
            // with 翻页果1.
            assertTrue(screenText(home).contains("翻页果1\n"));
            // All 17 goods are listed, so no further load starts.
            assertFalse(refresh.autoLoadmore());
        } finally {
            removeGoods(91);
        }
    }

    /**
     * Tabs live as fragments in fl_container; the one there that isn't hidden is the one shown, or
     * null if every one is hidden.
     */
    static Fragment shownFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
