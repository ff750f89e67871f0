/*
 * Exercises the shipping-address screens end to end against the test server: adding an address
 * with the region picker, editing one into the default, deleting one, choosing one for an order,
 * and refusing an address with no region. saved puts addresses straight into a user's list in
 * server.state, and the assertions check both what the list rows show and what the server
 * recorded. As the assertions show, type 1 marks the default address and type 2 an ordinary one,
 * and the list shows the default first.
 */
package com.norterix.fruitsEStore.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.shoppingcart.ConfirmOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends WalletTestSupport {

    private static State.User newUserLoggedIn() throws Exception {
        return newUser("1371101", false, 0);
    }

    /**
     * Adds an address to u directly on the server, taking a fresh id from server.state inside its
     * lock; the detail line is built from name, so each saved address reads differently in the
     * list.
     */
    private static State.Address saved(State.User u, String name, int type) {
        State.Address a = new State.Address();
        synchronized (server.state) {
            a.id = server.state.nextId();
            a.name = name;
            a.phone = "13711110000";
            a.province = "浙江省";
            a.city = "杭州市";
            a.district = "西湖区";
            a.detail = name + "路1号";
            a.type = type;
            u.addresses.add(a);
        }
        return a;
    }

    /** Row i of the address list once it is shown. */
    private static View row(Activity list, int i) throws Exception {
        ListView lv = list.findViewById(R.id.lv_shipping_address);
        // Waits until the list is visible and has at least i + 2 children, one beyond row i,
        // before returning row i; for row(list, 1) that means three children.
        waitFor(() -> lv.isShown() && lv.getChildCount() > i + 1);
        return lv.getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabAddsAnAddressWithTheCityPicker() throws Exception {
        State.User u = newUserLoggedIn();
        MainActivity main = mineTab(u);
        main.findViewById(R.id.ll_receive_address).performClick();
        ShippingAddressActivity list = next(main, ShippingAddressActivity.class);
        waitFor(() -> list.findViewById(R.id.lin_empty).isShown());

        list.findViewById(R.id.btn_add_address).performClick();
        AddAddressActivity add = next(list, AddAddressActivity.class);
        View save = add.findViewById(R.id.btn_add_address);
        type(add.findViewById(R.id.edit_name), "张三");
        type(add.findViewById(R.id.edit_phone), "13711112222");
        // Save stays disabled until name, phone and detailed address are all filled; the region is
        // not part of that check.
        assertFalse(save.isEnabled());
        type(add.findViewById(R.id.edit_address), "中山路1号");
        assertTrue(save.isEnabled());

        add.findViewById(R.id.ll_country).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's view is a row of wheel lists; item 2 of the first wheel and item 1 of the
        // third are the picks that must produce the region text awaited below.
        LinearLayout wheels = (LinearLayout) shadowOf(picker).getView();
        ((ListView) wheels.getChildAt(0)).performItemClick(null, 2, 2);
        ((ListView) wheels.getChildAt(2)).performItemClick(null, 1, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView region = add.findViewById(R.id.edit_country);
        waitFor(() -> "江苏省南京市鼓楼区".equals(region.getText().toString()));
        // Turning on the default switch is what makes the new address type 1 and shows the default
        // mark on its row.
        add.findViewById(R.id.iv_switch).performClick();
        save.performClick();
        waitFor(add::isFinishing);
        // returnResult hands the finished editor's result back to the list so the new address can
        // appear in it.
        returnResult(add, list);

        View first = row(list, 0);
        assertEquals("张三", text(first, R.id.tv_name));
        assertEquals("13711112222", text(first, R.id.tv_phone));
        assertTrue(text(first, R.id.tv_address).endsWith("江苏省南京市鼓楼区中山路1号"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_default).getVisibility());
        assertEquals(1, u.addresses.size());
        assertEquals(1, u.addresses.get(0).type);
    }

    @Test
    public void editChangesMakesDefaultAndDeletes() throws Exception {
        State.User u = newUserLoggedIn();
        saved(u, "赵一", 1);
        State.Address second = saved(u, "钱二", 2);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShippingAddressActivity.class);
        ShippingAddressActivity list = Robolectric.buildActivity(ShippingAddressActivity.class, open).setup().get();
        // The address saved with type 1 comes first, so the second saved address is in row 1.
        assertEquals("钱二", text(row(list, 1), R.id.tv_name));

        row(list, 1).findViewById(R.id.tv_edit_address).performClick();
        EditAddressActivity edit = next(list, EditAddressActivity.class);
        waitFor(() -> "钱二".equals(((TextView) edit.findViewById(R.id.edit_name)).getText().toString()));
        assertEquals("浙江省杭州市西湖区", ((TextView) edit.findViewById(R.id.edit_country)).getText().toString());
        type(edit.findViewById(R.id.edit_name), "钱小二");
        // Switching the second address to default moves it to row 0 and demotes the first address
        // to type 2, as the asserts below check.
        edit.findViewById(R.id.iv_switch).performClick();
        edit.findViewById(R.id.btn_add_address).performClick();
        waitFor(edit::isFinishing);
        returnResult(edit, list);
        waitFor(() -> "钱小二".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_default).getVisibility());
        assertEquals(1, second.type);
        assertEquals(2, u.addresses.get(0).type);

        row(list, 0).findViewById(R.id.tv_edit_address).performClick();
        EditAddressActivity delete = next(list, EditAddressActivity.class);
        waitFor(() -> "钱小二".equals(((TextView) delete.findViewById(R.id.edit_name)).getText().toString()));
        // Deleting the edited address leaves the first one alone, both in the list and in
        // u.addresses.
        delete.findViewById(R.id.btn_delete_address).performClick();
        waitFor(delete::isFinishing);
        returnResult(delete, list);
        waitFor(() -> "赵一".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals(1, u.addresses.size());
        assertEquals("删除收货地址成功", lastToast());
    }

    @Test
    public void fromAnOrderATappedRowGoesBackToIt() throws Exception {
        State.User u = newUserLoggedIn();
        saved(u, "赵一", 1);
        saved(u, "钱二", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        // The extras describe a buy-now checkout of a single item; the confirm screen first shows
        // the type 1 address.
        intent.putExtra("goodsItems", "[{\"skuId\":\"10101\",\"number\":\"1\"}]");
        intent.putExtra("jumpType", "BuyNow");
        intent.putExtra("listobj", new ArrayList<>());
        intent.putExtra("total", "39.90");
        ActivityController<ConfirmOrderActivity> controller = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup();
        ConfirmOrderActivity confirm = controller.get();
        TextView name = confirm.findViewById(R.id.tv_name);
        waitFor(() -> "赵一".equals(name.getText().toString()));

        confirm.findViewById(R.id.ll_chose_address).performClick();
        SelectShippingAddressActivity select = next(confirm, SelectShippingAddressActivity.class);
        row(select, 1).findViewById(R.id.ll_item).performClick();
        assertTrue(select.isFinishing());
        // Pausing before the result and resuming after it follows the lifecycle a real return goes
        // through, and the chosen address is awaited only after resume.
        controller.pause();
        returnResult(select, confirm);
        controller.resume();
        waitFor(() -> "钱二".equals(name.getText().toString()));
    }

    @Test
    public void anAddressWithoutItsRegionIsRefused() throws Exception {
        State.User u = newUserLoggedIn();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(add.findViewById(R.id.edit_name), "孙三");
        type(add.findViewById(R.id.edit_phone), "13711113333");
        type(add.findViewById(R.id.edit_address), "解放路2号");
        // With no region picked the save is refused by a toast; the editor stays open and nothing
        // reaches the server.
        add.findViewById(R.id.btn_add_address).performClick();
        waitFor(() -> "请选择所在地区".equals(lastToast()));
        assertFalse(add.isFinishing());
        assertTrue(u.addresses.isEmpty());
    }
}
