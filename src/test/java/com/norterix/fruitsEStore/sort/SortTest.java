/*
 * Exercises the category tab: the left list of categories, the right list of the chosen category's
 * goods, and adding and removing a goods item from that list. The tall 400×1200 dp screen lets
 * more rows be laid out at once, since screenText and row only see rows that are attached.
 */
package com.norterix.fruitsEStore.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.home.HomeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class SortTest extends HomeTestSupport {

    /** Job 3: categories on the left, the chosen one's goods on the right, add to cart from the list; minus takes it out again. */
    @Test
    public void sortTabListsACategoryAndAddsToCart() throws Exception {
        State.User user = newUser("13900070301");
        login(user.phone, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_sort).performClick();
        // The tab's views exist only after the tab is shown, so this waits for them.
        waitFor(() -> main.findViewById(R.id.recycler_right) != null);
        RecyclerView left = main.findViewById(R.id.recycler_left);
        RecyclerView right = main.findViewById(R.id.recycler_right);
        TextView typeName = main.findViewById(R.id.tv_typeName);
        waitFor(() -> screenText(right).contains("砀山酥梨"));
        // Each category is one line with a trailing newline; the first category is chosen by
        // default, which is why the pear appears on the right.
        assertEquals("苹果梨\n柑橘橙柚\n浆果莓类\n热带水果\n礼盒礼包\n", screenText(left));
        assertEquals("苹果梨", typeName.getText().toString());

        row(left, "柑橘橙柚").performClick();
        waitFor(() -> screenText(right).contains("四川耙耙柑"));
        assertFalse(screenText(right).contains("砀山酥梨"));
        assertEquals("柑橘橙柚", typeName.getText().toString());

        // Adding from the list swaps the add button for a count stepper showing 1; the first cart
        // row is goods 202.
        row(right, "四川耙耙柑").findViewById(R.id.ll_add_card).performClick();
        waitFor(() -> badgeNumber(main) == 1);
        View row = row(right, "四川耙耙柑");
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_change_number).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_cartNumber)).getText().toString());
        synchronized (server.state) {
            assertEquals(202, server.state.cartOf(user).get(0).goodsId);
        }

        // Minus at 1 removes the goods from the cart entirely, and the add button returns.
        row.findViewById(R.id.iv_minus_card).performClick();
        waitFor(() -> badgeNumber(main) == 0);
        assertEquals(View.VISIBLE, row(right, "四川耙耙柑").findViewById(R.id.ll_add_card).getVisibility());
        synchronized (server.state) {
            assertTrue(server.state.cartOf(user).isEmpty());
        }
    }
}
