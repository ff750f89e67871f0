package com.norterix.fruitsEStore.mine;

import android.app.Activity;
import android.view.View;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.ShopTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import server.State;

/** Shared by the address, bank card, wallet and withdrawal tests: accounts with money and cards, the wallet, popups. */
abstract class WalletTestSupport extends ShopTestSupport {

    /** A new account (pay password 123456) logged in through the app; verified as 张三 when asked. */
    static State.User newUser(String prefix, boolean verified, double balance) throws Exception {
        State.User u = newUserLoggedIn(prefix, true, balance);
        if (verified) {
            synchronized (server.state) {
                u.realName = "张三";
                u.idCardNo = "330106199001011234";
                u.realNameState = 11;
            }
        }
        return u;
    }

    static State.BankCard card(State.User u, int bankId, String cardNo) {
        State.BankCard c = new State.BankCard();
        synchronized (server.state) {
            c.id = server.state.nextId();
            c.bankId = bankId;
            c.cardNo = cardNo;
            c.holder = u.realName;
            u.cards.add(c);
        }
        return c;
    }

    /** The main screen on the mine tab, once the tab shows the user's profile. */
    static MainActivity mineTab(State.User u) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_mine).performClick();
        waitFor(() -> text(main).contains(u.nickName));
        settle();
        return main;
    }

    /** The wallet, opened from the mine tab's balance. */
    static WalletActivity openWallet(State.User u) throws Exception {
        MainActivity main = mineTab(u);
        main.findViewById(R.id.ll_balance).performClick();
        return next(main, WalletActivity.class);
    }

    /** The popup window (PickerPop, MessageBox) the screen shows last that holds the view, or null. */
    static View popup(Activity screen, int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i) != screen.getWindow().getDecorView() && views.get(i).findViewById(id) != null) {
                return views.get(i);
            }
        }
        return null;
    }

    /** Taps the view until the popup holding contentId (shown once its data has come) is there. */
    static View openPopup(Activity screen, int id, int contentId) throws Exception {
        waitFor(() -> {
            if (popup(screen, contentId) == null) {
                screen.findViewById(id).performClick();
            }
            return popup(screen, contentId) != null;
        });
        return popup(screen, contentId);
    }
}
