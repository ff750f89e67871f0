/*
 * Drives ProductDetailsActivity under Robolectric and checks both its screen and server.state.
 * Each test opens a goods page by id and acts through its views and BuyChooseDialog, then reads
 * the cart, collection and SKU rows back from server.state inside synchronized (server.state).
 * choose opens the spec dialog and clicks values in order. detailImages and collected turn screen
 * or server data into counts that waitFor and assertEquals can compare. The one test that edits
 * goods data puts it back in finally, so later tests see the goods unchanged even when an
 * assertion fails.
 */
package com.norterix.fruitsEStore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.mine.SetOrChangePayPasswordActivity;
import com.norterix.fruitsEStore.shoppingcart.ConfirmOrderActivity;
import com.norterix.fruitsEStore.widget.BuyChooseDialog;
import com.norterix.fruitsEStore.widget.ShareDialog;
import com.norterix.fruitsEStore.widget.WXCustomerServiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends HomeTestSupport {

    /** A new account of the stand-in server, logged in through the app; with a pay password if asked. */
    private static State.User newUserLoggedIn(boolean payPassword) throws Exception {
        // The inherited overload takes the extra arguments as they stand; only the pay-password
        // flag varies between tests here.
        return newUserLoggedIn("1390801", payPassword, 0);
    }

    /** Opens BuyChooseDialog with the given button and picks the values shown with these texts. */
    private static BuyChooseDialog choose(Activity details, int button, String... values) throws Exception {
        details.findViewById(button).performClick();
        // Polled because the dialog need not be showing the moment the click returns.
        waitFor(() -> showing(BuyChooseDialog.class) != null);
        BuyChooseDialog dialog = showing(BuyChooseDialog.class);
        // Values are clicked in the order given. With none, the dialog is only opened and left on
        // its shown SKU, as the pay-password test needs.
        for (String value : values) {
            clickText(dialog.getWindow().getDecorView(), value);
        }
        return dialog;
    }

    @Test
    public void goodsShowsPicturesDetailAndCommentsByLevel() throws Exception {
        ProductDetailsActivity details = openDetails(101);
        // Price and praise rate both come with the goods data, so both texts are awaited before
        // the picture pager is read.
        waitFor(() -> text(details).contains("¥39.90") && text(details).contains("好评率50.0%"));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.vp_product)).getAdapter().getCount());

        details.findViewById(R.id.tv_detail).performClick();
        // The detail tab fills its pictures later; detailImages gives -1 until the fragment has a
        // view, and -1 never equals the awaited 2.
        waitFor(() -> detailImages(details) == 2);

        details.findViewById(R.id.tv_evaluation).performClick();
        // The level counts read all 4, good 2, bad 1. Picking 差评(1) must drop the good comment and
        // keep the bad one.
        waitFor(() -> text(details).contains("差评(1)"));
        assertTrue(text(details).contains("全部(4)") && text(details).contains("好评(2)") && text(details).contains("包装很好，个头均匀"));
        clickText(details.getWindow().getDecorView(), "差评(1)");
        // Waiting for the good comment to vanish shows the list was replaced rather than appended
        // to.
        waitFor(() -> !text(details).contains("包装很好，个头均匀"));
        assertTrue(text(details).contains("物流太慢，坏了两个"));
    }

    /** The detail pictures the detail tab shows (its layout's children after the first). */
    private static int detailImages(ProductDetailsActivity details) {
        for (android.support.v4.app.Fragment f : details.getSupportFragmentManager().getFragments()) {
            // Only a DetailFragment whose view exists counts. The first child of
            // goods_detail_layout is not a picture, hence the minus one.
            if (f instanceof com.norterix.fruitsEStore.home.fragment.DetailFragment && f.getView() != null) {
                return ((ViewGroup) f.getView().findViewById(R.id.goods_detail_layout)).getChildCount() - 1;
            }
        }
        return -1;
    }

    @Test
    public void chosenSpecGoesToCartAndRaisesBadge() throws Exception {
        State.User u = newUserLoggedIn(false);
        ProductDetailsActivity details = openDetails(101);
        // A fresh account has an empty cart, so the badge starts at 0.
        assertEquals(0, badgeNumber(details));

        BuyChooseDialog dialog = choose(details, R.id.tv_add_cart, "10斤装", "大果");
        // The dialog's whole text is the failure message, so a wrong price or stock shows what was
        // actually displayed.
        assertTrue(text(dialog), text(dialog).contains("¥81.82(库存：39件)"));
        // One tap on iv_add takes the count from 1 to 2. Badge, cart row number and toast are all
        // checked against that 2.
        dialog.findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> badgeNumber(details) == 2);

        // Read on the server side, the 10斤装 + 大果 pair must have landed as SKU 10104.
        State.CartItem row = server.state.cartOf(u).get(0);
        assertEquals("10104", row.skuId);
        assertEquals(2, row.number);
        assertEquals("添加购物车成功", lastToast());
        // The chosen specs are also echoed on the details page itself.
        assertTrue(text(details).contains("已选：\"10斤装\",\"大果\""));
    }

    @Test
    public void buyNowOpensConfirmOrderWithChosenSkuAndCount() throws Exception {
        // A pay password is set so buy now goes on to ConfirmOrderActivity instead of the
        // pay-password screen.
        State.User u = newUserLoggedIn(true);
        ProductDetailsActivity details = openDetails(102);
        BuyChooseDialog dialog = choose(details, R.id.tv_buy_now, "大果");
        dialog.findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);

        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("BuyNow", intent.getStringExtra("jumpType"));
        // The items extra is compared as exact JSON text, so key order, quoting and
        // number-as-string all matter.
        assertEquals("[{\"skuId\":\"10202\",\"number\":\"2\"}]", intent.getStringExtra("goodsItems"));
        assertEquals("95.84", intent.getStringExtra("total"));
        // Buying now must not touch the cart.
        assertTrue(server.state.cartOf(u).isEmpty());
        ConfirmOrderActivity confirm = next(details, ConfirmOrderActivity.class);
        // settle lets the confirm screen load its goods before its text is read.
        settle();
        assertTrue(text(confirm), text(confirm).contains("阿克苏冰糖心苹果"));
    }

    @Test
    public void buyNowWithoutPayPasswordOpensThePayPasswordScreen() throws Exception {
        newUserLoggedIn(false);
        ProductDetailsActivity details = openDetails(102);
        BuyChooseDialog dialog = choose(details, R.id.tv_buy_now);
        // No values are picked, so the dialog's shown SKU is confirmed as is.
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        // getNextStartedActivity, unlike the peek used for waiting, also takes the intent off the
        // queue.
        assertEquals(SetOrChangePayPasswordActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先设置支付密码", lastToast());
    }

    @Test
    public void outOfStockSpecIsRefused() throws Exception {
        State.User u = newUserLoggedIn(false);
        ProductDetailsActivity details = openDetails(103);
        BuyChooseDialog dialog = choose(details, R.id.tv_add_cart, "10斤装", "大果");
        // For goods 103 this SKU shows zero stock before confirming.
        assertTrue(text(dialog), text(dialog).contains("库存：0件"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        // settle runs the confirm handling so the toast can be read.
        settle();
        assertEquals("库存不足", lastToast());
        // The refused SKU must leave the cart empty.
        assertTrue(server.state.cartOf(u).isEmpty());
    }

    /** A value that no SKU has with the other choices is not taken; the dialog keeps to the shown SKU. */
    @Test
    public void aMissingCombinationIsNotChosen() throws Exception {
        State.Goods apple = server.state.goods(101);
        // SKU 10104 is the 10斤装 + 大果 pair. Removing it under the state lock leaves no SKU with
        // both values.
        State.Sku big = apple.sku("10104");
        synchronized (server.state) {
            apple.skus.remove(big);
        }
        try {
            ProductDetailsActivity details = openDetails(101);
            BuyChooseDialog dialog = choose(details, R.id.tv_add_cart, "10斤装", "大果");
            settle();
            // 大果 must stay unselected, and the dialog stays on the 10斤装 SKU shown at ¥71.82 with
            // 38 in stock.
            assertFalse(find(dialog.getWindow().getDecorView(), "大果").isSelected());
            assertTrue(text(dialog), text(dialog).contains("¥71.82(库存：38件)"));
        } finally {
            synchronized (server.state) {
                // Re-added in finally so goods 101 has all its SKUs again for later tests.
                apple.skus.add(big);
            }
        }
    }

    @Test
    public void collectAddsTheGoodsToCollectionsAndAgainRemovesIt() throws Exception {
        State.User u = newUserLoggedIn(false);
        ProductDetailsActivity details = openDetails(201);
        details.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> details.findViewById(R.id.iv_collect).isSelected());
        // Exactly one row; a duplicate collection would make this 2.
        assertEquals(1, collected(u, 201));

        // A second page for the same goods must read the collected state back from the server.
        ProductDetailsActivity again = openDetails(201);
        waitFor(() -> again.findViewById(R.id.iv_collect).isSelected());
        again.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> !again.findViewById(R.id.iv_collect).isSelected());
        // Clicking again on the new page removes the row.
        assertEquals(0, collected(u, 201));
    }

    private static int collected(State.User u, int goodsId) {
        int n = 0;
        synchronized (server.state) {
            for (State.Collection c : server.state.collections) {
                // Rows are counted rather than tested for presence, so duplicates show up in the
                // result.
                n += c.userId == u.id && c.goodsId == goodsId ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void shareAndCustomerServiceDialogsOpen() throws Exception {
        newUserLoggedIn(false);
        ProductDetailsActivity details = openDetails(101);
        details.findViewById(R.id.iv_share).performClick();
        // Not awaited: the share dialog is expected to be showing right after the click.
        ShareDialog share = showing(ShareDialog.class);
        share.findViewById(R.id.ll_wechat).performClick();
        assertEquals("请先安装微信", lastToast());
        share.findViewById(R.id.ll_qzone).performClick();
        // The second channel reports failure and is the tap that must leave the dialog closed.
        assertEquals("分享失败", lastToast());
        assertFalse(share.isShowing());

        details.findViewById(R.id.ll_kf).performClick();
        // The customer-service dialog showing is the whole check.
        waitFor(() -> showing(WXCustomerServiceDialog.class) != null);
    }
}
