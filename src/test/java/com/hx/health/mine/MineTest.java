/*
 * Tests of the mine tab and the screens it opens, built on ScreenTest's shared members: mode, ME,
 * server, open, shown, picture, pick and fetch. Each test creates its data through mode requests
 * for the signed-in user ME, opens a screen, and waits on the displayed texts. It then checks the
 * screen and either what server.stored keeps for ME or what fetch returns for an uploaded URL.
 * Tests that pick pictures first wait until UpLoadFileAliyunModel.AccessKeyId is non-empty. Upload
 * checks only require a non-empty fetched body.
 */
package com.hx.health.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.hx.health.R;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.home.VideoDetailsActivity;
import com.hx.health.activity.login.FillInNickNameActivity;
import com.hx.health.activity.mall.ProductDetailsActivity;
import com.hx.health.activity.mine.ArticleCollectlistActivity;
import com.hx.health.activity.mine.CustomerServiceActivity;
import com.hx.health.activity.mine.FeedbackActivity;
import com.hx.health.activity.mine.GoodsCollectListActivity;
import com.hx.health.activity.mine.MyIntegralActivity;
import com.hx.health.activity.mine.PersonalCenterActivity;
import com.hx.health.activity.mine.VideoCollectListActivity;
import com.hx.health.bean.AddressBean;
import com.hx.health.bean.GoodsRequestBean;
import com.hx.health.fragment.MineFragment;
import com.hx.health.utils.MMKUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.List;

/** The mine tab and the screens it opens, with the shared OSS upload. */
public class MineTest extends ScreenTest {
    /** The mine tab shows my name, the unpaid-order badge and the favourite counts; a link opens its screen. */
    @Test
    public void mineTabShowsBadgesAndCounts() {
        // Two collected goods, one collected video and one unpaid order for g3 give the counts and
        // badge checked below.
        call(c -> mode.goodsCollect(true, "g1", c));
        call(c -> mode.goodsCollect(true, "g2", c));
        call(c -> mode.videoCollect(true, "v1", c));
        AddressBean address = new AddressBean();
        address.setReceiver("小禾");
        address.setMobile(ME);
        address.setAddress("一路 1 号");
        address.setAddressregion("北京市");
        List<GoodsRequestBean> items = new ArrayList<>();
        items.add(new GoodsRequestBean("1", "g3"));
        call(c -> mode.shoporderCreate(address, items, c));
        MainActivity main = open(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        // mine() is null until the fragment is attached, so the null check comes first. The wait
        // ends once the goods count reads "2" and the unpaid badge is visible.
        waitUntil(() -> mine(main) != null && "2".equals(((TextView) mine(main).findViewById(R.id.sc_goods_num)).getText().toString())
                && mine(main).findViewById(R.id.dd_dfkTxt).getVisibility() == View.VISIBLE);
        View tab = mine(main);
        assertEquals("1", ((TextView) tab.findViewById(R.id.dd_dfkTxt)).getText().toString());
        // With no paid order, the to-ship badge is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.dd_dfhTxt).getVisibility());
        assertEquals("1", ((TextView) tab.findViewById(R.id.sc_video_num)).getText().toString());
        // No article was collected, so the article count reads "0".
        assertEquals("0", ((TextView) tab.findViewById(R.id.sc_article_num)).getText().toString());
        assertEquals("小禾", ((TextView) tab.findViewById(R.id.nameTxt)).getText().toString());
        tab.findViewById(R.id.wdjfView).performClick();
        Intent next;
        // The tab may start other activities first, so the queue is read until MyIntegralActivity
        // appears. The assertion fails only if the queue runs out first.
        do {
            next = Shadows.shadowOf(main).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(MyIntegralActivity.class.getName()));
        assertTrue(next != null);
    }

    /**
     * Returns the view of the first MineFragment, or null while none is attached; the caller's
     * wait absorbs the null.
     */
    private static View mine(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof MineFragment) return fragment.getView();
        return null;
    }

