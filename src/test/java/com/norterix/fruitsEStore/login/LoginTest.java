/*
 * Tests LoginActivity. A correct phone and password finishes the screen, stores the session in
 * UserStatus and lets MainActivity's cart and mine tabs show their logged-in views. The login
 * button's enabled state follows the typed fields. A wrong password leaves the screen open with no
 * login recorded. The stored session is checked against server.state under the state lock, where
 * it must map to the very User object for that phone.
 */
package com.norterix.fruitsEStore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;
import com.norterix.fruitsEStore.util.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ShopTestSupport {

    @Test
    public void rightPasswordSavesTheSessionAndOpensCartAndMine() throws Exception {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping mine while logged out opens LoginActivity.
        start.findViewById(R.id.ll_mine).performClick();
        Activity login = next(start, LoginActivity.class);
        type(login.findViewById(R.id.de_phone), "13800000000");
        type(login.findViewById(R.id.de_password), "abc123");
        login.findViewById(R.id.tv_down).performClick();
        waitFor(login::isFinishing);
        assertTrue(UserStatus.isLogin());
        assertEquals("13800000000", UserStatus.getPhone());
        synchronized (server.state) {
            // assertSame proves the session id maps to that exact user object, not to an equal
            // copy.
            assertSame(server.state.userByPhone("13800000000"), server.state.sessions.get(UserStatus.getSessionId()));
        }

        // A successful login starts a new MainActivity.
        MainActivity main = next(login, MainActivity.class);
        main.findViewById(R.id.ll_shoppingcart).performClick();
        // The cart tab shows tv_edit once its content has loaded.
        waitFor(() -> shown(main, R.id.tv_edit));
        main.findViewById(R.id.ll_mine).performClick();
        waitFor(() -> shown(main, R.id.tv_username)
                && ((TextView) main.findViewById(R.id.tv_username)).getText().toString().equals("果园试吃员"));
        // After switching to mine, the cart's tv_edit is no longer shown.
        assertFalse(shown(main, R.id.tv_edit));
    }

    @Test
    public void buttonNeedsAPhoneAndSixPasswordCharactersAfterTrimming() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.tv_down);
        type(login.findViewById(R.id.de_password), "abc123");
        // The phone is still empty, so a 6-character password alone does not enable the button.
        assertFalse(button.isEnabled());
        type(login.findViewById(R.id.de_phone), "13800000000");
        assertTrue(button.isEnabled());
        type(login.findViewById(R.id.de_password), " abc12 ");
        // Trimmed, " abc12 " is "abc12", only 5 characters, so the button turns off again.
        assertFalse(button.isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.de_phone), "13800000000");
        type(login.findViewById(R.id.de_password), "abc124");
        login.findViewById(R.id.tv_down).performClick();
        // The toast text is the message the server sent back.
        waitFor(() -> lastToast().equals("账号或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(UserStatus.isLogin());
        assertEquals("", UserStatus.getSessionId());
    }

    private static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        // findViewById gives null before a tab is built, so polling can start before the view
        // exists.
        return view != null && view.isShown();
    }
}
