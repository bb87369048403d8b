/*
 * Tests of the goods screens, driven through real activities and the app's own request layer. Each
 * test signs in, opens a screen, and waits on the displayed texts because data arrives
 * asynchronously. It then acts through clicks, drags and taps. It checks the shown texts, the
 * latest toast, or server state read back with the same InterfaceMode requests the app makes. The
 * details helper is shared by four tests and only returns once the review header and the review
 * list are both drawn. The expected names, prices and counts assume what the server returns for
 * goods g1, g2, g3 and kinds k1, k2.
 */
package com.hx.health.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hx.health.R;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.mall.GoodsSearchActivity;
import com.hx.health.activity.mall.ProductDetailsActivity;
import com.hx.health.activity.mall.ProductReviewActivity;
import com.hx.health.fragment.MallFragment;
import com.hx.health.fragment.child.MallChildFragment;
import com.hx.health.utils.MMKUtils;
import com.hx.health.utils.TUIUtils;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Goods tabs, search, product details, add to cart, customer service, reviews by grade. */
public class MallGoodsTest extends MallAppTest {

    /**
     * Opens the details of the given goods id through an explicit intent with an "id" extra. It
     * then waits until the header reads "评价（2）" and the review list shows text, so clicks that
     * follow land on a loaded page. Only a product with two reviews passes this wait, which is why
     * callers use g1.
     */
    private ProductDetailsActivity details(String id) {
        ProductDetailsActivity details = launch(ProductDetailsActivity.class,
                new Intent().setClassName("com.hx.health", ProductDetailsActivity.class.getName()).putExtra("id", id));
        waitUntil(() -> texts(root(details)).contains("评价（2）") && !texts(details.findViewById(R.id.recyclerView)).isEmpty());
        return details;
    }

