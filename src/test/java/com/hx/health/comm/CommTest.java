/*
 * Tests the community feature against the test server from ScreenTest. Before each test,
 * authorPosts signs in as AUTHOR, publishes three posts, reads them back from the discovery feed
 * into posts and signs in again as ME, so every test sees the author's three posts as another
 * user. Tests open MainActivity's community tab or one of the comm activities with intents built
 * by with, and they act on views found through row, text and page. Results are checked on screen
 * and on the server, which is read back through call or server.stored. The qualifier sets a
 * 2400dp-tall screen, so lists lay out more rows at once.
 */
package com.hx.health.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.reflect.TypeToken;
import com.hx.health.R;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.comm.CommListActivity;
import com.hx.health.activity.comm.CommSearchActivity;
import com.hx.health.activity.comm.CommSelectMusicActivity;
import com.hx.health.activity.comm.SendTrendsActivity;
import com.hx.health.activity.comm.TrendsCmmentDialogActivity;
import com.hx.health.activity.comm.TrendsDetailsActivity;
import com.hx.health.activity.comm.TrendsHomePageActivity;
import com.hx.health.activity.comm.TrendsVideoActivity;
import com.hx.health.bean.MediaBean;
import com.hx.health.bean.MusicSelectBean;
import com.hx.health.bean.PicBean;
import com.hx.health.bean.TrendsBean;
import com.hx.health.fragment.child.CollectCommFragment;
import com.hx.health.fragment.child.FindFragment;
import com.hx.health.fragment.child.FollowFragment;
import com.hx.health.mine.ScreenTest;
import com.hx.health.utils.GsonUtil;
import com.hx.health.utils.MMKUtils;

import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The community tab, its feeds, the post pager and detail screens, home pages, search, publishing and music. */
@Config(qualifiers = "w360dp-h2400dp")
public class CommTest extends ScreenTest {
    /**
     * The author's mobile number; this constant, feed, with, row and text are package-visible for
     * other tests in this package.
     */
    static final String AUTHOR = "13811110002";
    /** The author's posts, newest first: lunch (text), stretch (video), run (pictures and music). */
    private List<TrendsBean> posts;

    @Before
    public void authorPosts() {
        // Signs in with the display name 阿禾, which later shows as the author name on cards and on
        // the home page.
        signInAs(AUTHOR, "阿禾");
        String base = server.url() + "/static/";
        // The run post goes first with two pictures and background music as the third MediaBean
        // argument; the stretch post has a cover picture and a video.
        post("晨跑打卡", "五公里", new MediaBean(Arrays.asList(new PicBean(base + "r1.jpg"), new PicBean(base + "r2.jpg")), null, new PicBean(base + "m1.mp3")));
        post("拉伸视频", "", new MediaBean(Arrays.asList(new PicBean(base + "s.jpg")), Arrays.asList(new PicBean(base + "v1.mp4")), null));
        // Posted last, the lunch post is the newest and comes first in every feed; without media
        // it is sent with an empty media string.
        post("", "午餐少油少盐", null);
        // Read back while still signed in as the author, so the TrendsBean ids and userid belong
        // to the author's posts.
        posts = feed(call(c -> mode.articleDiscovers(0, c)));
        signIn(ME);
    }

    private void post(String name, String content, MediaBean media) {
        // A null media goes out as "", and anything else as Gson JSON.
        call(c -> mode.articleSave(name, content, media == null ? "" : GsonUtil.getJson(media), c));
    }

    /**
     * The anonymous TypeToken subclass keeps the List<TrendsBean> element type for Gson.
     */
    static List<TrendsBean> feed(String json) {
        return GsonUtil.jsonToArrayList(json, new TypeToken<List<TrendsBean>>() {
        }.getType());
    }

    /**
     * Finds a post by its name in posts; a name that is not there fails the test with that name.
     */
    private TrendsBean post(String name) {
        for (TrendsBean bean : posts) if (bean.getName().equals(name)) return bean;
        throw new AssertionError(name);
    }

    /**
     * Reads the arguments as key and value pairs, so it expects an even count and a String key at
     * each even index. Integer values become int extras, String values stay String extras, and all
     * other values are put as Serializable.
     */
    static Intent with(Object... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else if (extras[i + 1] instanceof String) intent.putExtra((String) extras[i], (String) extras[i + 1]);
            else intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return intent;
    }

