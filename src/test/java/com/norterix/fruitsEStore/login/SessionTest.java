/*
 * Drives the app under Robolectric against the test server held in server.state, covering two ways
 * a screen can lose its footing. One test ends a logged-in user's sessions on the server and
 * checks that the next request clears the stored login and leads to the login screen. The other
 * removes the active network and checks that the no-network screen appears and closes only once a
 * refresh finds a connection again.
 */
package com.norterix.fruitsEStore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.NoNetWokActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;
import com.norterix.fruitsEStore.util.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;

/** A session the server no longer knows, and no network. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ShopTestSupport {

    @Test
    public void endedSessionClearsTheLoginAndAsksToLogInAgain() throws Exception {
        String phone = "13900000604";
        synchronized (server.state) {
            server.state.newUser(phone, "tree77");
        }
        login(phone, "tree77");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the main screen finish its start-up requests while the session is still
        // valid, so only the later tab click meets the ended session.
        settle();
        // the password was reset on another phone: the server ends every session of the account
        synchronized (server.state) {
            Accounts.endSessions(server.state, server.state.userByPhone(phone));
        }
        main.findViewById(R.id.ll_mine).performClick();
        // The login is cleared some time after the rejected request, so the test polls for it
        // before checking that both stored ids were emptied.
        waitFor(() -> !UserStatus.isLogin());
        assertEquals("", UserStatus.getSessionId());
        assertEquals("", UserStatus.getUuid());
        settle();
        // the first 401 of a run is silent; every later one opens the login screen
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void offlineTabOpensNoNetworkWhoseRefreshClosesItOnceConnected() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later; setting null makes the
        // device look offline before MainActivity starts.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity noNetwork = next(main, NoNetWokActivity.class);

        // Refreshing while still offline must only show the poor-network toast and keep the screen
        // open.
        noNetwork.findViewById(R.id.tv_refresh).performClick();
        assertEquals("当前网络状态不佳", lastToast());
        assertFalse(noNetwork.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        noNetwork.findViewById(R.id.tv_refresh).performClick();
        assertTrue(noNetwork.isFinishing());
    }
}
