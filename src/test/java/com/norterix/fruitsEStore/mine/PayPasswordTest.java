/*
 * Robolectric tests of the pay password screen opened from settings: setting one by entering it
 * twice, and changing it after the old one checks out. They also cover starting over on mismatched
 * entries and resetting a forgotten password with an SMS code. payPassword waits for the settings
 * row to show the expected label before clicking it. enter types six digits into the password box,
 * which the screen takes as one whole entry. The prompt in tv_tishi shows which step the screen is
 * on.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest extends MineTestSupport {

    /** Settings, opened from the mine tab, then its pay password row once the profile says label. */
    private static SetOrChangePayPasswordActivity payPassword(MainActivity main, String label) throws Exception {
        main.findViewById(R.id.ll_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        // The row reads 设置 for an account without a pay password and 修改 once one is set. Waiting
        // on it also waits for the profile to arrive.
        waitFor(() -> label.equals(text(settings, R.id.tv_set_pay_password)));
        settings.findViewById(R.id.ll_pay_password).performClick();
        return next(settings, SetOrChangePayPasswordActivity.class);
    }

    private static void enter(SetOrChangePayPasswordActivity screen, String password) {
        type(screen.findViewById(R.id.pe_paypassword), password);
    }

    @Test
    public void setOneThenChangeItAfterCheckingTheOldOne() throws Exception {
        State.User u = newUser();
        MainActivity main = mineTab(u);

        SetOrChangePayPasswordActivity set = payPassword(main, "设置");
        enter(set, "135790");
        assertEquals("请再次输入支付密码", text(set, R.id.tv_tishi));
        enter(set, "135790");
        waitFor(set::isFinishing);
        assertTrue(u.checkPayPassword("135790"));

        SetOrChangePayPasswordActivity change = payPassword(main, "修改");
        enter(change, "000000");
        // A wrong old password is refused by a toast, and the screen stays on the old-password
        // step.
        waitFor(() -> "支付密码错误".equals(lastToast()));
        assertEquals("请输入原支付密码,完成身份验证", text(change, R.id.tv_tishi));
        enter(change, "135790");
        // The right old password moves the screen on to entering the new one twice, as when
        // setting one.
        waitFor(() -> "请输入6位支付密码".equals(text(change, R.id.tv_tishi)));
        enter(change, "246802");
        enter(change, "246802");
        waitFor(change::isFinishing);
        assertTrue(u.checkPayPassword("246802"));
    }

    @Test
    public void mismatchedEntriesStartOverAndSetNothing() throws Exception {
        State.User u = newUser();
        SetOrChangePayPasswordActivity set = payPassword(mineTab(u), "设置");

        enter(set, "111111");
        enter(set, "222222");
        assertEquals("两次输入的密码不一致,请重新设置", lastToast());
        assertEquals("请输入6位支付密码", text(set, R.id.tv_tishi));
        settle();
        // After the mismatch nothing was stored, so the hash is still null.
        assertNull(u.payPwdHash);

        enter(set, "333333");
        enter(set, "333333");
        waitFor(set::isFinishing);
        assertTrue(u.checkPayPassword("333333"));
    }

    @Test
    public void forgottenPayPasswordIsResetWithAnSmsCode() throws Exception {
        State.User u = newUser();
        u.setPayPassword("111111");
        SetOrChangePayPasswordActivity change = payPassword(mineTab(u), "修改");
        change.findViewById(R.id.tv_forget_paypassword).performClick();
        ForgetPayPasswordActivity forget = next(change, ForgetPayPasswordActivity.class);
        // The number is masked after its third digit up to its eighth, e.g. 13712345678 shows as
        // 137****5678.
        assertEquals(u.phone.substring(0, 3) + "****" + u.phone.substring(7), text(forget, R.id.tv_phone));

        forget.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.lastSmsCode(u.phone) != null);
        String code = server.lastSmsCode(u.phone);
        // The wrong code is chosen to differ from the real one: 222222 if the real code is 111111,
        // otherwise 111111.
        type(forget.findViewById(R.id.et_identify), code.equals("111111") ? "222222" : "111111");
        forget.findViewById(R.id.tv_down).performClick();
        waitFor(() -> "短信验证码错误".equals(lastToast()));
        assertFalse(forget.isFinishing());

        type(forget.findViewById(R.id.et_identify), code);
        forget.findViewById(R.id.tv_down).performClick();
        waitFor(forget::isFinishing);
        // With the code accepted, the change screen gets the result and skips the old-password
        // step.
        returnResult(forget, change);
        assertEquals("请输入6位支付密码", text(change, R.id.tv_tishi));
        enter(change, "888888");
        enter(change, "888888");
        waitFor(change::isFinishing);
        assertTrue(u.checkPayPassword("888888"));
    }
}