    /**
     * getChildAt indexes laid-out child views, not adapter positions, so a row that is not laid
     * out yields null.
     */
    static View row(Activity activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the child fragments of each added top-level fragment and returns the view of the
     * first one of the given type. It returns null until that fragment exists, which is why the
     * waits check for null first.
     */
    private static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments())
            for (Fragment child : tab.isAdded() ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>())
                if (type.isInstance(child)) return child.getView();
        return null;
    }

    /** The three feeds (followed authors, all posts, my collected posts); a like from the follow feed; the tab's links. */
    @Test
    public void communityTabFeedsAndLinks() {
        // The follow and the collect are made before the tab opens, so the follow feed and the
        // collected feed have content on first load.
        call(c -> mode.authorFollow(true, posts.get(0).getUserid(), c));
        call(c -> mode.authorShoucang(true, post("晨跑打卡").getId(), c));
        MainActivity main = open(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Waits until all three feeds have loaded, since each fills on its own.
        waitUntil(() -> page(main, CollectCommFragment.class) != null && texts(page(main, CollectCommFragment.class)).contains("晨跑打卡")
                && texts(page(main, FollowFragment.class)).contains("午餐少油少盐") && texts(page(main, FindFragment.class)).contains("拉伸视频"));
        List<String> follow = texts(page(main, FollowFragment.class));
        assertTrue(follow.toString(), follow.containsAll(Arrays.asList("晨跑打卡", "拉伸视频", "午餐少油少盐", "阿禾")));
        // The collected feed holds only the run post, the only one collected.
        assertFalse(texts(page(main, CollectCommFragment.class)).contains("拉伸视频"));
        View first = ((RecyclerView) page(main, FollowFragment.class).findViewById(R.id.recyclerView)).getChildAt(0);
        // The first card in the follow feed is the newest post, lunch, and the server feed's first
        // item shows the like afterwards.
        first.findViewById(R.id.zanView).performClick();
        waitUntil(() -> "1".equals(text(((RecyclerView) page(main, FollowFragment.class).findViewById(R.id.recyclerView)).getChildAt(0), R.id.zanTxt)));
        assertEquals("true", feed(call(c -> mode.articleDiscovers(0, c))).get(0).getZaned());
        View tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof com.hx.health.fragment.CommFragment) tab = fragment.getView();
        tab.findViewById(R.id.zhuyeTxt).performClick();
        Intent home = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TrendsHomePageActivity.class.getName(), home.getComponent().getClassName());
        // The home-page link opens my own page, passing my user id.
        assertEquals(MMKUtils.getUserdata().getId(), home.getStringExtra("userid"));
        tab.findViewById(R.id.searchImg).performClick();
        assertEquals(CommSearchActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.sendImg).performClick();
        // The publish button shows a chooser dialog; its picture option opens SendTrendsActivity
        // with type 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.picView).performClick();
        Intent send = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SendTrendsActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(2, send.getIntExtra("type", 0));
    }

    /** A card opens the pager at that post; like, collect, follow and comment reach the server; the last page loads the next ones. */
    @Test
    public void postPagerActionsAndPaging() {
        // Copied into a new ArrayList, since the subList view is not Serializable and the intent
        // extra has to be.
        List<TrendsBean> firstTwo = new ArrayList<>(posts.subList(0, 2));
        CommListActivity pager = open(CommListActivity.class, with("data", (Serializable) firstTwo, "index", 0, "type", 2));
        ViewPager2 pages = pager.findViewById(R.id.vp2);
        // ViewPager2 lays pages out in its internal RecyclerView, and two children there mean both
        // given posts are on pages.
        waitUntil(() -> ((RecyclerView) pages.getChildAt(0)).getChildCount() == 2);
        call(c -> mode.articleDiscovers(0, c));
        View view = ((RecyclerView) pages.getChildAt(0)).getChildAt(0);
        assertEquals("阿禾", text(view, R.id.nameTxt));
        // Like, collect and follow each update their own counter or label on the card once the
        // server answers.
        view.findViewById(R.id.dianzanView).performClick();
        waitUntil(() -> "1".equals(text(view, R.id.zanTxt)));
        view.findViewById(R.id.shoucangView).performClick();
        waitUntil(() -> "1".equals(text(view, R.id.shoucangTxt)));
        view.findViewById(R.id.guanzhuTxt).performClick();
        waitUntil(() -> "已关注".equals(text(view, R.id.guanzhuTxt)));
        view.findViewById(R.id.commentTxt).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("赞一个");
        input.findViewById(R.id.confrim_btn).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following the author puts lunch first in the follow feed, where the like, the collect
        // and the one comment are all recorded.
        TrendsBean now = feed(call(c -> mode.articleFollows(0, c))).get(0);
        assertEquals(Arrays.asList("true", "true", "1"), Arrays.asList(now.getZaned(), now.getCollected(), now.getComments()));
        view.findViewById(R.id.shareImg).performClick();
        // Sharing needs WeChat installed, so under Robolectric it only shows a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.pinglunView).performClick();
        Intent sheet = Shadows.shadowOf(pager).getNextStartedActivity();
        assertEquals(TrendsCmmentDialogActivity.class.getName(), sheet.getComponent().getClassName());
        // The comment sheet receives the whole post as "data".
        assertEquals(posts.get(0).getId(), ((TrendsBean) sheet.getSerializableExtra("data")).getId());
        // Moving to the last of the two given posts makes the pager fetch more, and the item count
        // reaches 3 when the run post is added.
        pages.setCurrentItem(1, false);
        waitUntil(() -> pages.getAdapter().getItemCount() == 3);
        // Idling the main looper lets the new page be laid out before its children are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((RecyclerView) pages.getChildAt(0)).getChildCount());
        assertTrue(texts(pages).contains("晨跑打卡"));
    }

    /** Opened at the last post it was given, the pager loads the next ones. */
    @Test
    public void pagerOpenedAtTheLastPostLoadsMore() {
        CommListActivity pager = open(CommListActivity.class, with("data", (Serializable) new ArrayList<>(posts.subList(0, 2)), "index", 1, "type", 2));
        ViewPager2 pages = pager.findViewById(R.id.vp2);
        waitUntil(() -> pages.getAdapter().getItemCount() == 3);
    }

    /** The pages of a closed pager leave EventBus (else they start their video or music again from the next pager). */
    @Test
    public void closedPagerPagesStopAnswering() {
        // The pager is given only the run post; its page view registers with EventBus while the
        // activity lives, and it is unregistered after destroy.
        ActivityController<CommListActivity> first = Robolectric.buildActivity(CommListActivity.class,
                with("data", (Serializable) new ArrayList<>(posts.subList(2, 3)), "index", 0, "type", 2)).setup();
        View page = ((RecyclerView) ((ViewPager2) first.get().findViewById(R.id.vp2)).getChildAt(0)).getChildAt(0);
        assertTrue(EventBus.getDefault().isRegistered(page));
        first.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    /** The picture-post detail shows likers and comments; a comment and a comment like are saved. */
    @Test
    public void picturePostDetail() {
        // The author likes the run post and comments on it twice as the author, and then the test
        // returns to ME.
        TrendsBean run = post("晨跑打卡");
        signIn(AUTHOR);
        call(c -> mode.authorZan(true, run.getId(), c));
        call(c -> mode.commentSave(run.getId(), "第一条", "", "", c));
        call(c -> mode.commentSave(run.getId(), "第二条", "", "", c));
        signIn(ME);
        TrendsDetailsActivity details = open(TrendsDetailsActivity.class, with("data", run));
        waitUntil(() -> shown(details).contains("第一条"));
        // Comments are listed newest first, so 第二条 is row 0; the liker list holds the single
        // author.
        assertEquals("第二条", text(row(details, 0), R.id.contentTxt));
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.headRecyclerView)).getAdapter().getItemCount());
        // Row 1 is 第一条, and liking it raises its own counter to 1.
        row(details, 1).findViewById(R.id.zanView).performClick();
        waitUntil(() -> "1".equals(text(row(details, 1), R.id.zanTxt)));
        details.findViewById(R.id.commentTxt).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("我也跑了");
        input.findViewById(R.id.confrim_btn).performClick();
        waitUntil(() -> shown(details).contains("我也跑了"));
        String comments = server.stored(null, "comments");
        // The stored comments hold the new comment, and my user id appears in a comment's zanusers
        // list.
        assertTrue(comments, comments.contains("我也跑了") && comments.contains("\"zanusers\":[\"" + MMKUtils.getUserdata().getId() + "\"]"));
    }

    /** Replies opened under a comment stay shown after a new comment is posted on the post. */
    @Test
    public void repliesStayAfterANewComment() throws Exception {
        TrendsBean run = post("晨跑打卡");
        // commentSave answers with a JSON array whose first object carries the new comment's id;
        // passing that id as the third argument saves 同感 as a reply to it.
        String first = new org.json.JSONArray(call(c -> mode.commentSave(run.getId(), "第一条", "", "", c))).getJSONObject(0).getString("id");
        call(c -> mode.commentSave(run.getId(), "同感", first, "", c));
        TrendsDetailsActivity details = open(TrendsDetailsActivity.class, with("data", run));
        waitUntil(() -> shown(details).contains("第一条"));
        // Replies stay hidden until the comment's more link is tapped.
        row(details, 0).findViewById(R.id.moreTxt).performClick();
        waitUntil(() -> shown(details).contains("同感"));
        details.findViewById(R.id.commentTxt).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("我也跑了");
        input.findViewById(R.id.confrim_btn).performClick();
        waitUntil(() -> shown(details).contains("我也跑了"));
        assertTrue(shown(details).toString(), shown(details).contains("同感"));
    }

    /** The comment sheet refuses an empty comment, then saves one and shows it first. */
    @Test
    public void commentSheet() {
        TrendsBean lunch = posts.get(0);
        call(c -> mode.commentSave(lunch.getId(), "好吃", "", "", c));
        TrendsCmmentDialogActivity sheet = open(TrendsCmmentDialogActivity.class, with("data", lunch));
        waitUntil(() -> shown(sheet).contains("好吃"));
        // Sending with an empty input is refused with a toast.
        sheet.findViewById(R.id.confrim_btn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_input_message)).setText("明天也吃");
        sheet.findViewById(R.id.confrim_btn).performClick();
        waitUntil(() -> shown(sheet).contains("明天也吃"));
        // The new comment is listed first and is also stored on the server.
        assertEquals("明天也吃", text(row(sheet, 0), R.id.contentTxt));
        assertTrue(server.stored(null, "comments").contains("明天也吃"));
    }

    /** Comment paging: five at a time from the item offset, each comment once; past the end the link hides. */
    @Test
    public void commentsPageByOffset() {
        TrendsBean lunch = posts.get(0);
        // Copying the counter into comment gives each lambda an effectively final value; the seven
        // comments run from 评论1 to 评论7.
        for (int i = 1; i <= 7; i++) {
            String comment = "评论" + i;
            call(c -> mode.commentSave(lunch.getId(), comment, "", "", c));
        }
        TrendsCmmentDialogActivity sheet = open(TrendsCmmentDialogActivity.class, with("data", lunch));
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        // The first page holds five items, 评论7 down to 评论3, newest first.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("评论7", text(row(sheet, 0), R.id.contentTxt));
        sheet.findViewById(R.id.loadmorePlTxt).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        // After the second page, seven items with 评论1 last mean the second page started at offset
        // 5 and repeated nothing; the cast to BaseQuickAdapter gives access to getItem.
        assertEquals("评论1", ((com.hx.health.bean.PlCommBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(6)).getComment());
        sheet.findViewById(R.id.loadmorePlTxt).performClick();
        // A third load at offset 7 finds nothing, and the link hides while the count stays at
        // seven.
        waitUntil(() -> sheet.findViewById(R.id.loadmorePlTxt).getVisibility() == View.GONE);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    /** The video-post screen, opened with the post as its code reads it, shows it and saves a like and a collect. */
    @Test
    public void videoPostScreen() {
        TrendsBean video = post("拉伸视频");
        TrendsVideoActivity screen = open(TrendsVideoActivity.class, with("data", video));
        assertEquals("拉伸视频", text(screen.getWindow().getDecorView(), R.id.titleTxt));
        // ME does not follow the author in this test, so the label reads "关注".
        waitUntil(() -> "关注".equals(text(screen.getWindow().getDecorView(), R.id.guanzhuTxt)));
        screen.findViewById(R.id.dianzanView).performClick();
        waitUntil(() -> "1".equals(text(screen.getWindow().getDecorView(), R.id.zanTxt)));
        screen.findViewById(R.id.shoucangView).performClick();
        waitUntil(() -> "1".equals(text(screen.getWindow().getDecorView(), R.id.shoucangTxt)));
        // Item 1 of the discovery feed is the stretch video post, which shows the like and collect
        // made from this screen.
        TrendsBean now = feed(call(c -> mode.articleDiscovers(0, c))).get(1);
        assertEquals(Arrays.asList("true", "true"), Arrays.asList(now.getZaned(), now.getCollected()));
    }

    /** An author's home page with counts and posts, follow from it; on my own page I delete my post. */
    @Test
    public void homePagesFollowAndDelete() {
        TrendsHomePageActivity author = open(TrendsHomePageActivity.class, with("userid", posts.get(0).getUserid()));
        // dongtaiTxt counts the author's three posts.
        waitUntil(() -> shown(author).contains("晨跑打卡") && "3".equals(text(author.getWindow().getDecorView(), R.id.dongtaiTxt)));
        assertEquals("阿禾", text(author.getWindow().getDecorView(), R.id.nameTxt));
        // Another user's post has no delete link.
        assertEquals(View.GONE, row(author, 0).findViewById(R.id.deleteTxt).getVisibility());
        author.findViewById(R.id.guanzhuTxt).performClick();
        waitUntil(() -> "已关注".equals(text(author.getWindow().getDecorView(), R.id.guanzhuTxt)));
        // After following from the home page, all three posts appear in the follow feed.
        assertEquals(3, feed(call(c -> mode.articleFollows(0, c))).size());
        post("我的第一条", "", null);
        post("我的第二条", "", null);
        // ME's own page hides the follow button and shows a delete link on each post.
        TrendsHomePageActivity mine = open(TrendsHomePageActivity.class, with("userid", MMKUtils.getUserdata().getId()));
        waitUntil(() -> shown(mine).contains("我的第一条"));
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.guanzhuTxt).getVisibility());
        // Row 0 is the newer post, 我的第二条, and deleting it removes it both from the list and from
        // the stored posts.
        row(mine, 0).findViewById(R.id.deleteTxt).performClick();
        waitUntil(() -> !shown(mine).contains("我的第二条"));
        assertTrue(shown(mine).contains("我的第一条"));
        String stored = server.stored(null, "posts");
        assertTrue(stored.contains("我的第一条") && !stored.contains("我的第二条"));
    }

    /** Search refuses empty text and finds only the posts holding the text, the newest included. */
    @Test
    public void searchPosts() {
        CommSearchActivity search = open(CommSearchActivity.class, null);
        // Searching with empty text is refused with a toast.
        search.findViewById(R.id.searchTxt).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.searchEdit)).setText("午餐");
        search.findViewById(R.id.searchTxt).performClick();
        waitUntil(() -> ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        List<String> found = shown(search);
        // Only the lunch post contains 午餐; the run and stretch posts are both absent from the
        // results.
        assertTrue(found.toString(), found.contains("午餐少油少盐") && !found.contains("晨跑打卡") && !found.contains("拉伸视频"));
        // Tapping a result opens the post pager.
        row(search, 0).findViewById(R.id.itemView).performClick();
        Intent pager = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(CommListActivity.class.getName(), pager.getComponent().getClassName());
    }

    /** A picture post with two pictures and chosen music; a video post with its cover; an empty post is refused. */
    @Test
    public void publishPicturesWithMusicAndVideoWithCover() throws Exception {
        SendTrendsActivity pictures = open(SendTrendsActivity.class, with("type", 2));
        // A post with nothing entered is refused with a toast before any media is chosen.
        pictures.findViewById(R.id.sendTxt).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The test waits until UpLoadFileAliyunModel.AccessKeyId is filled before picking files
        // that will be uploaded.
        waitUntil(() -> !com.hx.health.mode.UpLoadFileAliyunModel.AccessKeyId.isEmpty());
        pictures.findViewById(R.id.musicView).performClick();
        CommSelectMusicActivity music = (CommSelectMusicActivity) openNext(pictures);
        waitUntil(() -> shown(music).contains("清晨鸟鸣"));
        // Row 1 is 清晨鸟鸣; choosing it sets the picker's result with the track as "data".
        row(music, 1).findViewById(R.id.xuanzeView).performClick();
        MusicSelectBean chosen = (MusicSelectBean) Shadows.shadowOf(music).getResultIntent().getSerializableExtra("data");
        assertEquals("清晨鸟鸣", chosen.getName());
        // Robolectric does not route results between activities, so the picker's result intent is
        // delivered to the publish screen by hand.
        Shadows.shadowOf(pictures).receiveResult(Shadows.shadowOf(pictures).getNextStartedActivityForResult().intent, Activity.RESULT_OK, Shadows.shadowOf(music).getResultIntent());
        ((RecyclerView) pictures.findViewById(R.id.recycleView)).getChildAt(0).performClick();
        pick(pictures, picture("p1.jpg", 0xff112233), picture("p2.jpg", 0xff445566));
        ((EditText) pictures.findViewById(R.id.titleEdit)).setText("周末徒步");
        pictures.findViewById(R.id.sendTxt).performClick();
        // The screen finishes once the post is published.
        waitUntil(pictures::isFinishing);
        TrendsBean hike = feed(call(c -> mode.articleDiscovers(0, c))).get(0);
        assertEquals("周末徒步", hike.getName());
        assertEquals(2, hike.getMedia().getImages().size());
        // The post's background music is the chosen track's file, and the second picture can be
        // fetched back with content.
        assertEquals(chosen.getFile(), hike.getMedia().getBgmusic().getFile());
        assertTrue(fetch(hike.getMedia().getImages().get(1).getFile()).length > 0);

        SendTrendsActivity video = open(SendTrendsActivity.class, with("type", 1));
        waitUntil(() -> !com.hx.health.mode.UpLoadFileAliyunModel.AccessKeyId.isEmpty());
        video.findViewById(R.id.addVideo).performClick();
        // Eight bytes are written to walk.mp4 in the cache directory, and the final check expects
        // exactly eight back from the upload.
        java.io.File clip = new java.io.File(pictures.getCacheDir(), "walk.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        pick(video, android.net.Uri.fromFile(clip));
        // closeImg shows once the video is chosen; the second tap on addVideo then picks the
        // cover.
        waitUntil(() -> video.findViewById(R.id.closeImg).getVisibility() == View.VISIBLE);
        video.findViewById(R.id.addVideo).performClick();
        pick(video, picture("cover.jpg", 0xff778899));
        // The test waits for DialogMaker's dialog to close before typing and sending.
        waitUntil(() -> !com.hx.health.dialog.DialogMaker.isShowing());
        ((EditText) video.findViewById(R.id.contentEdit)).setText("傍晚散步");
        video.findViewById(R.id.sendTxt).performClick();
        waitUntil(video::isFinishing);
        MediaBean media = feed(call(c -> mode.articleDiscovers(0, c))).get(0).getMedia();
        // The newest post carries the uploaded video and the cover as its first picture.
        assertTrue(media.getVideos().get(0).getFile().endsWith("walk.mp4"));
        assertTrue(media.getImages().get(0).getFile().endsWith("cover.jpg"));
        assertTrue(fetch(media.getVideos().get(0).getFile()).length == 8);
    }

    /** The music list filters by the search text and shows each track once after the search is cleared. */
    @Test
    public void musicSearchAndClear() {
        CommSelectMusicActivity music = open(CommSelectMusicActivity.class, null);
        waitUntil(() -> shown(music).contains("清晨鸟鸣"));
        ((EditText) music.findViewById(R.id.searchEdit)).setText("鸟");
        // Typing 鸟 filters the list down to tracks containing it, and 轻松钢琴 drops out.
        waitUntil(() -> !shown(music).contains("轻松钢琴") && shown(music).contains("清晨鸟鸣"));
        music.findViewById(R.id.clearImg).performClick();
        waitUntil(() -> shown(music).contains("轻松钢琴"));
        call(c -> mode.getMusic("", c));
        // After clearing the search the list holds two items, the server's tracks each once with
        // nothing appended twice.
        assertEquals(2, ((RecyclerView) music.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
