/*
 * Checks the agent commission screen: commission is worked out from orders of users the agent
 * invited, can be moved once into the balance, and the screen stays closed to users who are not
 * agents. order puts orders straight into server.state, paid or unpaid, so the test controls what
 * the commission is built from.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class CommissionTest extends MineTestSupport {

    /** An order of u for amount, paid when paid is set. */
    static void order(State.User u, double amount, boolean paid) {
        synchronized (server.state) {
            State.Order o = new State.Order();
            o.id = server.state.nextId();
            o.userId = u.id;
            o.orderNo = "T" + o.id;
            o.goodsAmount = amount;
            // Status 2 with a pay time marks a paid order; status 1 with pay time 0 marks an
            // unpaid one.
            o.status = paid ? 2 : 1;
            o.createTime = System.currentTimeMillis();
            o.payTime = paid ? o.createTime : 0;
            server.state.orders.add(o);
        }
    }

    @Test
    public void agentSeesTheCommissionOfInvitedOrdersAndCarriesItOverToTheBalance() throws Exception {
        State.User agent = newUser();
        agent.agentLevel = 1;
        agent.balance = 5;
        State.User friend = newUser();
        friend.inviterId = agent.id;
        order(friend, 200, true);
        order(friend, 300, false);
        MainActivity main = mineTab(agent);

        main.findViewById(R.id.ll_my_yj).performClick();
        MyAgencyCommissionActivity commission = next(main, MyAgencyCommissionActivity.class);
        waitFor(() -> screenText(commission.findViewById(R.id.wl_commission)).contains(friend.nickName));
        // The expected 20 is a tenth of the paid 200; the unpaid 300 adds nothing to the total or
        // to the withdrawable commission.
        assertEquals("20", text(commission, R.id.tv_commission));
        assertEquals("20", text(commission, R.id.tv_can_withdraw_money));
        assertTrue(screenText(commission.findViewById(R.id.wl_commission)).contains("+20"));

        commission.findViewById(R.id.tv_do).performClick();
        // Moving the commission empties what can be withdrawn but keeps the total, and the balance
        // grows from 5 to 25.
        waitFor(() -> "0".equals(text(commission, R.id.tv_can_withdraw_money)));
        assertEquals("佣金已转入余额", lastToast());
        assertEquals("20", text(commission, R.id.tv_commission));
        assertEquals(25, agent.balance, 0.001);
        // A second transfer with nothing left is refused by a toast, and the balance stays at 25.
        commission.findViewById(R.id.tv_do).performClick();
        waitFor(() -> "暂无可转出的佣金".equals(lastToast()));
        assertEquals(25, agent.balance, 0.001);

        commission.findViewById(R.id.right_layout).performClick();
        ProgressWebViewActivity rules = next(commission, ProgressWebViewActivity.class);
        assertTrue(get(rules.getIntent().getStringExtra("url")).contains("佣金规则"));
    }

    @Test
    public void aPlainUserIsNotLetIntoTheCommission() throws Exception {
        MainActivity main = mineTab(newUser());
        main.findViewById(R.id.ll_my_yj).performClick();
        assertEquals("您还未成为代理商", lastToast());
    }
}
