/*
 * Robolectric tests of real-name verification, reached from the wallet's withdrawal. withdraw
 * opens the wallet from the mine tab and taps withdraw. fill enters a name and ID number, picks
 * both ID photos through MineTestSupport.pickPhoto and waits until both uploads have answered. One
 * test submits a valid form and checks that withdrawal then passes the verification gate. The
 * other checks the local length check and the server's format check of the ID number.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class VerifiedTest extends MineTestSupport {

    /** The wallet, opened from the mine tab, then its withdrawal; returns the wallet. */
    private static WalletActivity withdraw(MainActivity main) {
        main.findViewById(R.id.ll_balance).performClick();
        WalletActivity wallet = next(main, WalletActivity.class);
        wallet.findViewById(R.id.tv_withdraw).performClick();
        return wallet;
    }

    /** Fills the form with both ID photos and waits until both are uploaded. */
    private static void fill(VerifiedActivity verified, String name, String idCard) throws Exception {
        type(verified.findViewById(R.id.et_name), name);
        type(verified.findViewById(R.id.et_idcard), idCard);
        verified.findViewById(R.id.ll_id_card_front).performClick();
        pickPhoto(verified, photo());
        verified.findViewById(R.id.ll_reverse_side_of_id_card).performClick();
        pickPhoto(verified, photo());
        // picked but not yet uploaded: nothing to submit yet
        assertFalse(verified.findViewById(R.id.tv_down).isEnabled());
        // both uploads answered: the screen keeps the paths it will submit
        waitFor(() -> ReflectionHelpers.getField(verified, "mPath1") != null
                && ReflectionHelpers.getField(verified, "mPath2") != null);
        // The reverse-side preview shows once its upload has answered.
        assertEquals(View.VISIBLE, verified.findViewById(R.id.iv_reverse).getVisibility());
        assertTrue(verified.findViewById(R.id.tv_down).isEnabled());
    }

    @Test
    public void verificationLetsTheWalletWithdrawalPastItsGate() throws Exception {
        State.User u = newUser();
        MainActivity main = mineTab(u);
        WalletActivity wallet = withdraw(main);
        // Without verification the withdrawal stops with this toast and the verification screen
        // opens.
        assertEquals("请先实名认证", lastToast());
        VerifiedActivity verified = next(wallet, VerifiedActivity.class);

        fill(verified, "王小明", "11010519491231002x");
        verified.findViewById(R.id.tv_down).performClick();
        waitFor(verified::isFinishing);
        assertEquals(11, u.realNameState);
        assertEquals("王小明", u.realName);
        returnResult(verified, wallet);
        next(wallet, SettingActivity.class);

        ((SmartRefreshLayout) main.findViewById(R.id.mine_smart)).autoRefresh();
        settle();
        withdraw(main);
        // past the verification gate, the wallet asks for the next thing a withdrawal needs
        assertEquals("请先绑定银行卡", lastToast());
    }

    @Test
    public void malformedIdNumberGetsTheServerMessage() throws Exception {
        State.User u = newUser();
        MainActivity main = mineTab(u);
        VerifiedActivity verified = next(withdraw(main), VerifiedActivity.class);

        fill(verified, "王小明", "1101051949123100");
        verified.findViewById(R.id.tv_down).performClick();
        // A 16-character number is refused on the device before any request, so no wait is needed.
        assertEquals("请输入15或18位身份证号", lastToast());

        type(verified.findViewById(R.id.et_idcard), "1101051949123100xx");
        verified.findViewById(R.id.tv_down).performClick();
        // Eighteen characters pass the length check, and the server's answer is shown as the
        // toast.
        waitFor(() -> "身份证号格式错误".equals(lastToast()));
        assertFalse(verified.isFinishing());
        // Both failures leave the account at realNameState 1 with no name.
        assertEquals(1, u.realNameState);
        assertNull(u.realName);
    }
}
