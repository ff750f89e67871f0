/*
 * Drives the shopping-cart tab of the app under Robolectric against an in-process server whose
 * state the tests seed and read directly. Each test makes a fresh account with cart rows through
 * newUserWithCart and opens the tab through openCart. It then clicks rows found by row and checks
 * two things: the screen text, and the server-side counts read through number. Tests that change
 * shared catalogue data put it back in a finally block, so later tests see the seeded goods again.
 */
package com.norterix.fruitsEStore.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;
import com.norterix.fruitsEStore.data.BuyImmediatelyConfirmOrderBean;
import com.norterix.fruitsEStore.event.RefreshShopCarDataEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.widget.BuyChooseDialog;
import com.norterix.fruitsEStore.widget.ChangeSpecificationDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest extends ShopTestSupport {

    /** A new account whose cart holds these (skuId, number) rows, added in order; logged in through the app. */
    private static State.User newUserWithCart(Object... skuAndNumber) throws Exception {
        State.User u = newUserLoggedIn("1390802", true, 0);
        // Arguments come in (skuId, number) pairs, and the i + 1 guard ignores a trailing unpaired
        // value; ("10101", 2, "20201", 1) makes two addToCart calls.
        for (int i = 0; i + 1 < skuAndNumber.length; i += 2) {
            // The casts require each pair to be a String then an Integer; any other type throws
            // ClassCastException before the row is added.
            addToCart(u, (String) skuAndNumber[i], (Integer) skuAndNumber[i + 1]);
        }
        return u;
    }

    /** Starts the app's main screen and opens the cart tab as a user does. */
    private static MainActivity openCart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets startup work finish before the tab is clicked; the second settle lets the cart load
        // before callers look at it.
        settle();
        main.findViewById(R.id.ll_shoppingcart).performClick();
        settle();
        return main;
    }

    /** The cart row (list item) showing this goods title, once the list has been laid out again. */
    private static View row(Activity main, String title) {
        // Idles the main looper for 100 ms so the RecyclerView lays out data that just changed;
        // only attached children are searched, so a row scrolled off screen is not found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = main.findViewById(R.id.wlv_shopping);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.tv_product_name)).getText().toString())) {
                return item;
            }
        }
        // The failure message carries the whole screen text so a missing title can be compared
        // against what is shown.
        throw new AssertionError("no cart row " + title + " in:\n" + text(main));
    }

    private static int number(State.User u, String skuId) {
        // Holds the server state's lock while walking the cart, the same lock the other state
        // reads and writes here take.
        synchronized (server.state) {
            for (State.CartItem c : server.state.cartOf(u)) {
                if (c.skuId.equals(skuId)) {
                    return c.number;
                }
            }
        }
        // A SKU absent from the cart counts as 0, which is how deletions and moved rows are
        // checked.
        return 0;
    }

    @Test
    public void cartShowsTheGoodsTotalsTheSelectionAndChangesCounts() throws Exception {
        State.User u = newUserWithCart("10101", 2, "20201", 1);
        MainActivity main = openCart();
        waitFor(() -> text(main).contains("四川耙耙柑"));
        // Nothing is selected when the cart opens, so the bar reads ¥0 and 0 items.
        assertTrue(text(main).contains("¥0\n去结算(0)"));

        row(main, "烟台红富士苹果").findViewById(R.id.ll_select).performClick();
        // The apple row holds 2, so ¥79.8 means 39.9 each; selecting all adds the single orange at
        // 47.2, giving 127 for 2 rows.
        assertTrue(text(main), text(main).contains("¥79.8\n去结算(1)"));
        main.findViewById(R.id.iv_all_selected).performClick();
        assertTrue(text(main), text(main).contains("¥127\n去结算(2)"));

        row(main, "烟台红富士苹果").findViewById(R.id.iv_jia).performClick();
        // The plus goes through the server, so this waits; 127 + 39.9 = 166.9 and the row count
        // becomes 3.
        waitFor(() -> text(main).contains("¥166.9\n去结算(2)"));
        assertEquals(3, number(u, "10101"));
        // Minus at a count of 1 is refused with a toast, and the server count stays 1.
        row(main, "四川耙耙柑").findViewById(R.id.iv_jian).performClick();
        settle();
        assertEquals("最少购买一件哦", lastToast());
        assertEquals(1, number(u, "20201"));
    }

    @Test
    public void overlappingReloadsListEachRowOnce() throws Exception {
        newUserWithCart("10101", 2, "20201", 1);
        MainActivity main = openCart();
        waitFor(() -> text(main).contains("四川耙耙柑"));
        // Two refresh events back to back overlap their reloads; the adapter must end with the 2
        // cart rows, not a duplicated list.
        EventBus.getDefault().post(new RefreshShopCarDataEvent());
        EventBus.getDefault().post(new RefreshShopCarDataEvent());
        settle();
        RecyclerView list = main.findViewById(R.id.wlv_shopping);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }

    @Test
    public void recommendedGoodsGoIntoTheCart() throws Exception {
        State.User u = newUserWithCart("10101", 1);
        MainActivity main = openCart();
        waitFor(() -> text(main).contains("砀山酥梨"));
        RecyclerView like = main.findViewById(R.id.wrv_like);
        View pear = null;
        // Keeps the last matching child; if no row is titled 砀山酥梨, pear stays null and the click
        // below throws.
        for (int i = 0; i < like.getChildCount(); i++) {
            if ("砀山酥梨".equals(((TextView) like.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                pear = like.getChildAt(i);
            }
        }
        pear.findViewById(R.id.ll_add_card).performClick();
        // SKU 10301 is the pear's, and a new cart row starts at a count of 1.
        waitFor(() -> number(u, "10301") == 1);
        // A cart row's text is title, subtitle, then the spec values, each followed by ";".
        waitFor(() -> text(main).contains("砀山酥梨\n皮薄肉细 清甜爽口\n5斤装;中果;"));
    }

    @Test
    public void changedSpecMovesTheRowToTheChosenSku() throws Exception {
        // SKU 10104 is shown as 10斤装;大果;, so the row starts on that spec.
        State.User u = newUserWithCart("10104", 2);
        MainActivity main = openCart();
        waitFor(() -> text(main).contains("10斤装;大果;"));
        row(main, "烟台红富士苹果").findViewById(R.id.ll_provalue).performClick();
        waitFor(() -> showing(ChangeSpecificationDialog.class) != null);
        ChangeSpecificationDialog dialog = showing(ChangeSpecificationDialog.class);
        // Changing only the pack to 5斤装 while keeping 大果 selects a SKU priced ¥49.9 with 37 in
        // stock.
        clickText(dialog.getWindow().getDecorView(), "5斤装");
        assertTrue(text(dialog).contains("¥49.9(库存：37件)"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The row's count of 2 moves onto SKU 10102, and the old SKU leaves the cart.
        waitFor(() -> number(u, "10102") == 2);
        assertEquals(0, number(u, "10104"));
        waitFor(() -> text(main).contains("5斤装;大果;"));
    }

    /** Value ids that begin alike each pick their own SKU; a value no SKU has with the others is not taken. */
    @Test
    public void specChoicesMatchWholeValueIdsAndSkipMissingCombinations() throws Exception {
        // Test goods 95 whose value ids "3" and "31" share a prefix, so a prefix match would mix
        // up the two portions. SKU 9501 is 礼盒 + 大份 (¥20, 5 in stock) and 9502 is 礼盒 + 小份 (¥10, 6
        // in stock); no SKU has 散装.
        State.Goods g = new State.Goods();
        g.id = 95;
        g.categoryId = 1;
        g.title = "规格果";
        g.content = "";
        g.icon = "/img/goods.png";
        g.props.add(prop("8", "包装", "81", "礼盒", "82", "散装"));
        g.props.add(prop("9", "份量", "3", "小份", "31", "大份"));
        g.skus.add(sku("9501", 20, 5, "81", "31"));
        g.skus.add(sku("9502", 10, 6, "81", "3"));
        synchronized (server.state) {
            server.state.goods.put(g.id, g);
        }
        // The finally removes goods 95 even if an assertion fails.
        try {
            State.User u = newUserWithCart("9501", 1);
            MainActivity main = openCart();
            waitFor(() -> text(main).contains("礼盒;大份;"));
            row(main, "规格果").findViewById(R.id.ll_provalue).performClick();
            waitFor(() -> showing(ChangeSpecificationDialog.class) != null);
            ChangeSpecificationDialog dialog = showing(ChangeSpecificationDialog.class);
            View decor = dialog.getWindow().getDecorView();
            clickText(decor, "散装");
            settle();
            // With 大份 selected, 散装 has no SKU, so the click leaves 礼盒 selected and 散装 not.
            assertFalse(find(decor, "散装").isSelected());
            assertTrue(find(decor, "礼盒").isSelected());

            clickText(decor, "小份");
            // 礼盒 + 小份 resolves to SKU 9502, hence ¥10 with 6 in stock.
            assertTrue(text(dialog).contains("¥10(库存：6件)"));
            dialog.findViewById(R.id.tv_confirm).performClick();
            // The row's count of 1 carries over to the newly chosen SKU.
            waitFor(() -> number(u, "9502") == 1);
        } finally {
            synchronized (server.state) {
                server.state.goods.remove(g.id);
            }
        }
    }

    private static State.Prop prop(String pid, String pname, String... idAndName) {
        State.Prop p = new State.Prop();
        p.pid = pid;
        p.pname = pname;
        // Values come in (id, name) pairs; a trailing unpaired id is ignored.
        for (int i = 0; i + 1 < idAndName.length; i += 2) {
            State.PropValue v = new State.PropValue();
            v.pvId = idAndName[i];
            v.pvName = idAndName[i + 1];
            p.value.add(v);
        }
        return p;
    }

    private static State.Sku sku(String skuId, double price, int number, String... values) {
        State.Sku s = new State.Sku();
        s.skuId = skuId;
        s.price = price;
        // The discount price equals the price, so either price the app shows is the same number.
        s.discountPrice = price;
        s.number = number;
        // Value ids are listed here in the same order as the goods' props.
        s.values.addAll(Arrays.asList(values));
        return s;
    }

    @Test
    public void rowOpensItsDetailsWhereTheSpecLineSetsItsCount() throws Exception {
        // The row holds 3; after one press of plus in the details dialog the cart ends at 2, so
        // the dialog's count replaces the row's count rather than adding to it.
        State.User u = newUserWithCart("10101", 3);
        MainActivity main = openCart();
        waitFor(() -> text(main).contains("烟台红富士苹果"));
        row(main, "烟台红富士苹果").performClick();
        ProductDetailsActivity details = next(main, ProductDetailsActivity.class);
        // SKU 10101 is 5斤装 + 中果, and the details screen opens with that spec already chosen.
        waitFor(() -> text(details).contains("已选:\"5斤装\",\"中果\""));

        details.findViewById(R.id.layout_choose).performClick();
        BuyChooseDialog dialog = showing(BuyChooseDialog.class);
        dialog.findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> number(u, "10101") == 2);
        assertEquals("添加购物车成功", lastToast());
    }

    @Test
    public void deleteRemovesOnlyTheSelectedGoods() throws Exception {
        State.User u = newUserWithCart("10101", 1, "20101", 1);
        MainActivity main = openCart();
        waitFor(() -> text(main).contains("赣南脐橙"));
        // Edit mode makes the settle button delete; with nothing selected it refuses with a toast.
        main.findViewById(R.id.tv_edit).performClick();
        main.findViewById(R.id.ll_jiesuan).performClick();
        assertEquals("请选择要删除的商品", lastToast());

        row(main, "赣南脐橙").findViewById(R.id.ll_select).performClick();
        main.findViewById(R.id.ll_jiesuan).performClick();
        // Only the selected orange row goes; the apple row keeps its count.
        waitFor(() -> number(u, "20101") == 0);
        assertEquals(1, number(u, "10101"));
        waitFor(() -> !text(main).contains("赣南脐橙"));
    }

    @Test
    public void lostGoodsMoveToTheCollections() throws Exception {
        State.User u = newUserWithCart("10101", 1, "20301", 1);
        // Status 1 on goods 203 makes its row a lost item; the finally sets it back to 0 for other
        // tests.
        State.Goods pomelo = server.state.goods(203);
        try {
            synchronized (server.state) {
                pomelo.status = 1;
            }
            MainActivity main = openCart();
            waitFor(() -> text(main).contains("失效商品(1)"));
            main.findViewById(R.id.tv_collect_invalid).performClick();
            // The confirmation box is the most recent popup window the application showed.
            PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            box.getContentView().findViewById(R.id.tv_confirm).performClick();
            waitFor(() -> number(u, "20301") == 0);
            synchronized (server.state) {
                boolean collected = false;
                // Looks for a collection entry linking this user to goods 203.
                for (State.Collection c : server.state.collections) {
                    collected |= c.userId == u.id && c.goodsId == 203;
                }
                assertTrue(collected);
            }
            assertEquals(1, number(u, "10101"));
            waitFor(() -> !text(main).contains("失效商品"));
        } finally {
            synchronized (server.state) {
                pomelo.status = 0;
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settlingTheSelectedGoodsOpensConfirmOrderWithThem() throws Exception {
        State.User u = newUserWithCart("10101", 2, "20201", 1);
        MainActivity main = openCart();
        waitFor(() -> text(main).contains("四川耙耙柑"));
        row(main, "四川耙耙柑").findViewById(R.id.ll_select).performClick();
        main.findViewById(R.id.ll_jiesuan).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent intent = shadowOf(main).peekNextStartedActivity();
        // Finds the server id of the orange's cart row, or -1 if it is absent, to compare with the
        // cartIds extra.
        int rowId = -1;
        for (State.CartItem c : server.state.cartOf(u)) {
            rowId = "20201".equals(c.skuId) ? c.id : rowId;
        }
        assertEquals("shopCart", intent.getStringExtra("jumpType"));
        assertEquals("[" + rowId + "]", intent.getStringExtra("cartIds"));
        assertEquals("[{\"skuId\":\"20201\",\"number\":\"1\"}]", intent.getStringExtra("goodsItems"));
        // One orange at 47.2 is the whole selected total, passed as a string.
        assertEquals("47.2", intent.getStringExtra("total"));
        List<BuyImmediatelyConfirmOrderBean.DataBean.ItemBean> items =
                (List<BuyImmediatelyConfirmOrderBean.DataBean.ItemBean>) intent.getSerializableExtra("listobj");
        assertEquals(1, items.size());
        assertEquals("四川耙耙柑", items.get(0).getTitle());
        ConfirmOrderActivity confirm = next(main, ConfirmOrderActivity.class);
        settle();
        assertTrue(text(confirm).contains("四川耙耙柑"));
    }

    @Test
    public void settlingNothingIsRefused() throws Exception {
        newUserWithCart("10101", 1);
        MainActivity main = openCart();
        waitFor(() -> text(main).contains("烟台红富士苹果"));
        // Settling with nothing selected only shows a toast and starts no screen.
        main.findViewById(R.id.ll_jiesuan).performClick();
        settle();
        assertEquals("您还未选择商品哦!", lastToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}
