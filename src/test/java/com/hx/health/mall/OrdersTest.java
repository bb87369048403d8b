/*
 * Tests of the order list screen and the dialogs opened from its rows. Each test creates orders
 * through the app's own request, sets their state on the test server, and opens OrderListActivity
 * at a chosen tab. It then acts on rows found by their status text and checks the result both on
 * screen and in server data read back. states() reduces a list's texts to the STATES labels, so
 * tab contents can be compared in display order. The tall screen qualifier lets every row be laid
 * out as a child view, which row() needs because it only searches attached children.
 */
package com.hx.health.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hx.health.R;
import com.hx.health.activity.mall.AfterSalesActivity;
import com.hx.health.activity.mall.OrderListActivity;
import com.hx.health.mode.UpLoadFileAliyunModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Orders in five tabs, their actions, review with stars, text and pictures, refund with pictures, after-sales. */
@org.robolectric.annotation.Config(qualifiers = "w480dp-h2400dp")
public class OrdersTest extends MallAppTest {
    /**
     * Status labels for the server states new, paied, shipped and completed, in that order, as the
     * tests below pair them.
     */
    private static final List<String> STATES = list("等待买家付款", "商品待发货", "商品待收货", "商品待评价");

    /**
     * The "type" extra selects the initial tab (type 2 opens the third tab). The static
     * SecurityToken is cleared first and then awaited. A token left over from an earlier test
     * would otherwise end the wait before this screen has made its own start-up request.
     */
    private OrderListActivity orders(int type) {
        UpLoadFileAliyunModel.SecurityToken = "";
        OrderListActivity list = launch(OrderListActivity.class,
                new Intent().setClassName("com.hx.health", OrderListActivity.class.getName()).putExtra("type", type));
        waitUntil(() -> !UpLoadFileAliyunModel.SecurityToken.isEmpty());
        return list;
    }

    /**
     * Tab pages are found by their "id" argument, "0" to "4" in tab order.
     */
    private static View tab(OrderListActivity list, String id) {
        return page(pages(list), Fragment.class, id).getView().findViewById(R.id.recyclerView);
    }

    private static List<String> states(View list) {
        List<String> out = new ArrayList<>();
        for (String text : texts(list)) if (STATES.contains(text)) out.add(text);
        return out;
    }

    /**
     * Creates the order with one of each goods, then moves it to the given state directly on the
     * server. The order object is returned so later checks can use its id.
     */
    private JSONObject orderIn(String state, String... goods) throws Exception {
        JSONObject order = order(goods);
        server.setOrderState(order.getString("id"), state);
        return order;
    }

    /** The tab asked for is shown; each tab lists the orders of its state (the last: each item still to review). */
    @Test
    public void ordersAreSplitIntoFiveTabs() throws Exception {
        signIn(MOBILE);
        orderIn("new", "g1");
        orderIn("paied", "g2");
        orderIn("shipped", "g3");
        orderIn("completed", "g1", "g2");
        OrderListActivity list = orders(2);
        assertEquals(2, ((ViewPager) list.findViewById(R.id.viewPage)).getCurrentItem());
        assertEquals(list("全部订单", "待付款", "待发货", "待收货", "待评价"), texts(list.findViewById(R.id.slideTab)));
        // Waiting on both tabs matters: the review tab fills separately and shows two rows for the
        // one completed order, one per item.
        waitUntil(() -> states(tab(list, "0")).size() == 4 && states(tab(list, "4")).size() == 2);
        // The all tab lists the newest order first, the reverse of the order of creation above.
        assertEquals(list("商品待评价", "商品待收货", "商品待发货", "等待买家付款"), states(tab(list, "0")));
        assertEquals(list("等待买家付款"), states(tab(list, "1")));
        assertEquals(list("商品待发货"), states(tab(list, "2")));
        assertEquals(list("商品待收货"), states(tab(list, "3")));
        assertTrue(texts(tab(list, "4")).containsAll(list("乳清蛋白粉", "燕麦片")));
    }

    /** Order states: each state offers its own actions (and logistics once shipped). */
    @Test
    public void eachStateOffersItsActions() throws Exception {
        signIn(MOBILE);
        orderIn("new", "g1");
        orderIn("paied", "g2");
        orderIn("shipped", "g3");
        orderIn("completed", "g1");
        View all = tab(orders(0), "0");
        waitUntil(() -> states(all).size() == 4);
        // retainAll keeps each row's texts in display order and drops all but these action labels.
        // The expected lists therefore follow on-screen order.
        List<String> actions = list("复制", "取消订单", "申请退款", "修改地址", "评价", "去支付", "确认收货");
        List<List<String>> offered = new ArrayList<>();
        for (String state : STATES) {
            List<String> shown = new ArrayList<>(texts(row(all, state)));
            shown.retainAll(actions);
            offered.add(shown);
        }
        // A new order offers cancel, change address and pay; a paid one offers refund and change
        // address. Shipped and completed orders add copy (the tracking number) plus confirm
        // receipt or review.
        assertEquals(list(list("取消订单", "修改地址", "去支付"), list("申请退款", "修改地址"),
                list("复制", "申请退款", "确认收货"), list("复制", "申请退款", "评价")), offered);
    }