    /** A new avatar goes through the OSS client to the server, is saved to my profile and the URL serves it. */
    @Test
    public void personalCentreUploadsTheAvatar() throws Exception {
        PersonalCenterActivity centre = open(PersonalCenterActivity.class, null);
        // The name, gender and height come from the profile the server holds for ME.
        assertEquals("小禾", ((TextView) centre.findViewById(R.id.nicknameTxt)).getText().toString());
        assertEquals("女", ((TextView) centre.findViewById(R.id.genderTxt)).getText().toString());
        assertEquals("160 cm", ((TextView) centre.findViewById(R.id.heightTxt)).getText().toString());
        centre.findViewById(R.id.headView).performClick();
        // Tapping the avatar fetches the upload credentials; the picture is only handed over once
        // they are present.
        waitUntil(() -> !com.hx.health.mode.UpLoadFileAliyunModel.AccessKeyId.isEmpty());
        Uri face = picture("face.jpg", 0xff3366cc);
        pick(centre, face);
        // The new avatar URL is written to the locally kept user data, which turns non-empty once
        // upload and save are done.
        waitUntil(() -> !MMKUtils.getUserdata().getWechatimg().isEmpty());
        String url = MMKUtils.getUserdata().getWechatimg();
        assertTrue(url, url.startsWith(server.url()));
        // JSON may escape slashes as "\/", so they are undone before searching the profile for the
        // plain URL.
        String profile = call(c -> mode.loadUserData(c)).replace("\\/", "/");
        assertTrue(profile + " / " + url, profile.contains(url));
        assertTrue(fetch(url).length > 0);
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        centre.findViewById(R.id.nicknameView).performClick();
        Intent editor = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals(FillInNickNameActivity.class.getName(), editor.getComponent().getClassName());
        // The nickname editor is started in edit mode, carrying "edit" = "1".
        assertEquals("1", editor.getStringExtra("edit"));
    }

    /** My points list every entry and their total. */
    @Test
    public void pointsListAndTotal() {
        // The daily sign-in adds 5 to the registration reward of 10, which gives the total of 15
        // checked below.
        call(c -> mode.signinSign(c));
        MyIntegralActivity points = open(MyIntegralActivity.class, null);
        waitUntil(() -> shown(points).size() >= 6);
        assertEquals("15", ((TextView) points.findViewById(R.id.jifenTxt)).getText().toString());
        List<String> rows = shown(points);
        assertTrue(rows.toString(), rows.contains("每日签到") && rows.contains("+5") && rows.contains("注册奖励") && rows.contains("+10"));
    }

