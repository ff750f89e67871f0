/*
 * Tests the lottery wheel. Both tests create an account with paid orders worth a given amount
 * directly in server.state, log it in and open WheelSurfPanActivity from the home tab. They then
 * read the chance count, the result dialog and the draws the server records. Choreographer frames
 * are paused while the wheel is open, so waits go through until, which moves the main looper clock
 * on at each poll. spin ties one GO tap to one new server draw and one result dialog, and
 * dismisses that dialog so the next check cannot see it.
 */
package com.norterix.fruitsEStore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;
import com.norterix.fruitsEStore.widget.WheelSurfPanDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Social;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class WheelTest extends ShopTestSupport {

    /** Like waitFor, letting the clock (and so frames, animations and the replies) move on too. */
    private static void until(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Each poll moves the clock 50 ms so delayed frames, animations and replies get to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** A new account that has paid orders for spent yuan. */
    private static State.User newUser(double spent) {
        synchronized (server.state) {
            // The phone comes from the user count; with 12 users it is "13600000012", so each call
            // gives a new number as users grows.
            State.User u = server.state.newUser(String.format("1360000%04d", server.state.users.size()), "abc123");
            // With nothing spent no order is added, which the refused-draw test relies on.
            if (spent > 0) {
                State.Order o = new State.Order();
                o.id = server.state.nextId();
                o.userId = u.id;
                o.orderNo = "W" + o.id;
                o.goodsAmount = spent;
                o.status = 4;
                o.createTime = System.currentTimeMillis();
                o.payTime = o.createTime;
                // The order is added under the same lock as the user, so the server sees both
                // together.
                server.state.orders.add(o);
            }
            return u;
        }
    }

    /** Logs u in and opens the wheel from the home tab's lottery entry. */
    private static WheelSurfPanActivity openWheel(State.User u) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        login(u.phone, "abc123");
        // The lottery entry must be present and visible before it is clicked.
        waitFor(() -> main.findViewById(R.id.ll_wheel_surfpan) != null && main.findViewById(R.id.ll_wheel_surfpan).isShown());
        // the wheel screen sets its wheel's height in every global layout, which asks for one more
        // layout: from here on frames (and the replies queued behind them) only run as the test
        // moves the clock on, in until
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.ll_wheel_surfpan).performClick();
        WheelSurfPanActivity wheel = next(main, WheelSurfPanActivity.class);
        // Waits for the time text so the wheel's data has loaded before the screen is returned.
        until(() -> screenText(wheel.findViewById(R.id.tv_time)).startsWith("2024-01-01 00:00"));
        return wheel;
    }

    private static String count(WheelSurfPanActivity wheel) {
        return ((TextView) wheel.findViewById(R.id.tv_count)).getText().toString();
    }

    private static int draws(State.User u) {
        int n = 0;
        synchronized (server.state) {
            for (Social.LotteryDraw d : server.state.lotteryDraws) {
                n += d.userId == u.id ? 1 : 0;
            }
        }
        return n;
    }

    private static Social.LotteryDraw lastDraw(State.User u) {
        synchronized (server.state) {
            Social.LotteryDraw last = null;
            for (Social.LotteryDraw d : server.state.lotteryDraws) {
                // Keeps the last matching draw in list order; null if the user has none.
                last = d.userId == u.id ? d : last;
            }
            return last;
        }
    }

    private static void tapGo(WheelSurfPanActivity wheel) {
        ((ViewGroup) wheel.findViewById(R.id.wheelSurfView2)).getChildAt(1).performClick();
    }

    private static boolean resultShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a WheelSurfPanDialog still showing counts, so an earlier result that was dismissed
        // does not.
        return d instanceof WheelSurfPanDialog && d.isShowing();
    }

    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog());
    }

    /** One draw: GO, the server's pick, the wheel's turn and the result box; returns its text. */
    private static String spin(WheelSurfPanActivity wheel, State.User u) throws Exception {
        int before = draws(u);
        tapGo(wheel);
        // The draw record comes first; only then is the result dialog awaited.
        until(() -> draws(u) == before + 1);
        until(WheelTest::resultShown);
        String shown = dialogText();
        // Dismissed so the next resultShown check cannot pick up this result.
        ShadowDialog.getLatestDialog().dismiss();
        return shown;
    }

    @Test
    public void aDrawTurnsToTheServersPrizeLowersTheCountAndIsRecorded() throws Exception {
        State.User u = newUser(250);
        WheelSurfPanActivity wheel = openWheel(u);
        // 250 spent is expected to give 2 chances.
        until(() -> "2".equals(count(wheel)));

        String shown = spin(wheel, u);
        Social.LotteryDraw d = lastDraw(u);
        // prizeId > 0 means a prize was drawn; otherwise the no-prize text must show.
        if (d.prizeId > 0) {
            assertTrue(shown, shown.contains("恭喜你抽中" + d.prizeName + "一份"));
        } else {
            assertTrue(shown, shown.contains("很遗憾，这次没有中奖"));
        }
        until(() -> "1".equals(count(wheel)));

        wheel.findViewById(R.id.iv_my_record).performClick();
        RecordActivity records = next(wheel, RecordActivity.class);
        View list = records.findViewById(R.id.recycler);
        until(() -> screenText(list).contains(d.prizeName));

        spin(wheel, u);
        until(() -> "0".equals(count(wheel)));
        // At count 0, GO shows a used-up message in the result dialog and adds no draw, so the
        // total stays 2.
        tapGo(wheel);
        until(WheelTest::resultShown);
        assertTrue(dialogText().contains("您的抽奖机会已用完"));
        assertEquals(2, draws(u));
    }

    @Test
    public void withoutSpendingTheDrawIsRefusedWithTheServersMessage() throws Exception {
        State.User u = newUser(0);
        WheelSurfPanActivity wheel = openWheel(u);
        until(() -> "0".equals(count(wheel)));
        tapGo(wheel);
        // With 0 spent the server refuses and the toast carries its message.
        until(() -> lastToast().startsWith("每消费100元可获得一次抽奖机会"));
        assertEquals(0, draws(u));
    }
}
