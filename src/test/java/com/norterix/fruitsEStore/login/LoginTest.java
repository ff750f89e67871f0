package com.norterix.fruitsEStore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norterix.fruitsEStore.ShopTestSupport;
import com.norterix.fruitsEStore.util.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ShopTestSupport {

    @Test
    public void rightPasswordSavesTheSession() throws Exception {
        login();
        assertTrue(UserStatus.isLogin());
        assertEquals("13800000000", UserStatus.getPhone());
        assertFalse(UserStatus.getSessionId().isEmpty());
    }
}
