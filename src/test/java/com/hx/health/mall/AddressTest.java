/*
 * Drives the mall's address screens. The manage list opens the create screen for a new or an
 * existing address, and the stored rows are then read back through the app's model and compared
 * with what was entered. The first test follows the form's checks in order, phone and then region,
 * before picking a region in the dialog and saving. It then edits that address from a fresh list.
 * The second test seeds two addresses and uses the per-row default and delete buttons.
 */
package com.hx.health.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.mall.AddressCreateActivity;
import com.hx.health.activity.mall.AddressManageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Addresses: add with the region picker, edit, set default, delete. */
public class AddressTest extends MallAppTest {

    /**
     * Sets one text field of the create screen, chosen by view id.
     */
    private static void fill(AddressCreateActivity create, int id, String text) {
        ((EditText) create.findViewById(id)).setText(text);
    }

    /** A new address takes a region from the picker and needs an 11-digit phone; editing one from the list keeps its id. */
    @Test
    public void addAndEditAnAddressWithTheRegionPicker() throws Exception {
        signIn(MOBILE);
        AddressManageActivity manage = launch(AddressManageActivity.class, null);
        manage.findViewById(R.id.addAddressTxt).performClick();
        AddressCreateActivity create = (AddressCreateActivity) next(manage);
        fill(create, R.id.nameEdit, "王五");
        // Only ten digits, so the save is refused on the phone check.
        fill(create, R.id.phoneEdit, "1390000000");
        fill(create, R.id.detailEdit, "长安街1号");
        create.findViewById(R.id.saveTxt).performClick();
        assertEquals("请输入正确手机号", toast());
        // With an 11-digit phone, the next refusal is for the missing region, so the phone is
        // checked before the region.
        fill(create, R.id.phoneEdit, "13900000001");
        create.findViewById(R.id.saveTxt).performClick();
        assertEquals("请输入所在区", toast());
        create.findViewById(R.id.areaTxt).performClick();
        // Confirming the region dialog as it opens fills the area field with 北京市北京市东城区.
        click(root(dialog()), "确定");
        assertEquals("北京市北京市东城区", ((TextView) create.findViewById(R.id.areaTxt)).getText().toString());
        ((CheckBox) create.findViewById(R.id.cBox)).setChecked(true);
        create.findViewById(R.id.saveTxt).performClick();
        waitToast("保存成功");
        assertTrue(create.isFinishing());
        // The first stored address is read straight from the server rather than from the list.
        JSONObject stored = rows(c -> mode().addressList(c)).getJSONObject(0);
        assertEquals(list("王五", "13900000001", "北京市北京市东城区", "长安街1号", "1"), list(stored.getString("receiver"),
                stored.getString("mobile"), stored.getString("addressregion"), stored.getString("address"), stored.getString("defau")));

        // A new list screen is launched so that it loads the saved address.
        AddressManageActivity again = launch(AddressManageActivity.class, null);
        View list = again.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(list).contains("长安街1号"));
        row(list, "长安街1号").findViewById(R.id.bianjiView).performClick();
        AddressCreateActivity edit = (AddressCreateActivity) next(again);
        assertEquals("王五", ((EditText) edit.findViewById(R.id.nameEdit)).getText().toString());
        fill(edit, R.id.detailEdit, "长安街2号");
        // Recorded toasts are cleared so the wait below can only be met by this second save's
        // 保存成功.
        ShadowToast.reset();
        edit.findViewById(R.id.saveTxt).performClick();
        waitToast("保存成功");
        JSONArray all = rows(c -> mode().addressList(c));
        // Still one row with the same id, so editing changed the address instead of adding
        // another.
        assertEquals(1, all.length());
        assertEquals(list(stored.getString("id"), "长安街2号"), list(all.getJSONObject(0).getString("id"), all.getJSONObject(0).getString("address")));
    }

    /** Set another address as default, delete one; the list and the server follow. */
    @Test
    public void setDefaultAndDeleteAddresses() throws Exception {
        signIn(MOBILE);
        saveAddress("张三", "东城区一号", "1");
        saveAddress("李四", "西城区二号", "0");
        AddressManageActivity manage = launch(AddressManageActivity.class, null);
        View list = manage.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(list).contains("东城区一号"));
        // The list leads with the second-saved address: 李四's name, phone and street come first.
        assertEquals(list("李四", "13900000000", "西城区二号"), texts(list).subList(0, 3));
        row(list, "西城区二号").findViewById(R.id.morenView).performClick();
        waitToast("设置成功");
        JSONArray stored = rows(c -> mode().addressList(c));
        // Of the two stored addresses exactly one remains default after the switch.
        assertEquals(list("0", "1"), list(stored.getJSONObject(0).getString("defau"), stored.getJSONObject(1).getString("defau")));
        row(list, "东城区一号").findViewById(R.id.deleteView).performClick();
        // The row leaves the list once the delete is answered; the test waits for that before
        // reading the server.
        waitUntil(() -> !texts(list).contains("东城区一号"));
        stored = rows(c -> mode().addressList(c));
        assertEquals(1, stored.length());
        assertEquals("西城区二号", stored.getJSONObject(0).getString("address"));
    }
}
