package com.norterix.fruitsEStore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;
import com.norterix.fruitsEStore.mine.SetOrChangePayPasswordActivity;
import com.norterix.fruitsEStore.shoppingcart.ConfirmOrderActivity;
import com.norterix.fruitsEStore.widget.BuyChooseDialog;
import com.norterix.fruitsEStore.widget.ShareDialog;
import com.norterix.fruitsEStore.widget.WXCustomerServiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import q.rorbin.badgeview.QBadgeView;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends ShopTestSupport {

    /** A new account of the stand-in server, logged in through the app; with a pay password if asked. */
    private static State.User newUserLoggedIn(boolean payPassword) throws Exception {
        State.User u;
        synchronized (server.state) {
            u = server.state.newUser(String.format("1390801%04d", server.state.users.size()), "pass123");
            if (payPassword) {
                u.setPayPassword("123456");
            }
        }
        login(u.phone, "pass123");
        return u;
    }

    /** Opens the goods' details as the goods lists do (id, skuId, name, icon). */
    private static ProductDetailsActivity openDetails(int goodsId) throws Exception {
        State.Goods g = server.state.goods(goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("id", g.id);
        intent.putExtra("skuId", g.defaultSku().skuId);
        intent.putExtra("name", g.title);
        intent.putExtra("icon", server.url(g.icon));
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        waitFor(() -> text(details).contains(g.title));
        return details;
    }

    private static String text(Activity a) {
        return screenText(a.getWindow().getDecorView());
    }

    /** The last shown dialog of that class, or null. */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = (T) d;
            }
        }
        return found;
    }

    /** Clicks the view showing exactly this text (or its nearest clickable parent). */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + screenText(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The number on the cart badge of the screen (the activity keeps its badge in mBadge). */
    private static int badgeNumber(Activity screen) throws Exception {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("mBadge");
        f.setAccessible(true);
        return ((QBadgeView) f.get(screen)).getBadgeNumber();
    }

    /** Opens BuyChooseDialog with the given button and picks the values shown with these texts. */
    private static BuyChooseDialog choose(Activity details, int button, String... values) throws Exception {
        details.findViewById(button).performClick();
        waitFor(() -> shown(BuyChooseDialog.class) != null);
        BuyChooseDialog dialog = shown(BuyChooseDialog.class);
        for (String value : values) {
            clickText(dialog.getWindow().getDecorView(), value);
        }
        return dialog;
    }

    /** Forgets the screens started so far (the login opens the main screen). */
    private static void forgetStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drained
        }
    }

    private static String dialogText(Dialog dialog) {
        return screenText(dialog.getWindow().getDecorView());
    }

    @Test
    public void goodsShowsPicturesDetailAndCommentsByLevel() throws Exception {
        ProductDetailsActivity details = openDetails(101);
        waitFor(() -> text(details).contains("¥39.90") && text(details).contains("好评率50.0%"));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.vp_product)).getAdapter().getCount());

        details.findViewById(R.id.tv_detail).performClick();
        waitFor(() -> detailImages(details) == 2);

        details.findViewById(R.id.tv_evaluation).performClick();
        waitFor(() -> text(details).contains("差评(1)"));
        assertTrue(text(details).contains("全部(4)") && text(details).contains("好评(2)") && text(details).contains("包装很好，个头均匀"));
        clickText(details.getWindow().getDecorView(), "差评(1)");
        waitFor(() -> !text(details).contains("包装很好，个头均匀"));
        assertTrue(text(details).contains("物流太慢，坏了两个"));
    }

    /** The detail pictures the detail tab shows (its layout's children after the first). */
    private static int detailImages(ProductDetailsActivity details) {
        for (android.support.v4.app.Fragment f : details.getSupportFragmentManager().getFragments()) {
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
        assertEquals(0, badgeNumber(details));

        BuyChooseDialog dialog = choose(details, R.id.tv_add_cart, "10斤装", "大果");
        assertTrue(dialogText(dialog), dialogText(dialog).contains("¥81.82(库存：39件)"));
        dialog.findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> badgeNumber(details) == 2);

        State.CartItem row = server.state.cartOf(u).get(0);
        assertEquals("10104", row.skuId);
        assertEquals(2, row.number);
        assertEquals("添加购物车成功", lastToast());
        assertTrue(text(details).contains("已选：\"10斤装\",\"大果\""));
    }

    @Test
    public void buyNowOpensConfirmOrderWithChosenSkuAndCount() throws Exception {
        State.User u = newUserLoggedIn(true);
        ProductDetailsActivity details = openDetails(102);
        BuyChooseDialog dialog = choose(details, R.id.tv_buy_now, "大果");
        dialog.findViewById(R.id.iv_add).performClick();
        forgetStarted(details);
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);

        Intent intent = shadowOf(details).peekNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("BuyNow", intent.getStringExtra("jumpType"));
        assertEquals("[{\"skuId\":\"10202\",\"number\":\"2\"}]", intent.getStringExtra("goodsItems"));
        assertEquals("95.84", intent.getStringExtra("total"));
        assertTrue(server.state.cartOf(u).isEmpty());
        ConfirmOrderActivity confirm = next(details, ConfirmOrderActivity.class);
        settle();
        assertTrue(text(confirm), text(confirm).contains("阿克苏冰糖心苹果"));
    }

    @Test
    public void buyNowWithoutPayPasswordOpensThePayPasswordScreen() throws Exception {
        newUserLoggedIn(false);
        ProductDetailsActivity details = openDetails(102);
        BuyChooseDialog dialog = choose(details, R.id.tv_buy_now);
        forgetStarted(details);
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(SetOrChangePayPasswordActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先设置支付密码", lastToast());
    }

    @Test
    public void outOfStockSpecIsRefused() throws Exception {
        State.User u = newUserLoggedIn(false);
        ProductDetailsActivity details = openDetails(103);
        BuyChooseDialog dialog = choose(details, R.id.tv_add_cart, "10斤装", "大果");
        assertTrue(dialogText(dialog), dialogText(dialog).contains("库存：0件"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
        assertEquals("库存不足", lastToast());
        assertTrue(server.state.cartOf(u).isEmpty());
    }

    @Test
    public void collectAddsTheGoodsToCollectionsAndAgainRemovesIt() throws Exception {
        State.User u = newUserLoggedIn(false);
        ProductDetailsActivity details = openDetails(201);
        details.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> details.findViewById(R.id.iv_collect).isSelected());
        assertEquals(1, collected(u, 201));

        ProductDetailsActivity again = openDetails(201);
        waitFor(() -> again.findViewById(R.id.iv_collect).isSelected());
        again.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> !again.findViewById(R.id.iv_collect).isSelected());
        assertEquals(0, collected(u, 201));
    }

    private static int collected(State.User u, int goodsId) {
        int n = 0;
        synchronized (server.state) {
            for (State.Collection c : server.state.collections) {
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
        ShareDialog share = shown(ShareDialog.class);
        share.findViewById(R.id.ll_wechat).performClick();
        assertEquals("请先安装微信", lastToast());
        share.findViewById(R.id.ll_qzone).performClick();
        assertEquals("分享失败", lastToast());
        assertFalse(share.isShowing());

        details.findViewById(R.id.ll_kf).performClick();
        waitFor(() -> shown(WXCustomerServiceDialog.class) != null);
    }
}
