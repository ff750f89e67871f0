/*
 * Covers the help center and the collection screen. The help test opens a question from the list
 * and checks that its answer reaches the web view. The collection test collects a product from its
 * details page and seeds a collected tree on the server, then deletes each through the edit mode
 * of its tab, with collections counting what the server still holds.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class HelpAndCollectionTest extends MineTestSupport {

    /**
     * Counts, under the server lock, the collections of u with the given kind, for example 1 after
     * a product is collected and 0 after it is deleted.
     */
    private static int collections(State.User u, String kind) {
        int n = 0;
        synchronized (server.state) {
            for (State.Collection c : server.state.collections) {
                n += c.userId == u.id && kind.equals(c.kind) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void helpCenterListsTheQuestionsAndShowsTheTappedOne() throws Exception {
        MainActivity main = mineTab(newUser());
        main.findViewById(R.id.ll_help_center).performClick();
        HelpCenterActivity help = next(main, HelpCenterActivity.class);
        ListView list = help.findViewById(R.id.lv_help);
        waitFor(() -> screenText(list).contains("多久可以发货？"));
        assertTrue(screenText(list).contains("如何注册账号？"));

        // Position 1 is the second question; its answer is loaded into the web view as data with a
        // base URL, which is what the shadow records.
        list.performItemClick(list.getChildAt(1), 1, 0);
        QuestionDeatilActivity question = next(help, QuestionDeatilActivity.class);
        assertTrue(screenText(question.findViewById(R.id.title_question_detail)).contains("如何修改收货地址？"));
        WebView page = question.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("在我的-收货地址中可以新增、修改或删除地址。"));
    }

    @Test
    public void goodsCollectedOnItsDetailsAndACollectedTreeShowAndSelectedOnesAreDeleted() throws Exception {
        State.User u = newUser();
        synchronized (server.state) {
            State.Collection tree = new State.Collection();
            tree.id = server.state.nextId();
            tree.userId = u.id;
            tree.kind = "tree";
            // The tree collection is written straight to the server, because this test does not
            // make it through the UI; the tree tab must then list the tree with goodsId 2.
            tree.goodsId = 2;
            tree.time = System.currentTimeMillis();
            server.state.collections.add(tree);
        }
        MainActivity main = mineTab(u);
        State.Goods g = server.state.goods(101);
        ProductDetailsActivity details = openDetails(g.id);
        details.findViewById(R.id.ll_collection).performClick();
        // Collecting finishes some time after the click, so the test waits on the server count
        // rather than on the screen.
        waitFor(() -> collections(u, "goods") == 1);

        main.findViewById(R.id.ll_my_collect).performClick();
        MyCollectionActivity collection = next(main, MyCollectionActivity.class);
        ListView goods = collection.findViewById(R.id.lv_my_collection);
        waitFor(() -> screenText(goods).contains(g.title));
        assertTrue(screenText(goods).contains("¥39.9"));
        // The product is still on sale, so its row must not carry the invalid mark.
        assertFalse(screenText(goods).contains("失效"));

        collection.findViewById(R.id.tv_goods_edit).performClick();
        goods.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        collection.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> collections(u, "goods") == 0);
        waitFor(() -> !screenText(goods).contains(g.title));

        collection.findViewById(R.id.rela_tree).performClick();
        RecyclerView trees = collection.findViewById(R.id.collect_recycler);
        waitFor(() -> screenText(trees).contains("赣南脐橙树"));
        collection.findViewById(R.id.tv_tree_edit).performClick();
        // The selection boxes appear only in edit mode, so the test waits for them before tapping
        // the first tree.
        waitFor(() -> trees.getChildAt(0).findViewById(R.id.iv_selected).isShown());
        trees.getChildAt(0).findViewById(R.id.iv_selected).performClick();
        collection.findViewById(R.id.tv_tree_delete).performClick();
        waitFor(() -> collections(u, "tree") == 0);
        assertEquals("删除成功", lastToast());
    }
}
