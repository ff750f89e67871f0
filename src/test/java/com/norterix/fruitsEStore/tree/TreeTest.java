/*
 * Robolectric tests of the tree tab and the tree details screen against the test server's shared
 * state. The first test loads, refreshes and opens the list. The second checks the details
 * content, collecting, sharing and customer service. The third covers a sold-out tree. Every read
 * or edit of server.state happens while holding its monitor. Changes a test makes to that state
 * are undone before it ends, either in a finally block or by toggling back.
 */
package com.norterix.fruitsEStore.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.widget.ShareTreeDialog;
import com.norterix.fruitsEStore.widget.WXCustomerServiceDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.telvavio.videoplayerlibrary.JZVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class TreeTest extends TreeTestSupport {

    @Test
    public void treeTabShowsBannerAndTreesReloadsOnPullAndOpensATree() throws Exception {
        // setup() takes the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tree list exists only after the tree tab is chosen, which is why the next line waits
        // for it.
        main.findViewById(R.id.ll_tree).performClick();
        waitFor(() -> main.findViewById(R.id.tree_recycler) != null);
        RecyclerView trees = main.findViewById(R.id.tree_recycler);
        waitFor(() -> screenText(trees).contains("海南芒果树"));
        assertTrue(screenText(trees).contains("¥799"));
        XBanner banner = main.findViewById(R.id.tree_banner);
        // The banner's first child is its pager, and that pager must hold exactly one page.
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        // The copy keeps tree 2 unchanged when the id and title are overwritten, giving a new tree
        // with id 99.
        JsonObject added = tree(2).deepCopy();
        added.addProperty("id", 99);
        added.addProperty("title", "四川柠檬树");
        synchronized (server.state) {
            server.state.array("trees").add(added);
        }
        // The finally block removes the added tree even when the wait fails, so later tests see
        // the original list.
        try {
            ((SmartRefreshLayout) main.findViewById(R.id.tree_smart)).autoRefresh();
            waitFor(() -> screenText(trees).contains("四川柠檬树"));
        } finally {
            synchronized (server.state) {
                server.state.array("trees").remove(added);
            }
        }

        // Taps the second laid-out row, which is expected to be the navel orange tree from 江西赣州.
        trees.getChildAt(1).performClick();
        TreeDetailActivity detail = next(main, TreeDetailActivity.class);
        waitFor(() -> text(detail).contains("江西赣州"));
        assertTrue(text(detail).contains("赣南脐橙树"));
    }

    @Test
    public void detailShowsTreeAndProjectAndCollectsSharesAndOpensService() throws Exception {
        // The account starts with balance 0; its id is what collected() matches against.
        State.User u = newUserLoggedIn(0);
        TreeDetailActivity detail = openTree(1);
        String shown = text(detail);
        // On failure the message carries the whole screen text, so the missing string can be seen.
        for (String s : new String[]{"烟台苹果树", "999", "产地直供", "红富士苹果", "约100斤/年", "山东省烟台市栖霞市苹果基地"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Text that is not a number throws NumberFormatException and fails the test as well.
        assertTrue(Integer.parseInt(((TextView) detail.findViewById(R.id.tv_tree_detail_time)).getText().toString()) > 0);
        ViewPager pictures = detail.findViewById(R.id.banner);
        assertEquals(3, pictures.getAdapter().getCount());
        // The first page is the video player that PlayersTest taps.
        assertTrue(pictures.getChildAt(0) instanceof JZVideoPlayerStandard);

        detail.findViewById(R.id.tv_project).performClick();
        waitFor(() -> text(detail).contains("烟台苹果树认养"));
        assertTrue(text(detail).contains("《果树认养协议》"));

        // Collecting is checked three ways: the icon turns selected, a toast appears, and the
        // server records a collection.
        detail.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> detail.findViewById(R.id.iv_collect).isSelected());
        assertEquals("收藏成功", lastToast());
        assertTrue(collected(u, 1));

        detail.findViewById(R.id.iv_share).performClick();
        ShareTreeDialog share = showing(ShareTreeDialog.class);
        share.findViewById(R.id.ll_wechat).performClick();
        // No WeChat app is installed here, so sharing to WeChat only gives this toast.
        assertEquals("请先安装微信", lastToast());
        share.findViewById(R.id.submit).performClick();
        assertFalse(share.isShowing());

        detail.findViewById(R.id.ll_kf).performClick();
        // The dialog is waited for rather than checked at once.
        waitFor(() -> showing(WXCustomerServiceDialog.class) != null);

        // A fresh details screen has to show the collected state it gets back from the server.
        // Tapping again uncollects, so the user ends with no collection of tree 1.
        TreeDetailActivity again = openTree(1);
        assertTrue(again.findViewById(R.id.iv_collect).isSelected());
        again.findViewById(R.id.ll_collection).performClick();
        waitFor(() -> !again.findViewById(R.id.iv_collect).isSelected());
        assertFalse(collected(u, 1));
    }

    /**
     * A collection counts only when the user id, the kind "tree" and the id all match. For
     * example, the same id under another kind gives false.
     */
    private static boolean collected(State.User u, int treeId) {
        synchronized (server.state) {
            for (State.Collection c : server.state.collections) {
                if (c.userId == u.id && "tree".equals(c.kind) && c.goodsId == treeId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void soldOutTreeCannotBeBought() throws Exception {
        // Tree 3 is sold out, so buying is disabled, and the expired banner stays hidden rather
        // than standing in for the sold-out state.
        TreeDetailActivity detail = openTree(3);
        TextView buy = detail.findViewById(R.id.tv_buy_now);
        assertEquals("已售罄", buy.getText().toString());
        assertFalse(buy.isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_expired).getVisibility());
    }
}
