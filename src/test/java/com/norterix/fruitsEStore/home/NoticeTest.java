/*
 * Robolectric tests of the home notice row. One test follows it into the notice list and then into
 * a notice's H5 page. The other empties the server's notices and checks that the row then opens
 * nothing. That test swaps the seeded notices back in a finally block, because the server is
 * shared by every test in the JVM.
 */
package com.norterix.fruitsEStore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class NoticeTest extends HomeTestSupport {

    /** Job 2: the home notice opens the notice list (newest first); a notice opens its H5 page. */
    @Test
    public void noticeListOpensTheTappedNotice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screenText(main.findViewById(R.id.recycler_home)).contains("春节期间物流安排通知"));
        main.findViewById(R.id.ll_hone_notice).performClick();
        NoticeMoreActivity more = next(main, NoticeMoreActivity.class);
        RecyclerView list = more.findViewById(R.id.recycler);
        // Three notices are seeded, so three rows means the whole list has been bound.
        waitFor(() -> list.getChildCount() == 3);
        // The first row shows the newest notice's title and time, followed by the next notice's
        // title.
        assertTrue(screenText(list).startsWith("春节期间物流安排通知\n2024-02-01 09:00:00\n新用户注册送红花"));

        row(list, "新用户注册送红花").performClick();
        NoticeDetailActivity detail = next(more, NoticeDetailActivity.class);
        // The detail screen loads the notice into a WebView inside view_group; the URL asks the
        // server for notice 2 as type app.
        String url = shadowOf(findWebView(detail.findViewById(R.id.view_group))).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/home/noticeDetail?type=app&id=2", url);
        // get fetches that same URL from the server to check that the page holds the notice's
        // text.
        assertTrue(get(url).contains("新用户注册即可获得红花奖励"));
    }

    /** With no notice the home row keeps "暂无公告" and tapping it opens nothing. */
    @Test
    public void noNoticeOpensNothing() throws Exception {
        JsonElement saved;
        synchronized (server.state) {
            // JsonObject.add replaces the entry, so putting the saved array back under "notices"
            // restores the seed.
            saved = server.state.seed.remove("notices");
            server.state.seed.add("notices", new JsonArray());
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> screenText(main.findViewById(R.id.recycler_home)).contains("赣南脐橙"));
            // The goods showing does not prove the empty notice reply has been handled, so settle
            // gives it time before 暂无公告 is checked.
            settle();
            assertTrue(screenText(main.findViewById(R.id.recycler_home)).contains("暂无公告"));
            main.findViewById(R.id.ll_hone_notice).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            synchronized (server.state) {
                server.state.seed.add("notices", saved);
            }
        }
    }
}
