/*
 * Covers the mall cart, checkout and payment by clicking through screens and dialogs, then reading
 * cart rows and orders back through the app's model. The cart helper saves two cart rows before
 * opening the cart. The details helper opens one product and waits until its name and default
 * address show. The shown prices follow from 128.00 for g1 (乳清蛋白粉) and 39.90 for g2 (燕麦片). Both
 * stored order sums are 6.00 above the dialog total. Pay results come from an EventBus event and
 * from launching the WeChat callback activity directly.
 */
package com.hx.health.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.activity.mall.PaymentResultsActivity;
import com.hx.health.activity.mall.ProductDetailsActivity;
import com.hx.health.activity.mall.ShoppingCarActivity;
import com.hx.health.event.PayResultEvent;
import com.hx.health.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Cart, checkout with address pick, WeChat and Alipay payment, the pay result screen; cart totals and pay-result rules. */
public class CartCheckoutTest extends MallAppTest {

    /** The cart screen over 1 × 乳清蛋白粉 (128.00) and 2 × 燕麦片 (39.90). */
    private ShoppingCarActivity cart() {
        // Rows are saved through the model before the screen opens, so the cart shows both on its
        // first load.
        call(c -> mode().shopcartSave("", "g1", "1", c));
        call(c -> mode().shopcartSave("", "g2", "2", c));
        ShoppingCarActivity cart = launch(ShoppingCarActivity.class, null);
        // The wait ends once the 燕麦片 row is listed.
        waitUntil(() -> texts(cart.findViewById(R.id.recyclerView)).contains("燕麦片"));
        return cart;
    }

    private ProductDetailsActivity details(String id) {
        ProductDetailsActivity details = launch(ProductDetailsActivity.class,
                new Intent().setClassName("com.hx.health", ProductDetailsActivity.class.getName()).putExtra("id", id));
        // Waits for the product name and for the default address 东城区一号 before the test clicks buy.
        waitUntil(() -> ((TextView) details.findViewById(R.id.nameTxt)).length() > 0
                && ((TextView) details.findViewById(R.id.addressTxt)).getText().toString().equals("东城区一号"));
        return details;
    }

    private static String text(Object holder, int id) {
        // Reads a text from either a screen or a dialog; any other holder fails the Dialog cast.
        View view = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((Dialog) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the quantity text of the row that contains the given product name.
     */
    private static String amount(View list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.numTxt)).getText().toString();
    }

    /** +/- change the stored quantity (not below 1), selecting sums the selected rows, a delete removes rows and takes them out of the total. */
    @Test
    public void cartChangesQuantitiesSelectsTotalsAndDeletes() throws Exception {
        signIn(MOBILE);
        ShoppingCarActivity cart = cart();
        View list = cart.findViewById(R.id.recyclerView);
        // The quantity never drops below 1: minus on 乳清蛋白粉 at 1 still reads 1.
        row(list, "乳清蛋白粉").findViewById(R.id.jianTxt).performClick();
        assertEquals("1", amount(list, "乳清蛋白粉"));
        row(list, "乳清蛋白粉").findViewById(R.id.jiaTxt).performClick();
        // Plus and minus results are waited for, since the count updates after the change is sent.
        waitUntil(() -> amount(list, "乳清蛋白粉").equals("2"));
        row(list, "燕麦片").findViewById(R.id.jianTxt).performClick();
        waitUntil(() -> amount(list, "燕麦片").equals("1"));
        JSONArray stored = rows(c -> mode().shopcartList(c));
        // The server holds the new amounts, 2 and 1.
        assertEquals("2", stored.getJSONObject(0).getString("goodsamount"));
        assertEquals("1", stored.getJSONObject(1).getString("goodsamount"));

        row(list, "乳清蛋白粉").findViewById(R.id.selectImg).performClick();
        // Selecting 乳清蛋白粉 alone totals 2 × 128.00 = 256.0. Select-all then adds 1 × 39.90, giving
        // 295.9.
        assertEquals("￥256.0", text(cart, R.id.totalpriceTxt));
        cart.findViewById(R.id.selectallImg).performClick();
        assertEquals("￥295.9", text(cart, R.id.totalpriceTxt));

        // The header's right button switches the cart to delete mode, where submit reads 删除.
        cart.findViewById(R.id.rightView).performClick();
        assertEquals("删除", text(cart, R.id.submitTxt));
        row(list, "燕麦片").findViewById(R.id.deleteView).performClick();
        waitUntil(() -> !texts(list).contains("燕麦片"));
        // Deleting the selected 燕麦片 takes its 39.90 out of the total, back to 256.0.
        assertEquals("￥256.0", text(cart, R.id.totalpriceTxt));
        // Submit in delete mode removes the remaining selected row, which leaves the total at 0.0
        // and the stored cart empty.
        cart.findViewById(R.id.submitTxt).performClick();
        waitUntil(() -> !texts(list).contains("乳清蛋白粉"));
        assertEquals("￥0.0", text(cart, R.id.totalpriceTxt));
        assertEquals(0, rows(c -> mode().shopcartList(c)).length());
    }

