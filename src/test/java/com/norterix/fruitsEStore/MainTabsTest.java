/*
 * Robolectric test of the main activity's bottom tabs while logged out. The sort and tree tabs
 * must show their lists with known entries. The cart and mine tabs must lead to LoginActivity
 * without adding their fragments.
 */
package com.norterix.fruitsEStore;

import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.mine.MineFragment;
import com.norterix.fruitsEStore.shoppingcart.ShoppingCartFragment;
import com.norterix.fruitsEStore.util.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends ShopTestSupport {

    @Test
    public void sortAndTreesShowTheirListsWhileCartAndMineAskForLogin() throws Exception {
        // Everything below assumes no user is logged in.
        assertFalse(UserStatus.isLogin());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.ll_sort).performClick();
        waitFor(() -> shows(main, R.id.recycler_left, "苹果梨"));

        main.findViewById(R.id.ll_tree).performClick();
        waitFor(() -> shows(main, R.id.tree_recycler, "烟台苹果树"));
        // Switching to the tree tab must hide the sort list, not merely stack over it.
        assertFalse(main.findViewById(R.id.recycler_left).isShown());

        main.findViewById(R.id.ll_shoppingcart).performClick();
        next(main, LoginActivity.class);
        main.findViewById(R.id.ll_mine).performClick();
        next(main, LoginActivity.class);
        settle();
        // After settling, no cart or mine fragment was ever added, so those taps did not switch
        // tabs.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            assertFalse(tab instanceof ShoppingCartFragment || tab instanceof MineFragment);
        }
    }

    private static boolean shows(MainActivity main, int listId, String text) {
        View list = main.findViewById(listId);
        // isShown is true only when the view and all its ancestors are visible; the null check
        // covers a layout without this id.
        return list != null && list.isShown() && screenText(list).contains(text);
    }
}
