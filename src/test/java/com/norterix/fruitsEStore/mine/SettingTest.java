/*
 * Robolectric tests of the settings screen and the screens it opens: avatar upload, nickname
 * change and login password change. They also cover moving to a new phone number over two
 * SMS-checked steps, a refused SMS code, and logging out. The settings helper opens settings from
 * the mine tab and waits until it shows u's nickname, so each test starts from a loaded profile.
 * Results are checked both on screen and in server.state.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.util.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends MineTestSupport {

    /** The settings screen, opened from the mine tab, once it shows u's profile. */
    private static SettingActivity settings(MainActivity main, State.User u) throws Exception {
        main.findViewById(R.id.ll_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        waitFor(() -> u.nickName.equals(text(settings, R.id.tv_name)));
        return settings;
    }

    @Test
    public void newAvatarIsPickedCompressedAndUploaded() throws Exception {
        State.User u = newUser();
        SettingActivity settings = settings(mineTab(u), u);

        settings.findViewById(R.id.rl_avatar).performClick();
        pickPhoto(settings, photo());
        waitFor(() -> "头像修改成功".equals(lastToast()));

        // The account's avatar points at a /upload/ path, and the server keeps the uploaded file
        // under that same key.
        assertTrue(u.avatar.startsWith("/upload/"));
        assertTrue(server.state.uploads.containsKey(u.avatar));
    }

    @Test
    public void nicknameChangeShowsInTheNextProfile() throws Exception {
        State.User u = newUser();
        MainActivity main = mineTab(u);
        SettingActivity settings = settings(main, u);

        settings.findViewById(R.id.ll_name).performClick();
        ChangeNameActivity name = next(settings, ChangeNameActivity.class);
        type(name.findViewById(R.id.de_name), "果园小王");
        name.findViewById(R.id.right_layout).performClick();
        waitFor(name::isFinishing);

        assertEquals("果园小王", u.nickName);
        // Opening settings again waits for the new nickname, so this call checks that the next
        // profile shows it.
        settings(main, u);
    }

    @Test
    public void loginPasswordChangesOnlyWithTheRightOldOne() throws Exception {
        State.User u = newUser();
        SettingActivity settings = settings(mineTab(u), u);
        settings.findViewById(R.id.ll_login_password).performClick();
        ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);

        type(change.findViewById(R.id.et_old_password), "wrong99");
        type(change.findViewById(R.id.et_new_password), "xyz789");
        type(change.findViewById(R.id.et_repeat_password), "xyz789");
        change.findViewById(R.id.tv_down).performClick();
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertTrue(u.checkPassword("abc123"));

        // Only the old field is retyped; the new and repeated fields keep xyz789 from the first
        // attempt.
        type(change.findViewById(R.id.et_old_password), "abc123");
        change.findViewById(R.id.tv_down).performClick();
        waitFor(change::isFinishing);
        assertTrue(u.checkPassword("xyz789"));
        // After the change, the app's current session is still known to the server.
        assertTrue(server.state.sessions.containsKey(UserStatus.getSessionId()));
    }

    @Test
    public void phoneMovesToANewNumberWithBothSmsCodes() throws Exception {
        State.User u = newUser();
        String oldPhone = u.phone;
        // The new number swaps the 137 prefix that newUser gives for 136, e.g. 13712345678 becomes
        // 13612345678, so it differs from the old one.
        String newPhone = "136" + oldPhone.substring(3);
        SettingActivity settings = settings(mineTab(u), u);
        settings.findViewById(R.id.ll_phone).performClick();
        ChangePhoneStep1Activity step1 = next(settings, ChangePhoneStep1Activity.class);

        step1.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.lastSmsCode(oldPhone) != null);
        type(step1.findViewById(R.id.et_identify), server.lastSmsCode(oldPhone));
        step1.findViewById(R.id.tv_down).performClick();
        ChangePhoneStep2Activity step2 = nextAfterReply(step1, ChangePhoneStep2Activity.class);

        type(step2.findViewById(R.id.et_new_phone), newPhone);
        step2.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.lastSmsCode(newPhone) != null);
        type(step2.findViewById(R.id.et_identify), server.lastSmsCode(newPhone));
        step2.findViewById(R.id.tv_down).performClick();
        waitFor(step2::isFinishing);

        assertEquals(newPhone, u.phone);
        // The old number no longer finds an account, and the app's stored phone follows the move.
        assertNull(server.state.userByPhone(oldPhone));
        assertEquals(newPhone, UserStatus.getPhone());
        returnResult(step2, step1);
        // Handing step 2's result back makes step 1 finish too.
        assertTrue(step1.isFinishing());
    }

    @Test
    public void wrongSmsCodeLeavesThePhone() throws Exception {
        State.User u = newUser();
        String oldPhone = u.phone;
        SettingActivity settings = settings(mineTab(u), u);
        settings.findViewById(R.id.ll_phone).performClick();
        ChangePhoneStep1Activity step1 = next(settings, ChangePhoneStep1Activity.class);

        step1.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.lastSmsCode(oldPhone) != null);
        String wrong = server.lastSmsCode(oldPhone).equals("111111") ? "222222" : "111111";
        type(step1.findViewById(R.id.et_identify), wrong);
        step1.findViewById(R.id.tv_down).performClick();
        waitFor(() -> "短信验证码错误".equals(lastToast()));

        // Drains every activity that step 1 started and checks that none of them is step 2.
        for (Intent started; (started = shadowOf(step1).getNextStartedActivity()) != null; ) {
            assertNotEquals(ChangePhoneStep2Activity.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(oldPhone, u.phone);
    }

    @Test
    public void logOutEndsTheSessionAndTheTabsAskForLogin() throws Exception {
        State.User u = newUser();
        MainActivity main = mineTab(u);
        String sessionId = UserStatus.getSessionId();
        SettingActivity settings = settings(main, u);

        settings.findViewById(R.id.btn_logout).performClick();
        // Log out asks for confirmation in a popup window, and its tv_confirm carries the logout
        // out.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor(settings::isFinishing);

        assertFalse(UserStatus.isLogin());
        assertFalse(server.state.sessions.containsKey(sessionId));
        main.findViewById(R.id.ll_mine).performClick();
        // After logout, both the mine tab and the cart tab send the user to LoginActivity.
        next(main, LoginActivity.class);
        main.findViewById(R.id.ll_shoppingcart).performClick();
        next(main, LoginActivity.class);
    }
}
