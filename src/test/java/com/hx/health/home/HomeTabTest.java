/*
 * Robolectric tests of the home tab inside MainActivity and the screens it opens: the live page in
 * a web view with a shop token cookie, banners, the live and video lists, the video collect
 * toggle, and the health-tips partner link. signedInMain signs in and launches the main screen.
 * home then waits until banners, lives and videos have rendered and clears the queued activity
 * starts. After that, the activity found after a click belongs to that click alone. findWebView
 * searches a view tree for the web view whose loaded URL is checked.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.MainActivity;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.XeSdkWebActivity;
import com.hx.health.activity.home.LiveListActivity;
import com.hx.health.activity.home.VideoDetailsActivity;
import com.hx.health.activity.home.VideoListActivity;
import com.hx.health.fragment.HomeFragment;
import com.hx.health.mode.AppModel;
import com.hx.health.utils.MMKUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

/** Home tab, live page, live list, video list, video and collect, health tips. */
public class HomeTabTest extends AppTest {

    /** The home tab of a signed-in user, once banners, lives and videos have arrived; nothing else pending. */
    private View home(MainActivity main) {
        // Stays null if no HomeFragment is attached, and the lookups below would then fail with a
        // NullPointerException.
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) home = f.getView();
        TextView video2 = home.findViewById(R.id.videotxt2), live2 = home.findViewById(R.id.livetxt2);
        // The second video text, the second live text and a visible banner mean all three home
        // requests have answered.
        waitUntil(() -> video2.length() > 0 && live2.length() > 0 && main.findViewById(R.id.mBanner).getVisibility() == View.VISIBLE);
        // Drops starts queued during launch, so a later peek or next returns only what a click
        // started.
        Shadows.shadowOf(main).clearNextStartedActivities();
        return home;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private MainActivity signedInMain() {
        signIn("13700137001");
        // Stores a version name, then empties ralrabex_cookie so any cookie read later in the test
        // was set during this run.
        MMKUtils.putString(MMKUtils.VERSION_NAME, "1.3.5");
        AppModel.ralrabex_cookie = "";
        return launch(MainActivity.class, null);
    }

