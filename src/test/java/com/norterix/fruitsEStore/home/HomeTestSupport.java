package com.norterix.fruitsEStore.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.norterix.fruitsEStore.ShopTestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import server.State;

/** Shared by the browse tests (home, notices, sort, search, areas, details): accounts, list rows, the cart badge, extra goods. */
public abstract class HomeTestSupport extends ShopTestSupport {

    /** A fresh account with password abc123 (made once per phone). */
    public static State.User newUser(String phone) {
        synchronized (server.state) {
            State.User u = server.state.userByPhone(phone);
            return u != null ? u : server.state.newUser(phone, "abc123");
        }
    }

    /** The row (a direct child of a list) that shows the text, searched through nested lists. */
    public static View row(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen:\n" + screenText(root));
        }
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The number on a screen's cart badge (its mBadge). */
    public static int badgeNumber(Object screen) throws Exception {
        Field f = screen.getClass().getDeclaredField("mBadge");
        f.setAccessible(true);
        return ((Badge) f.get(screen)).getBadgeNumber();
    }

    /** Puts count goods "<title>1".."<title>count" (one SKU, price 10 + i, in stock) into a new category; see removeGoods. */
    public static List<Integer> addGoods(int categoryId, String title, int count) {
        synchronized (server.state) {
            State.Category c = new State.Category();
            c.id = categoryId;
            c.name = title + "类";
            c.icon = "/img/cat.png";
            c.home = true;
            server.state.categories.add(c);
            List<Integer> ids = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                State.Goods g = new State.Goods();
                g.id = categoryId * 100 + i;
                g.categoryId = categoryId;
                g.title = title + i;
                g.content = "";
                g.icon = "/img/goods.png";
                g.sales = i;
                State.Sku s = new State.Sku();
                s.skuId = String.valueOf(g.id * 100 + 1);
                s.price = 10 + i;
                s.discountPrice = 10 + i;
                s.number = 50;
                g.skus.add(s);
                server.state.goods.put(g.id, g);
                ids.add(g.id);
            }
            return ids;
        }
    }

    public static void removeGoods(int categoryId) {
        synchronized (server.state) {
            server.state.categories.removeIf(c -> c.id == categoryId);
            server.state.goods.values().removeIf(g -> g.categoryId == categoryId);
        }
    }
}
