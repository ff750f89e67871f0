/*
 * Tests account creation and password reset through two screens. A captcha screen sends an SMS
 * code, then RegisterOrFindPasswordActivity takes that code and the new password. The captcha
 * answer is obtained from server.captchaCode with the key held in the screen's mKey field, and the
 * sent code from server.lastSmsCode. Wrong codes are chosen so they always differ from the real
 * ones. Each test then checks in server.state whether a user was created or a password changed.
 */
package com.norterix.fruitsEStore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.util.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Registering and resetting the password: captcha, SMS code, then RegisterOrFindPasswordActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ShopTestSupport {

    @Test
    public void newUserRegistersWithTheSmsCodeAndAWrongCodeGetsTheServersMessage() throws Exception {
        String phone = "13900000601";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_to_register).performClick();
        Activity identify = next(login, IndentifyRegisterActivity.class);
        ImageView captcha = identify.findViewById(R.id.iv_code);
        waitFor(() -> captcha.getDrawable() != null);
        // The captcha image is a bitmap 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth());

        identify.findViewById(R.id.tv_xieyi).performClick();
        Activity agreement = next(identify, ProgressWebViewActivity.class);
        assertEquals("注册服务协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
        // The agreement page gets its content as an html extra, not a URL.
        assertTrue(agreement.getIntent().getStringExtra("html").contains("注册即表示您同意"));

        type(identify.findViewById(R.id.de_phone), phone);
        type(identify.findViewById(R.id.et_indentify), captchaOf(identify));
        identify.findViewById(R.id.tv_get_code).performClick();
        // A right captcha sends the SMS and closes this screen in favour of the form.
        waitFor(identify::isFinishing);
        String sms = server.lastSmsCode(phone);
        // A non-null code proves an SMS went to this phone.
        assertNotNull(sms);

        Activity form = next(identify, RegisterOrFindPasswordActivity.class);
        type(form.findViewById(R.id.de_password), "pear42");
        type(form.findViewById(R.id.de_repassword), "pear42");
        type(form.findViewById(R.id.et_invite), "FRUIT1");
        // Picks a code that cannot match: if the real code is "000000", "111111" is typed instead.
        type(form.findViewById(R.id.et_indentify), sms.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.tv_register_down).performClick();
        waitFor(() -> lastToast().equals("短信验证码错误"));
        assertFalse(form.isFinishing());
        // A rejected code must create no user.
        assertNull(server.state.userByPhone(phone));

        type(form.findViewById(R.id.et_indentify), sms);
        form.findViewById(R.id.tv_register_down).performClick();
        waitFor(form::isFinishing);
        assertEquals("注册成功", lastToast());
        // The new user's stored password must accept the one typed.
        assertTrue(server.state.userByPhone(phone).checkPassword("pear42"));
    }

    @Test
    public void wrongCaptchaSendsNoSms() throws Exception {
        String phone = "13900000602";
        Activity identify = Robolectric.buildActivity(IndentifyRegisterActivity.class).setup().get();
        waitFor(() -> ((ImageView) identify.findViewById(R.id.iv_code)).getDrawable() != null);
        type(identify.findViewById(R.id.de_phone), phone);
        // Same trick: "2222" unless that is the real answer, then "3333".
        type(identify.findViewById(R.id.et_indentify), captchaOf(identify).equals("2222") ? "3333" : "2222");
        identify.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> lastToast().equals("图形验证码错误"));
        assertFalse(identify.isFinishing());
        // No SMS recorded for this phone.
        assertNull(server.lastSmsCode(phone));
    }

    @Test
    public void resetPasswordMakesTheOldOneFailAndTheNewOneLogIn() throws Exception {
        String phone = "13900000603";
        synchronized (server.state) {
            // The account is made directly in server.state, under the lock, with the old password.
            server.state.newUser(phone, "old123");
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity identify = next(login, IndentifyPasswordActivity.class);
        waitFor(() -> ((ImageView) identify.findViewById(R.id.iv_code)).getDrawable() != null);
        type(identify.findViewById(R.id.de_phone), phone);
        type(identify.findViewById(R.id.et_indentify), captchaOf(identify));
        identify.findViewById(R.id.tv_get_code).performClick();
        waitFor(identify::isFinishing);

        Activity form = next(identify, RegisterOrFindPasswordActivity.class);
        type(form.findViewById(R.id.et_indentify), server.lastSmsCode(phone));
        type(form.findViewById(R.id.de_password), "new456");
        type(form.findViewById(R.id.de_repassword), "new456");
        form.findViewById(R.id.tv_register_down).performClick();
        waitFor(form::isFinishing);
        assertEquals("密码重置成功", lastToast());

        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again.findViewById(R.id.de_phone), phone);
        type(again.findViewById(R.id.de_password), "old123");
        again.findViewById(R.id.tv_down).performClick();
        // The old password must now fail.
        waitFor(() -> lastToast().equals("账号或密码错误"));
        assertFalse(UserStatus.isLogin());
        // login signs in with the new password; the saved phone confirms it worked.
        login(phone, "new456");
        assertEquals(phone, UserStatus.getPhone());
    }

    /** What the captcha image shown on the screen says (the tester reads it off the image). */
    static String captchaOf(Activity screen) throws Exception {
        // Depends on the private field name mKey; if it is renamed, getDeclaredField throws
        // NoSuchFieldException.
        Field key = screen.getClass().getDeclaredField("mKey");
        key.setAccessible(true);
        // The server maps the screen's key to the code drawn on its captcha image.
        return server.captchaCode((String) key.get(screen));
    }
}