    /** Previews drop the ended live and put upcoming before live; a tap opens the live its slot shows, with the shop token. */
    @Test
    public void homeShowsPreviewsAndOpensTheLivePage() {
        MainActivity main = signedInMain();
        View home = home(main);
        // Slot 1 shows the upcoming live with its start time and slot 2 the one on air; the ended
        // live gets no slot.
        assertEquals("2030-01-01 19:00:00开始", text(home, R.id.livetxt1));
        assertEquals("正在直播", text(home, R.id.livetxt2));
        assertEquals("居家拉伸", text(home, R.id.videotxt1));
        assertEquals("血压自测方法", text(home, R.id.videotxt2));
        home.findViewById(R.id.liveOn1View).performClick();
        // The first slot's intent is taken off the queue and its url read without launching the
        // screen.
        assertEquals(server.url() + "/static/live1", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        home.findViewById(R.id.liveOn2View).performClick();
        // The second slot is launched so the loaded URL and the cookie set by the page can be
        // checked.
        XeSdkWebActivity live = (XeSdkWebActivity) next(main);
        WebView web = findWebView(live.getWindow().getDecorView());
        assertEquals(server.url() + "/static/live2", Shadows.shadowOf(web).getLastLoadedUrl());
        // The cookie is written asynchronously, so the test polls for it before comparing.
        waitUntil(() -> CookieManager.getInstance().getCookie(server.url()) != null);
        // The shop token is "token=xet-" followed by the signed-in user's id.
        assertEquals("token=xet-" + MMKUtils.getUserdata().getId(), CookieManager.getInstance().getCookie(server.url()));
    }

    /** A banner without a link opens nothing; one with a link opens its page titled with its name. */
    @Test
    public void bannerWithLinkOpensItsPage() {
        MainActivity main = signedInMain();
        home(main);
        Banner banner = main.findViewById(R.id.mBanner);
        // getRealCount counts the configured banners, not the extra pages the pager holds.
        assertEquals(2, banner.getRealCount());
        clickBanner(banner, 0);
        // Nothing is queued after tapping the banner without a link.
        assertNull(Shadows.shadowOf(main).peekNextStartedActivity());
        clickBanner(banner, 1);
        Activity page = next(main);
        assertTrue(page instanceof WebActivity);
        assertEquals("春季养生", page.getIntent().getStringExtra("title"));
        assertEquals(server.url() + "/static/spring", Shadows.shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private static void clickBanner(Banner banner, int position) {
        // Real item p sits at pager page p + 1, because page 0 holds the wrap-around copy.
        banner.setCurrentItem(position + 1, false);
        // The condition is already true; the call lets waitUntil run its between-check processing,
        // so the new page is bound before its holder is fetched.
        waitUntil(() -> true);
        // Child 0 of the ViewPager2 is the RecyclerView that holds its pages.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // Returns null if that page is not bound, in which case the click below throws.
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position + 1);
        holder.itemView.performClick();
    }

    /** The live list split by state; the video list; a video collected and uncollected on the server. */
    @Test
    public void moreListsAndVideoCollect() {
        MainActivity main = signedInMain();
        View home = home(main);
        home.findViewById(R.id.livemore).performClick();
        LiveListActivity lives = (LiveListActivity) next(main);
        // The three lists hold live, upcoming and ended items; each row gives its title, then its
        // status text.
        assertEquals(Arrays.asList("晨练直播", "正在直播"), texts(lives.findViewById(R.id.recyclerView1)));
        assertEquals(Arrays.asList("营养师答疑", "2030-01-01 19:00:00开始"), texts(lives.findViewById(R.id.recyclerView2)));
        assertEquals(Arrays.asList("控糖讲座回放", "已结束"), texts(lives.findViewById(R.id.recyclerView3)));

        home.findViewById(R.id.videomore).performClick();
        VideoListActivity videos = (VideoListActivity) next(main);
        RecyclerView grid = videos.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("居家拉伸", "血压自测方法"), texts(grid));
        // Card 1 is the second video in the grid, the one whose detail text is checked next.
        grid.getChildAt(1).performClick();
        VideoDetailsActivity video = (VideoDetailsActivity) next(videos);
        assertTrue(texts(video.getWindow().getDecorView()).contains("正确测量血压的步骤"));
        // Gives the detail screen a turn to finish loading before the collect button is tapped.
        waitUntil(() -> true);
        video.findViewById(R.id.rightView).performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        // ask sends the collect-list request through InterfaceMode; the presence of "v2" shows the
        // video was collected on the server.
        assertTrue(ask((mode, answer) -> mode.videoCollectLsit(answer)).contains("\"v2\""));
        // A second tap on the same button uncollects the video.
        video.findViewById(R.id.rightView).performClick();
        waitUntil(() -> "取消收藏成功".equals(toast()));
        assertFalse(ask((mode, answer) -> mode.videoCollectLsit(answer)).contains("\"v2\""));
    }

    /** The health-tips tile opens the partner page on the partner's host, signed in with the session of its ticket. */
    @Test
    public void healthTipsOpensThePartnerPage() {
        MainActivity main = signedInMain();
        View home = home(main);
        home.findViewById(R.id.jkmzView).performClick();
        waitUntil(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Activity page = next(main);
        assertEquals("健康妙招", page.getIntent().getStringExtra("title"));
        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        // Only the partner host, the path, the cookie parameter and the fragment are compared.
        assertEquals("mirror.service-b.example", url.getHost());
        assertEquals("/lktoolsh5/research-wx/", url.getPath());
        // The session id is the text between "JSESSIONID=" and the first ';', so "JSESSIONID=abc;
        // Path=/" gives "abc".
        String session = AppModel.ralrabex_cookie.substring("JSESSIONID=".length(), AppModel.ralrabex_cookie.indexOf(';'));
        assertEquals(session, url.getQueryParameter("cookie"));
        // The page route travels in the URL fragment after '#', not in the path.
        assertEquals("/small_coup/index/index", url.getFragment());
    }

    /**
     * Depth-first search that returns the first WebView found; null when the tree holds none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