    /** One tab per goods kind, each page its kind's goods; refresh and load-more keep one row per goods. */
    @Test
    public void mallTabShowsGoodsPerKindAndPagesByOffset() {
        signIn(MOBILE);
        MainActivity main = launch(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The always-true condition makes this a single pass of the wait, used here as a pause so
        // the page switch can settle before the fragments are read.
        waitUntil(() -> true);
        MallFragment mall = null;
        for (Fragment f : pages(main)) if (f instanceof MallFragment) mall = (MallFragment) f;
        // A lambda may only capture an effectively final local, so the last MallFragment found is
        // copied into shown.
        MallFragment shown = mall;
        // Two child pages are expected, one per goods kind; the tab texts that follow are checked
        // only once both exist.
        waitUntil(() -> shown.getChildFragmentManager().getFragments().size() == 2);
        SlidingTabLayout tabs = shown.getView().findViewById(R.id.slideTab);
        assertEquals(list("营养食品", "健康器械"), texts(tabs));
        // page() matches the "id" argument of each MallChildFragment, so k1 and k2 are the kind
        // ids behind the two tabs.
        View food = page(shown.getChildFragmentManager().getFragments(), MallChildFragment.class, "k1").getView();
        View devices = page(shown.getChildFragmentManager().getFragments(), MallChildFragment.class, "k2").getView();
        waitUntil(() -> texts(food).contains("燕麦片") && texts(devices).contains("电子血压计"));
        // texts() yields each row's name and then its price, in list order, so two goods give four
        // entries.
        assertEquals(list("乳清蛋白粉", "￥128.00", "燕麦片", "￥39.90"), texts(food.findViewById(R.id.recyclerView)));
        assertEquals(list("电子血压计", "￥199.00"), texts(devices.findViewById(R.id.recyclerView)));

        View refresh = food.findViewById(R.id.refreshLayout);
        // Dragging up by the full height asks for the next page. Both goods of kind k1 are already
        // shown, so the app answers with the no-more-data toast.
        drag(refresh, -refresh.getHeight());
        waitToast("暂无更多数据");
        drag(refresh, refresh.getHeight());
        waitUntil(() -> true);
        // After load-more and then a pull-down refresh, the list still holds exactly the first
        // page. This shows refresh replaces the rows and the empty load-more appended none.
        assertEquals(list("乳清蛋白粉", "￥128.00", "燕麦片", "￥39.90"), texts(food.findViewById(R.id.recyclerView)));
    }

    /** A search lists the matching goods and is kept in the history; a history label searches again; an empty query is refused. */
    @Test
    public void searchListsMatchesAndKeepsHistory() {
        signIn(MOBILE);
        GoodsSearchActivity search = launch(GoodsSearchActivity.class, null);
        EditText edit = search.findViewById(R.id.searchEdit);
        search.findViewById(R.id.searchTxt).performClick();
        // The empty query is refused on the spot, so the toast is read at once without waiting.
        assertEquals("请输入内容", toast());
        for (String term : new String[]{"燕麦", "蛋白"}) {
            edit.setText(term);
            search.findViewById(R.id.searchTxt).performClick();
            // The ternary maps each term to the goods name it should find: "燕麦" to "燕麦片", "蛋白" to
            // "乳清蛋白粉".
            waitUntil(() -> texts(search.findViewById(R.id.recyclerView)).contains(term.equals("燕麦") ? "燕麦片" : "乳清蛋白粉"));
        }
        // Only the last search's match remains, so each search replaces the earlier result instead
        // of adding to it.
        assertEquals(list("乳清蛋白粉", "￥128.00"), texts(search.findViewById(R.id.recyclerView)));
        assertEquals(list("燕麦", "蛋白"), MMKUtils.getGoodsNotes());

        // A second activity reads the history that MMKUtils kept from the first, in the order the
        // terms were searched.
        GoodsSearchActivity again = launch(GoodsSearchActivity.class, null);
        assertEquals(list("燕麦", "蛋白"), texts(again.findViewById(R.id.labels)));
        click(again.findViewById(R.id.labels), "燕麦");
        waitUntil(() -> texts(again.findViewById(R.id.recyclerView)).contains("燕麦片"));
        assertEquals(View.GONE, again.findViewById(R.id.historyView).getVisibility());
        // Searching "燕麦" again from its label leaves two notes, so a repeated term is not stored
        // twice.
        assertEquals(2, MMKUtils.getGoodsNotes().size());
    }

    /** Details with price, sales, grades and the first review, the default address; collect and uncollect; add to cart twice. */
    @Test
    public void detailsShowProductAndAddToCartAndCollect() throws Exception {
        signIn(MOBILE);
        // The address saved with defau "1" is the one the details page is expected to show below.
        saveAddress("张三", "东城区一号", "1");
        ProductDetailsActivity details = details("g1");
        List<String> shown = texts(root(details));
        assertTrue(shown.toString(), shown.containsAll(list("128.00", "乳清蛋白粉", "已售  12", "￥0", "好评度50%", "东城区一号")));
        // Either review text may be the one shown, but exactly one of the two appears on the
        // details page.
        assertEquals(1, texts(details.findViewById(R.id.recyclerView)).stream().filter(t -> t.equals("口感不错") || t.equals("一般")).count());

        details.findViewById(R.id.shoucangView).performClick();
        waitToast("收藏成功");
        // The collection is read back from the server, not from the screen, so the toast alone
        // cannot pass this check.
        assertEquals("g1", rows(c -> mode().goodsCollectlist(c)).getJSONObject(0).getString("id"));
        details.findViewById(R.id.shoucangView).performClick();
        waitToast("取消收藏成功");
        assertEquals(0, rows(c -> mode().goodsCollectlist(c)).length());

        details.findViewById(R.id.submitTxt).performClick();
        waitToast("添加成功");
        // Without the reset, the second waitToast could match the toast left by the first add and
        // return early.
        org.robolectric.shadows.ShadowToast.reset();
        details.findViewById(R.id.submitTxt).performClick();
        waitToast("添加成功");
        JSONArray cart = rows(c -> mode().shopcartList(c));
        assertEquals(1, cart.length());
        // Two adds of the same goods give one cart row with amount "2", not two rows.
        assertEquals("2", cart.getJSONObject(0).getString("goodsamount"));
    }

    /** Customer service opens the chat with the shop's service account once signed in to IM; before that the app says so. */
    @Test
    public void customerServiceOpensTheChatOnceSignedInToIm() {
        signIn(MOBILE);
        // Logging out of IM first makes the first click take the not-signed-in branch and show its
        // toast.
        TUIUtils.LogOut();
        ProductDetailsActivity details = details("g1");
        details.findViewById(R.id.kefuView).performClick();
        waitToast("消息服务未登录，请稍后再试");

        TUIUtils.ImLogin(details);
        waitUntil(com.tencent.qcloud.tuicore.TUILogin::isUserLogined);
        details.findViewById(R.id.kefuView).performClick();
        // The started chat may be recorded on the application's shadow or on the activity's
        // shadow, so both queues are checked.
        waitUntil(() -> org.robolectric.Shadows.shadowOf(details.getApplication()).peekNextStartedActivity() != null
                || org.robolectric.Shadows.shadowOf(details).peekNextStartedActivity() != null);
        Activity chat = next(details);
        assertTrue(chat instanceof TUIC2CChatActivity);
        // The chat screen is expected to show "健康顾问" as the service account it opened.
        assertTrue(texts(root(chat)).contains("健康顾问"));
    }

    /** The review screen, opened from the details, has a tab per grade and each lists only its reviews. */
    @Test
    public void reviewsAreSplitByGrade() {
        signIn(MOBILE);
        ProductDetailsActivity details = details("g1");
        details.findViewById(R.id.reviewLayout).performClick();
        ProductReviewActivity reviews = (ProductReviewActivity) next(details);
        // Four review pages are expected: all, then one per grade.
        waitUntil(() -> pages(reviews).size() == 4);
        assertEquals(list("全部", "好评 1", "中评 1", "差评 0"), texts(reviews.findViewById(R.id.slideTab)));
        List<List<String>> comments = new ArrayList<>();
        // The empty kind stands for the all tab; the tabs are told apart by their "kind" argument,
        // not by position.
        for (String kind : new String[]{"", "A", "B", "C"}) {
            Fragment tab = null;
            for (Fragment f : pages(reviews)) if (kind.equals(f.getArguments().getString("kind"))) tab = f;
            View list = tab.getView().findViewById(R.id.recyclerView);
            // The C tab has no reviews, so waiting for one of the two texts there would never
            // succeed.
            if (!kind.equals("C")) waitUntil(() -> texts(list).contains("口感不错") || texts(list).contains("一般"));
            List<String> found = new ArrayList<>();
            for (String text : texts(list)) if (text.equals("口感不错") || text.equals("一般")) found.add(text);
            comments.add(found);
        }
        // The all tab shows "一般" before "口感不错"; each grade tab holds only its own review.
        assertEquals(list(list("一般", "口感不错"), list("口感不错"), list("一般"), list()), comments);
    }

    /** Buy and add to cart on a product whose details did not load (gone from the shop) do nothing. */
    @Test
    public void buyAndAddToCartWithoutDetailsDoNothing() {
        signIn(MOBILE);
        ProductDetailsActivity details = launch(ProductDetailsActivity.class,
                new Intent().setClassName("com.hx.health", ProductDetailsActivity.class.getName()).putExtra("id", "g9"));
        // g9 is not found, so the server's "记录不存在" message is toasted and the page keeps no
        // product data.
        waitToast("记录不存在");
        details.findViewById(R.id.buyTxt).performClick();
        details.findViewById(R.id.submitTxt).performClick();
        // Neither click reached the cart, which is still empty on the server.
        assertEquals(0, rows(c -> mode().shopcartList(c)).length());
    }
}
