/*
 * Opens the news screen and finds each kind's list through the NewsFragment whose "id" argument
 * names that kind. It then checks the tabs, the article rows, the collect toggle against the
 * server's collect list, a kind with a single article, and opening an article in WebActivity. The
 * lookups are repeated inside each wait because fragments and their views appear only after the
 * pager builds them.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.WebActivity;
import com.hx.health.activity.home.HxNewsActivity;
import com.hx.health.bean.NewsBean;
import com.hx.health.fragment.child.NewsFragment;

import org.junit.Test;

import java.util.Arrays;

/** News by kind: one tab per kind, the kind's articles, collect toggle, open an article. */
public class NewsTest extends AppTest {

    /**
     * Returns null until a NewsFragment for the kind has a view, so callers must wait on it before
     * reading rows.
     */
    private static RecyclerView list(HxNewsActivity news, String kind) {
        for (Fragment f : news.getSupportFragmentManager().getFragments())
            if (f instanceof NewsFragment && kind.equals(f.getArguments().getString("id")) && f.getView() != null)
                return f.getView().findViewById(R.id.recyclerView);
        return null;
    }

    @Test
    public void newsByKindCollectAndOpen() {
        signIn("13700137002");
        HxNewsActivity news = launch(HxNewsActivity.class, null);
        // Both kinds must have pages before the checks start: a1 with its two articles, and a2 at
        // least built.
        waitUntil(() -> list(news, "a1") != null && list(news, "a1").getChildCount() == 2 && list(news, "a2") != null);
        assertTrue(texts(news.findViewById(R.id.slideTab)).containsAll(Arrays.asList("饮食", "运动")));
        RecyclerView diet = list(news, "a1");
        assertEquals(Arrays.asList("早餐怎么吃更健康", "2023-04-01 08:00:00", "分享", "0"), texts(diet.getChildAt(0)));
        assertEquals(Arrays.asList("控盐小技巧", "2023-04-02 08:00:00", "分享", "0"), texts(diet.getChildAt(1)));

        // A row's fourth text is its collect count. Collecting n2 raises it to 1, and the server's
        // list then holds n2 only; tapping again cancels and brings the count back to 0.
        diet.getChildAt(1).findViewById(R.id.shoucangView).performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        assertEquals("1", texts(diet.getChildAt(1)).get(3));
        String collected = ask((mode, answer) -> mode.articleCollectlist(answer));
        assertTrue(collected.contains("\"n2\"") && !collected.contains("\"n1\""));
        diet.getChildAt(1).findViewById(R.id.shoucangView).performClick();
        waitUntil(() -> "取消收藏成功".equals(toast()));
        assertEquals("0", texts(diet.getChildAt(1)).get(3));

        // A kind with a single article shows it whole in the list.
        ((ViewPager) news.findViewById(R.id.viewPage)).setCurrentItem(1);
        waitUntil(() -> list(news, "a2").getChildCount() == 1);
        assertTrue(list(news, "a2").getChildAt(0).findViewById(R.id.webView) != null);

        // Opening an article passes its title and the NewsBean itself to WebActivity, and the
        // title bar shows that title.
        diet.getChildAt(0).performClick();
        WebActivity article = (WebActivity) next(news);
        assertEquals("早餐怎么吃更健康", article.getIntent().getStringExtra("title"));
        assertEquals("n1", ((NewsBean) article.getIntent().getSerializableExtra("data")).getId());
        assertTrue(texts(article.findViewById(R.id.title_layout)).contains("早餐怎么吃更健康"));
    }
}