    /** Pay again (Alipay stand-in: still unpaid, told once), change address, copy tracking number, confirm receipt, cancel. */
    @Test
    public void orderActions() throws Exception {
        signIn(MOBILE);
        // This address, saved with defau "0", is the one the change-address dialog is expected to
        // list and pick.
        saveAddress("李四", "西城区二号", "0");
        orderIn("new", "g1");
        orderIn("paied", "g2");
        JSONObject shipped = orderIn("shipped", "g3");
        OrderListActivity list = orders(0);
        View all = tab(list, "0");
        // The receive tab (id "3") is also awaited, since its row is clicked further down.
        waitUntil(() -> states(all).size() == 3 && states(tab(list, "3")).size() == 1);

        // Clearing earlier toasts lets the count below reflect the payment flow alone.
        ShadowToast.reset();
        row(all, "等待买家付款").findViewById(R.id.payAgainTxt).performClick();
        Dialog pay = dialog();
        // The pay dialog opens with the wxImg icon built from R.mipmap.icon_xz0, and shows the
        // amount as "128￥".
        assertEquals(R.mipmap.icon_xz0, shadowOf(((ImageView) pay.findViewById(R.id.wxImg)).getDrawable()).getCreatedFromResId());
        assertEquals("128￥", ((TextView) pay.findViewById(R.id.moneyTxt)).getText().toString());
        pay.findViewById(R.id.zfbView).performClick();
        waitToast("支付取消");
        waitUntil(() -> true);
        // One toast only: the cancelled payment is reported once, and the order is still listed as
        // new on the server.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, rows(c -> mode().shoporderList("new", c)).length());

        row(all, "商品待发货").findViewById(R.id.changeAddressTxt).performClick();
        Dialog pick = dialog();
        waitUntil(() -> texts(pick.findViewById(R.id.recyclerView)).contains("西城区二号"));
        // The address row is selected first and then confirmed; confirming alone would not carry
        // the new address.
        row(pick.findViewById(R.id.recyclerView), "西城区二号").findViewById(R.id.itemView).performClick();
        pick.findViewById(R.id.quedingTxt).performClick();
        waitToast("修改成功");
        assertEquals("西城区二号", rows(c -> mode().shoporderList("paied", c)).getJSONObject(0).getString("address"));

        // The row's logistics line is the carrier name followed by the tracking number. The server
        // builds that number as "SF" plus the order id.
        assertTrue(texts(row(all, "商品待收货")).contains("顺丰速运   SF" + shipped.getString("id")));
        row(all, "商品待收货").findViewById(R.id.copyTxt).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the tracking number goes to the clipboard, without the carrier name.
        assertEquals("SF" + shipped.getString("id"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        View toReceive = tab(list, "3");
        row(toReceive, "商品待收货").findViewById(R.id.shouhuoTxt).performClick();
        // Confirming receipt from the receive tab empties that tab, and the server then holds one
        // completed order.
        waitUntil(() -> states(toReceive).isEmpty());
        assertEquals(1, rows(c -> mode().shoporderList("completed", c)).length());

        row(all, "等待买家付款").findViewById(R.id.cancelOrderTxt).performClick();
        waitToast("订单取消成功");
        assertEquals(0, rows(c -> mode().shoporderList("new", c)).length());
        // After cancelling, the all tab keeps the other two orders, newest first.
        assertEquals(list("商品待收货", "商品待发货"), states(all));
    }

    /** A review needs text and stars; each item gets its stars and text, pictures go up through OSS; reviewed items leave the review tab. */
    @Test
    public void reviewWithStarsTextAndPictures() throws Exception {
        signIn(MOBILE);
        orderIn("completed", "g1", "g2");
        orderIn("completed", "g3");
        OrderListActivity list = orders(4);
        View all = tab(list, "0");
        waitUntil(() -> states(all).size() == 2 && states(tab(list, "4")).size() == 3);
        row(all, "燕麦片").findViewById(R.id.pingjiaTxt).performClick();
        Dialog review = dialog();
        review.findViewById(R.id.fabuTxt).performClick();
        // Submitting before any item has stars and text is refused with a toast.
        assertEquals("至少评论一件商品", toast());

        View items = review.findViewById(R.id.recyclerView);
        View first = row(items, "乳清蛋白粉");
        // An x far beyond the bar's width is taken as the full mark, which is read back below as 5
        // stars.
        tap(first.findViewById(R.id.starBar), 10000);
        ((EditText) first.findViewById(R.id.plEdit)).setText("很好喝");
        View second = row(items, "燕麦片");
        // x is just past three fifths of the bar. For a 500 px bar that is 301, inside the fourth
        // fifth (300 to 400), giving the 4 stars checked below.
        tap(second.findViewById(R.id.starBar), second.findViewById(R.id.starBar).getMeasuredWidth() * 3 / 5 + 1);
        ((EditText) second.findViewById(R.id.plEdit)).setText("还行");
        first.findViewById(R.id.addImg).performClick();
        pick(list, pictures(list, "a.jpg", "b.jpg"));
        // The two picked pictures are attached to the item whose add button was clicked, so that
        // item's image list must reach two.
        waitUntil(() -> ((RecyclerView) row(items, "乳清蛋白粉").findViewById(R.id.img_recyclerView)).getAdapter().getItemCount() == 2);
        review.findViewById(R.id.fabuTxt).performClick();
        waitToast("评论成功");
        // goodsEvaluate with a page size of 100 reads the goods' reviews back; the first row is
        // the one just written.
        JSONObject g1 = rows(c -> mode().goodsEvaluate(100, "", "g1", c)).getJSONObject(0);
        assertEquals(list("5", "很好喝"), list(g1.getString("stars"), g1.getString("comment")));
        // The images field is a JSON string that itself holds an "images" array, so it is parsed a
        // second time.
        assertEquals(2, new JSONObject(g1.getString("images")).getJSONArray("images").length());
        JSONObject g2 = rows(c -> mode().goodsEvaluate(100, "", "g2", c)).getJSONObject(0);
        assertEquals(list("4", "还行"), list(g2.getString("stars"), g2.getString("comment")));
        // A reviewed order's review button is hidden rather than removed.
        waitUntil(() -> row(all, "燕麦片").findViewById(R.id.pingjiaTxt).getVisibility() == View.GONE);

        View toReview = tab(list, "4");
        row(toReview, "电子血压计").findViewById(R.id.pingjiaTxt).performClick();
        View only = row(dialog().findViewById(R.id.recyclerView), "电子血压计");
        tap(only.findViewById(R.id.starBar), 10000);
        ((EditText) only.findViewById(R.id.plEdit)).setText("准");
        dialog().findViewById(R.id.fabuTxt).performClick();
        // Reviewing the last unreviewed item leaves the review tab empty.
        waitUntil(() -> states(toReview).isEmpty());
    }

    /** A refund needs a type; reason, pictures and the picked items are sent; the after-sales list shows them and deletes one. */
    @Test
    public void refundWithPicturesThenAfterSales() throws Exception {
        signIn(MOBILE);
        orderIn("paied", "g1", "g2");
        OrderListActivity list = orders(2);
        View toShip = tab(list, "2");
        waitUntil(() -> states(toShip).size() == 1);
        row(toShip, "商品待发货").findViewById(R.id.tuikuanTxt).performClick();
        Dialog refund = dialog();
        refund.findViewById(R.id.fabuTxt).performClick();
        // Submitting without a refund type is refused before anything is sent.
        assertEquals("请选择退款类型", toast());

        ((RadioButton) refund.findViewById(R.id.rb1)).setChecked(true);
        ((EditText) refund.findViewById(R.id.yuanyinEdit)).setText("不想要了");
        refund.findViewById(R.id.addImg).performClick();
        pick(list, pictures(list, "c.jpg", "d.jpg"));
        // The wait is on laid-out children, so the two pictures must actually be shown in the
        // dialog.
        waitUntil(() -> ((RecyclerView) refund.findViewById(R.id.img_recyclerView)).getChildCount() == 2);
        View items = refund.findViewById(R.id.recyclerView);
        row(items, "乳清蛋白粉").findViewById(R.id.itemView).performClick();
        row(items, "燕麦片").findViewById(R.id.itemView).performClick();
        refund.findViewById(R.id.fabuTxt).performClick();
        waitToast("申请成功");
        JSONArray stored = rows(c -> mode().shoporderRefundList(c));
        // One refund record is stored per picked item, so two items give two records, each with
        // both pictures.
        assertEquals(2, stored.length());
        assertEquals(2, new JSONObject(stored.getJSONObject(0).getString("refundimages")).getJSONArray("images").length());

        // A successful refund request opens AfterSalesActivity from the order list.
        AfterSalesActivity after = (AfterSalesActivity) next(list);
        View refunds = after.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(refunds).contains("燕麦片"));
        // The after-sales row shows the type picked with rb1, the reason, and the
        // waiting-for-review status.
        assertTrue(texts(row(refunds, "燕麦片")).containsAll(list("仅退款", "不想要了", "等待审核     审核中，请耐心等待")));
        row(refunds, "燕麦片").findViewById(R.id.deleteTxt).performClick();
        waitUntil(() -> !texts(refunds).contains("燕麦片"));
        // Deleting from the after-sales list removes the record on the server, leaving one of the
        // two.
        assertEquals(1, rows(c -> mode().shoporderRefundList(c)).length());
    }
}