    /** Collected goods list; uncollecting one drops it here and on the server; a row opens the product. */
    @Test
    public void collectedGoodsUncollectAndOpen() {
        call(c -> mode.goodsCollect(true, "g1", c));
        call(c -> mode.goodsCollect(true, "g2", c));
        GoodsCollectListActivity goods = open(GoodsCollectListActivity.class, null);
        waitUntil(() -> shown(goods).contains("燕麦片"));
        assertTrue(shown(goods).contains("乳清蛋白粉"));
        // The first shown row is removed, whichever goods it is, and its name is remembered for
        // the checks.
        View first = ((androidx.recyclerview.widget.RecyclerView) goods.findViewById(R.id.recyclerView)).getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.contentTxt)).getText().toString();
        first.findViewById(R.id.cancelTxt).performClick();
        waitUntil(() -> !shown(goods).contains(name));
        assertEquals(1, server.stored(ME, "goodsFav").split(",").length);
        // Names map to ids as 燕麦片 = g2 and 乳清蛋白粉 = g1. The removed goods' id must be gone from the
        // stored comma list, which keeps one entry.
        assertTrue(!server.stored(ME, "goodsFav").contains(name.equals("燕麦片") ? "g2" : "g1"));
        ((androidx.recyclerview.widget.RecyclerView) goods.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.itemView).performClick();
        Intent details = Shadows.shadowOf(goods).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The remaining row opens the details of a goods id that is still collected on the server.
        assertTrue(server.stored(ME, "goodsFav").contains(details.getStringExtra("id")));
    }

    /** Collected articles, through the news list in collection mode. */
    @Test
    public void collectedArticles() {
        call(c -> mode.articleCollect(true, "n1", c));
        call(c -> mode.articleCollect(true, "n3", c));
        ArticleCollectlistActivity articles = open(ArticleCollectlistActivity.class, null);
        waitUntil(() -> texts(articles.findViewById(R.id.contactst_frameLayout)).contains("快走的好处"));
        List<String> rows = texts(articles.findViewById(R.id.contactst_frameLayout));
        // n1 and n3 are collected, so their titles show and the title of an uncollected article
        // does not.
        assertTrue(rows.toString(), rows.contains("早餐怎么吃更健康") && !rows.contains("控盐小技巧"));
    }

    /** Collected videos; a tile opens that video's details. */
    @Test
    public void collectedVideosOpenDetails() {
        call(c -> mode.videoCollect(true, "v1", c));
        call(c -> mode.videoCollect(true, "v2", c));
        VideoCollectListActivity videos = open(VideoCollectListActivity.class, null);
        waitUntil(() -> shown(videos).contains("血压自测方法"));
        assertTrue(shown(videos).contains("居家拉伸"));
        ((androidx.recyclerview.widget.RecyclerView) videos.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.itemView).performClick();
        Intent details = Shadows.shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The video tile passes its record to VideoDetailsActivity as the serializable "data"
        // extra.
        assertTrue(details.getSerializableExtra("data") != null);
    }

    /** Empty feedback is refused; text with two album pictures is saved with both uploaded URLs. */
    @Test
    public void feedbackWithPictures() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        feedback.findViewById(R.id.submitTxt).performClick();
        // Empty feedback is refused with a toast before any upload is attempted.
        assertEquals("请输入问题或意见", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !com.hx.health.mode.UpLoadFileAliyunModel.AccessKeyId.isEmpty());
        androidx.recyclerview.widget.RecyclerView grid = feedback.findViewById(R.id.recycleView);
        // The grid starts with only the add tile, whose counter reads picked count over the limit
        // of 9.
        assertEquals("0/9", ((TextView) grid.getChildAt(0).findViewById(R.id.txtnum)).getText().toString());
        grid.getChildAt(0).performClick();
        // The add tile opens a chooser dialog; albumTxt picks from the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.albumTxt).performClick();
        pick(feedback, picture("a.jpg", 0xffff0000), picture("b.jpg", 0xff00ff00));
        // Three children: the two pictures plus the add tile, which now reads "2/9".
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals("2/9", ((TextView) grid.getChildAt(2).findViewById(R.id.txtnum)).getText().toString());
        ((EditText) feedback.findViewById(R.id.contentEdit)).setText("图片打不开");
        feedback.findViewById(R.id.submitTxt).performClick();
        // The screen finishes only after the feedback is saved, so the stored record can be read
        // next.
        waitUntil(feedback::isFinishing);
        String saved = server.stored(ME, "feedback");
        assertTrue(saved, saved.contains("图片打不开"));
        // The regex keeps the value of the "images" field, a comma-separated list of uploaded
        // URLs.
        String images = saved.replaceAll(".*\"images\":\"([^\"]*)\".*", "$1");
        String[] urls = images.split(",");
        assertEquals(images, 2, urls.length);
        for (String url : urls) assertTrue(fetch(url).length > 0);
    }

    /** A picture that fails to go up gives the add tile back, so another can be picked beside it. */
    @Test
    public void failedPictureUploadGivesTheAddTileBack() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        waitUntil(() -> !com.hx.health.mode.UpLoadFileAliyunModel.AccessKeyId.isEmpty());
        androidx.recyclerview.widget.RecyclerView grid = feedback.findViewById(R.id.recycleView);
        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.albumTxt).performClick();
        Uri gone = picture("gone.jpg", 0xff0000ff);
        pick(feedback, gone);
        waitUntil(() -> grid.getChildCount() == 2);
        // Deleting the picked file before submitting makes its upload fail when the feedback is
        // sent.
        new java.io.File(gone.getPath()).delete();
        ((EditText) feedback.findViewById(R.id.contentEdit)).setText("图片打不开");
        feedback.findViewById(R.id.submitTxt).performClick();
        waitUntil(() -> "图片上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload the grid still holds the picture and the add tile, and the
        // tile's counter reads "1/9".
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("1/9", ((TextView) grid.getChildAt(1).findViewById(R.id.txtnum)).getText().toString());
    }

    /** The customer-service page shows its service hours. */
    @Test
    public void customerServicePage() {
        CustomerServiceActivity service = open(CustomerServiceActivity.class, null);
        List<String> shown = texts(service.getWindow().getDecorView());
        // The page is static, so its texts are read at once without waiting.
        assertTrue(shown.toString(), shown.contains("联系客服") && shown.contains("工作日 9:00-18:00 在线服务"));
    }
}