    /** Two rows deleted one after the other, before the first reply, both leave the cart. */
    @Test
    public void twoQuickDeletesRemoveBothRows() {
        signIn(MOBILE);
        ShoppingCarActivity cart = cart();
        androidx.recyclerview.widget.RecyclerView list = cart.findViewById(R.id.recyclerView);
        cart.findViewById(R.id.rightView).performClick();
        waitUntil(() -> true);
        // Both row views are taken before either click, so the second click hits the row that was
        // second before any reply arrived.
        View top = list.getChildAt(0), next = list.getChildAt(1);
        top.findViewById(R.id.deleteView).performClick();
        next.findViewById(R.id.deleteView).performClick();
        waitUntil(() -> !texts(list).contains("乳清蛋白粉") && !texts(list).contains("燕麦片"));
        assertEquals(0, rows(c -> mode().shopcartList(c)).length());
    }

    /** Checkout of the selected rows needs an address, picked in the address dialog; the order is created; Alipay (stand-in) leaves it unpaid. */
    @Test
    public void checkoutWithAlipayCreatesTheOrderWhichStaysUnpaid() throws Exception {
        signIn(MOBILE);
        ShoppingCarActivity cart = cart();
        cart.findViewById(R.id.selectallImg).performClick();
        // With all rows selected, submit opens the buy dialog at the current quantities: 128.00 +
        // 2 × 39.90 = 207.8.
        cart.findViewById(R.id.submitTxt).performClick();
        Dialog buy = dialog();
        assertEquals("￥ 207.8", text(buy, R.id.totalpriceTxt));
        buy.findViewById(R.id.quedingTxt).performClick();
        assertEquals("请选择地址", toast());

        // Both addresses are saved as non-default, so no address is filled in for the buy dialog.
        saveAddress("张三", "东城区一号", "0");
        saveAddress("李四", "西城区二号", "0");
        buy.findViewById(R.id.addressTxt).performClick();
        Dialog pick = dialog();
        View addresses = pick.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(addresses).contains("东城区一号"));
        assertEquals(list("李四", "13900000000", "西城区二号"), texts(addresses).subList(0, 3));
        pick.findViewById(R.id.quedingTxt).performClick();
        // The pick dialog also refuses to confirm until a row is tapped.
        assertEquals("请选择地址", toast());
        row(addresses, "西城区二号").findViewById(R.id.itemView).performClick();
        pick.findViewById(R.id.quedingTxt).performClick();
        assertEquals("西城区二号", text(buy, R.id.addressTxt));

