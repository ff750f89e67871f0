package com.norterix.fruitsEStore.tree;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norterix.fruitsEStore.ShopTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.State;
import server.Trees;

/** What the tree tests share: new accounts, opening a tree as the lists do. */
abstract class TreeTestSupport extends ShopTestSupport {

    /** A new account with pay password 123456 and the given balance, logged in through the app. */
    static State.User newUserLoggedIn(double balance) throws Exception {
        return newUserLoggedIn("1391301", true, balance);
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
}
