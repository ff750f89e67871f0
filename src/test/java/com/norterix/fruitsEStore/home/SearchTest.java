/*
 * Runs search from the home search box through SearchActivity to SearchResultActivity. It checks
 * which goods titles the result list shows, and in what order, after each rank, price or filter
 * choice. The tall screen qualifier matters because titles reads the row views attached to the
 * RecyclerView, not the adapter. Paging is tested with extra goods added to server.state and
 * removed in finally.
 */
package com.norterix.fruitsEStore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.home.search.SearchActivity;
import com.norterix.fruitsEStore.home.search.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SearchTest extends HomeTestSupport {

    /** Job 4: hot searches and history; the keyword's matches; the rank popup, price order and filter dialog change them. */
    @Test
    public void searchListsMatchesAndReordersThem() throws Exception {
        // setup() takes MainActivity through its lifecycle so the home tab and its search box
        // exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search_layout).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.recycler_hot);
        // Hot keywords arrive later, so the test waits for at least one row.
        waitFor(() -> hot.getChildCount() > 0);
        // Only the first three hot keywords are fixed; any rows after them are not checked.
        assertTrue(screenText(hot).startsWith("苹果\n草莓\n脐橙\n"));
        type(search.findViewById(R.id.ed_seach), "苹果");
        search.findViewById(R.id.tv_search).performClick();
        settle();
        // After one search, the history list holds just that keyword.
        assertEquals("苹果\n", screenText(search.findViewById(R.id.recycler_his)));

        SearchResultActivity result = next(search, SearchResultActivity.class);
        RecyclerView goods = result.findViewById(R.id.recycler_goods);
        // Waits for three laid-out rows, one per match.
        waitFor(() -> goods.getChildCount() == 3);
        assertEquals("[烟台红富士苹果, 阿克苏冰糖心苹果, 砀山酥梨]", titles(goods));

        result.findViewById(R.id.ll_rank_layout).performClick();
        // The rank popup is not part of the activity's views, so it is taken as the latest
        // PopupWindow seen by the application shadow.
        PopupWindow rank = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = rank.getContentView().findViewById(R.id.recycler_rank);
        // settle lets the popup's rows lay out before row looks one up by text.
        settle();
        row(rows, "销量最高").performClick();
        waitFor(() -> titles(goods).equals("[砀山酥梨, 阿克苏冰糖心苹果, 烟台红富士苹果]"));
        // The rank label takes the text of the chosen row.
        assertEquals("销量最高", ((TextView) result.findViewById(R.id.tv_recommend_rank)).getText().toString());

        result.findViewById(R.id.ll_price).performClick();
        waitFor(() -> titles(goods).equals("[阿克苏冰糖心苹果, 烟台红富士苹果, 砀山酥梨]"));

        result.findViewById(R.id.filter_layout).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        settle();
        // The filter dialog is the latest dialog; picking 限时折扣 and confirming leaves one match.
        row(filter.findViewById(R.id.recycler_action), "限时折扣").performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> titles(goods).equals("[阿克苏冰糖心苹果]"));
    }

    /** More than a page of matches: 20 first, the rest when the list is scrolled to its end. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Adds 23 goods whose titles match the keyword; removeGoods in finally drops them even if
        // a wait fails.
        addGoods(92, "搜页果", 23);
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            type(search.findViewById(R.id.ed_seach), "搜页果");
            search.findViewById(R.id.tv_search).performClick();
            SearchResultActivity result = next(search, SearchResultActivity.class);
            RecyclerView goods = result.findViewById(R.id.recycler_goods);
            // Adapter count is used here, not child count, since 20 rows need not all be laid out.
            waitFor(() -> goods.getAdapter().getItemCount() == 20);
            // Scrolling far past the end asks for the next page; 20 + 3 gives the awaited 23.
            goods.scrollBy(0, 100000);
            waitFor(() -> goods.getAdapter().getItemCount() == 23);
        } finally {
            removeGoods(92);
        }
    }

    /** With nothing typed the button reads 取消 and closes the screen instead of searching. */
    @Test
    public void emptyKeywordIsNotSearched() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search.findViewById(R.id.ed_seach), "");
        TextView button = search.findViewById(R.id.tv_search);
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertTrue(search.isFinishing());
        // Closing must not also start a search.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /**
     * Joins the tv_title texts of the attached rows in list order, formatted as List.toString, for
     * example "[a, b]". Rows without a tv_title view are skipped.
     */
    static String titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles.toString();
    }
}