        // Alipay ends with 支付取消, yet one order was created and stays in the new list, with none
        // paid.
        buy.findViewById(R.id.zfbView).performClick();
        buy.findViewById(R.id.quedingTxt).performClick();
        waitToast("支付取消");
        JSONArray unpaid = rows(c -> mode().shoporderList("new", c));
        assertEquals(1, unpaid.length());
        JSONObject order = unpaid.getJSONObject(0);
        assertEquals("李四", order.getString("receiver"));
        // 213.80 is the dialog's 207.8 plus 6.00.
        assertEquals("213.80", order.getString("sums"));
        assertEquals(2, order.getJSONArray("items").length());
        assertEquals(0, rows(c -> mode().shoporderList("paied", c)).length());
    }

    /** Checkout by WeChat (no WeChat app here) and the pay result: a pay answer not from WeChat is not taken; once the order is paid (set in the test) a success result opens the result screen. */
    @Test
    public void wechatPayNeedsTheAppAndASuccessOpensThePaymentResult() throws Exception {
        signIn(MOBILE);
        saveAddress("张三", "东城区一号", "1");
        ProductDetailsActivity details = details("g2");
        details.findViewById(R.id.buyTxt).performClick();
        Dialog buy = dialog();
        // Checks the WeChat option's first image by the resource it was created from, icon_xz0.
        assertEquals(R.mipmap.icon_xz0, shadowOf(((ImageView) buy.findViewById(R.id.wxImg)).getDrawable()).getCreatedFromResId());
        // Plus in the dialog raises 燕麦片 from 1 to 2, so the total reads 2 × 39.90 = 79.8.
        row(buy.findViewById(R.id.recyclerView), "燕麦片").findViewById(R.id.jiaTxt).performClick();
        assertEquals("￥ 79.8", text(buy, R.id.totalpriceTxt));
        buy.findViewById(R.id.quedingTxt).performClick();
        // Payment stops with 请先安装微信, but the order with quantity 2 already exists on the server.
        waitToast("请先安装微信");
        JSONObject order = rows(c -> mode().shoporderList("new", c)).getJSONObject(0);
        assertEquals("2", order.getJSONArray("items").getJSONObject(0).getString("goodsamount"));

        // A response with errCode 0 is packed into a bundle and handed straight to the callback
        // activity. It is not taken as a payment: the last toast is still 请先安装微信.
        PayResp forged = new PayResp();
        forged.errCode = 0;
        android.os.Bundle extras = new android.os.Bundle();
        forged.toBundle(extras);
        launch(WXPayEntryActivity.class, new Intent().setClassName("com.hx.health", WXPayEntryActivity.class.getName()).putExtras(extras));
        assertEquals("请先安装微信", toast());

        // The order is marked paid before the success event, so the result screen opened
        // afterwards shows a paid order.
        server.setOrderState(order.getString("id"), "paied");
        EventBus.getDefault().post(new PayResultEvent(0, "支付成功"));
        waitToast("支付成功");
        Activity result = next(details);
        assertTrue(result instanceof PaymentResultsActivity);
        List<String> shown = texts(root(result));
        // 实际支付 85.80 is the dialog's 79.8 plus the same 6.00 as in the Alipay order.
        assertTrue(shown.toString(), shown.containsAll(list("支付方式：微信支付", "订单编号：" + order.getString("code"),
                "实际支付:￥85.80", "燕麦片", "￥39.90   数量:x2", "东城区一号")));
        assertEquals(1, rows(c -> mode().shoporderList("paied", c)).length());
    }

    /** Pay results: told once, by the dialog that started the payment, not by earlier dialogs left open or closed. */
    @Test
    public void aPayResultIsToldOnce() {
        signIn(MOBILE);
        saveAddress("张三", "东城区一号", "1");
        ProductDetailsActivity details = details("g1");
        details.findViewById(R.id.buyTxt).performClick();
        // A first buy dialog is closed before the second opens, so a toast from it would show up
        // in the count below.
        dialog().findViewById(R.id.closeImg).performClick();
        details.findViewById(R.id.buyTxt).performClick();
        Dialog buy = dialog();
        buy.findViewById(R.id.zfbView).performClick();
        ShadowToast.reset();
        buy.findViewById(R.id.quedingTxt).performClick();
        waitToast("支付取消");
        waitUntil(() -> true);
        // Exactly one toast in all: only the dialog that started the payment reports 支付取消.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
