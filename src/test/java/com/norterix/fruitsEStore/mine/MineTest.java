/*
 * Robolectric tests of the mine tab against the in-process server state. Each test makes a fresh
 * account with MineTestSupport.newUser and seeds orders or red-flower logs straight into
 * server.state. It then opens the tab with mineTab and checks the texts, badges and screens the
 * app shows. addOrder seeds one order, and badge reads a badge count from the tab's fragment.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.mine.order.MyOrderActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import q.rorbin.badgeview.QBadgeView;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends MineTestSupport {

    /**
     * Adds one order of u with the given status and evaluated flag, numbered by
     * server.state.nextId. The id draw and the list add happen together under the state's lock.
     */
    private static void addOrder(State.User u, int status, boolean evaluated) {
        synchronized (server.state) {
            State.Order o = new State.Order();
            o.id = server.state.nextId();
            o.userId = u.id;
            o.status = status;
            o.evaluated = evaluated;
            o.createTime = System.currentTimeMillis();
            server.state.orders.add(o);
        }
    }

    /**
     * Finds the MineFragment among MainActivity's fragments and reads, by reflection, the count of
     * the QBadgeView held in the named private field. findFirst().get() throws if the tab's
     * fragment has not been added.
     */
    private static int badge(MainActivity main, String field) {
        Object mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        return ((QBadgeView) ReflectionHelpers.getField(mine, field)).getBadgeNumber();
    }

    @Test
    public void mineTabShowsProfileBalanceOrderCountsAndOpensItsEntries() throws Exception {
        State.User u = newUser();
        u.balance = 12.5;
        u.redFlower = 3;
        addOrder(u, 1, false);
        addOrder(u, 1, false);
        addOrder(u, 2, false);
        addOrder(u, 3, false);
        addOrder(u, 4, false);
        addOrder(u, 4, true);
        // Seven orders of u. The badge checks below expect the two status-1 orders on the first
        // badge and one order each of statuses 2 and 3 on the next two. The fourth badge counts
        // only the unevaluated status-4 order, and the status-0 order counts on none.
        addOrder(u, 0, false);

        MainActivity main = mineTab(u);
        // The first badge reaching 2 marks that the order counts have arrived, so the other badges
        // are read without waiting.
        waitFor(() -> badge(main, "mBadge1") == 2);

        assertEquals("¥12.5", text(main, R.id.tv_balance));
        assertEquals("3元", text(main, R.id.tv_flower));
        assertEquals("签到", text(main, R.id.tv_check_in));
        assertEquals(1, badge(main, "mBadge2"));
        assertEquals(1, badge(main, "mBadge3"));
        assertEquals(1, badge(main, "mBadge4"));

        main.findViewById(R.id.ll_wait_send).performClick();
        // The wait-to-send entry opens the order list at position 2, passed as the currentPosition
        // extra.
        assertEquals(2, next(main, MyOrderActivity.class).getIntent().getIntExtra("currentPosition", -1));
        main.findViewById(R.id.ll_balance).performClick();
        Intent wallet = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("1", wallet.getStringExtra("realName"));
        main.findViewById(R.id.ll_setting).performClick();
        next(main, SettingActivity.class);
    }

    @Test
    public void checkInCountsOnceADayOnTheServer() throws Exception {
        State.User u = newUser();
        MainActivity main = mineTab(u);

        main.findViewById(R.id.ll_check_in).performClick();
        waitFor(() -> "已签".equals(text(main, R.id.tv_check_in)));
        // The sign-in dialog shows the +1.00 it granted before the flower line is updated.
        assertEquals("+1.00", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_count)).getText().toString());
        waitFor(() -> "1元".equals(text(main, R.id.tv_flower)));
        main.findViewById(R.id.ll_check_in).performClick();
        // A second click on the same day must not add another flower: after settle the server
        // still holds 1.
        settle();
        assertEquals(1.0, u.redFlower, 0.001);

        // a new start of the app reads today's sign-in from the server
        MainActivity again = mineTab(u);
        waitFor(() -> "已签".equals(text(again, R.id.tv_check_in)));
        // The reopened tab only shows the sign-in state and does not sign in again, so the count
        // stays 1.
        assertEquals(1.0, u.redFlower, 0.001);
    }

    @Test
    public void flowerRecordLoadsPageByPage() throws Exception {
        State.User u = newUser();
        synchronized (server.state) {
            for (int i = 1; i <= 12; i++) {
                State.RedFlowerLog log = new State.RedFlowerLog();
                log.userId = u.id;
                log.title = "记录" + i;
                log.time = System.currentTimeMillis() + i;
                // Directions alternate between 2 and 1, and each log's time is one millisecond
                // later than the one before, so 记录12 is the newest.
                log.direction = i % 2 == 0 ? 2 : 1;
                log.amount = i;
                server.state.redFlowerLogs.add(log);
            }
            u.redFlower = 6;
        }
        MainActivity main = mineTab(u);
        main.findViewById(R.id.ll_flower).performClick();
        MyFlowerActivity flowers = next(main, MyFlowerActivity.class);
        RecyclerView list = flowers.findViewById(R.id.recycler);
        // the header row plus one row a record
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The header shows u.redFlower, 6, and not a sum of the logged amounts.
        assertEquals("6", text(flowers, R.id.tv_flower_count));
        assertTrue(screenText(list).contains("记录12\n"));

        ((SmartRefreshLayout) flowers.findViewById(R.id.refreshLayout)).autoLoadmore();
        // One load-more brings the remaining two of the twelve records: 1 header + 12 rows = 13.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        ((SmartRefreshLayout) flowers.findViewById(R.id.refreshLayout)).autoLoadmore();
        settle();
        // A further load-more finds nothing more, so the count stays 13.
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
