package com.norterix.fruitsEStore.tree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.norterix.fruitsEStore.ShopTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.State;
import server.Trees;

/** What the tree tests share: new accounts, opening a tree as the lists do, the dialogs shown. */
abstract class TreeTestSupport extends ShopTestSupport {

    /** A new account with pay password 123456 and the given balance, logged in through the app. */
    static State.User newUserLoggedIn(double balance) throws Exception {
        State.User u;
        synchronized (server.state) {
            u = server.state.newUser(String.format("1391301%04d", server.state.users.size()), "pass123");
            u.setPayPassword("123456");
            u.balance = balance;
        }
        login(u.phone, "pass123");
        // the login screen started MainActivity: leave it out of the screens the test follows
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return u;
    }

    static JsonObject tree(int id) {
        synchronized (server.state) {
            return Trees.tree(server.state, id);
        }
    }

    /** Opens a tree's details with the extras the tree tab sends (skuId, name, icon). */
    static TreeDetailActivity openTree(int id) throws Exception {
        JsonObject t = tree(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreeDetailActivity.class);
        intent.putExtra("skuId", id + "");
        intent.putExtra("name", t.get("title").getAsString());
        intent.putExtra("icon", server.url(t.get("icon").getAsString()));
        TreeDetailActivity detail = Robolectric.buildActivity(TreeDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail).contains(t.get("originPlace").getAsString()));
        return detail;
    }

    static String text(Activity a) {
        return screenText(a.getWindow().getDecorView());
    }

    static String text(Dialog d) {
        return screenText(d.getWindow().getDecorView());
    }

    /** The last shown dialog of that class that is still showing, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = (T) d;
            }
        }
        return found;
    }
}
