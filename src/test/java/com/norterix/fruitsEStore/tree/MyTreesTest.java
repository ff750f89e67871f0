/*
 * Follows a seeded tree order through the mine tab to the order list, the order details, and the
 * adoption agreement page. A second test searches trees by keyword from the tree tab. The order is
 * written straight into server state under its lock, so the app only has to read it back.
 */
package com.norterix.fruitsEStore.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.State;
import server.Trees;

@RunWith(RobolectricTestRunner.class)
public class MyTreesTest extends TreeTestSupport {

    @Test
    public void mineTabListsTheTreeOrdersAndOpensOneWithItsAgreement() throws Exception {
        State.User u = newUserLoggedIn(0);
        synchronized (server.state) {
            // Tree 1, 2 trees at 999 each, so the pay amount is 2 × 999 = 1998, with one product
            // number per tree.
            Trees.TreeOrder o = new Trees.TreeOrder();
            o.id = server.state.nextId();
            o.uuid = "test-" + o.id;
            o.userId = u.id;
            o.treeId = 1;
            o.number = 2;
            o.price = 999;
            o.payAmount = 1998;
            o.productNo = "T01-0901,T01-0902";
            o.payTime = System.currentTimeMillis();
            server.state.treeOrders.add(o);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_mine).performClick();
        // The mine tab's views exist only after the tab is shown.
        waitFor(() -> main.findViewById(R.id.ll_mine_tree) != null);
        main.findViewById(R.id.ll_mine_tree).performClick();
        MyTreeOrderActivity orders = next(main, MyTreeOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.tree_recyclerView);
        waitFor(() -> screenText(list).contains("烟台苹果树"));
        assertTrue(screenText(list).contains("2棵"));

        // The first row is the order seeded above for this account.
        list.getChildAt(0).performClick();
        TreeOrderDetailActivity detail = next(orders, TreeOrderDetailActivity.class);
        waitFor(() -> text(detail).contains("烟台苹果树"));
        String shown = text(detail);
        // The term and place shown are the server's data for tree 1, next to the seeded count and
        // amounts.
        for (String s : new String[]{"2棵", "999元", "1998元", "1年", "山东烟台", "《果树认养协议》"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        detail.findViewById(R.id.tv_protocol).performClick();
        TreeWebViewActivity article = next(detail, TreeWebViewActivity.class);
        waitFor(() -> text(article).contains("果树认养协议"));
        WebView web = findWebView(article.findViewById(R.id.view_group));
        // The agreement body is loaded into the WebView as data with a base URL, so its text is
        // read back through the shadow.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("果实收获权"));
    }

    @Test
    public void searchFromTheTreeTabFindsTreesByKeyword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tree).performClick();
        waitFor(() -> main.findViewById(R.id.iv_search) != null);
        main.findViewById(R.id.iv_search).performClick();
        SearchTreeResultActivity search = next(main, SearchTreeResultActivity.class);
        RecyclerView found = search.findViewById(R.id.search_tree_recycler);

        // The keyword finds only the orange tree; a keyword with no match shows the empty view and
        // hides the list.
        type(search.findViewById(R.id.ed_seach), "脐橙");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> screenText(found).contains("赣南脐橙树"));
        assertFalse(screenText(found).contains("烟台苹果树"));

        type(search.findViewById(R.id.ed_seach), "榴莲");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> search.findViewById(R.id.lin_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.getVisibility());
    }
}
