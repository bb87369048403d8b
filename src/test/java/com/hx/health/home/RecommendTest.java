package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.MyVideoViewActivity;
import com.hx.health.activity.home.DietRecActivity;
import com.hx.health.activity.home.EmotionActivity;
import com.hx.health.activity.home.SportRecActivity;
import com.hx.health.mode.AppModel;
import com.hx.health.utils.MusicUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JzvdStd;

/** Recommendations from the mirror host with the partner cookie and the video playlist. */
public class RecommendTest extends AppTest {
    private static final String MOBILE = "13800000223";
    private static final int[] DAYS = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6, R.id.rb7};

    /** Signs in and fetches the partner cookie as MainActivity does on resume. */
    private void signInWithCookie() {
        signIn(MOBILE);
        AppModel.ralrabex_cookie = "";
        AppModel.getRalrabexCookie();
        waitUntil(() -> !AppModel.ralrabex_cookie.isEmpty());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first day button whose label is (weekend true) or is not (false) Saturday or Sunday. */
    private static RadioButton day(Activity screen, boolean weekend) {
        for (int id : DAYS) {
            RadioButton button = screen.findViewById(id);
            String label = button.getText().toString();
            if ((label.contains("六") || label.contains("日")) == weekend) return button;
        }
        throw new AssertionError("no such day");
    }

    /** The first working day shows plan d1 (warm-up before aerobic, with their actions); an action opens the player; a weekend day rests. */
    @Test
    @Config(qualifiers = "w411dp-h1600dp")
    public void sportRecommendationShowsTheDaysSectionsAndPlaysAnAction() {
        signInWithCookie();
        Activity screen = launch(SportRecActivity.class, null);
        waitUntil(() -> text(screen, R.id.rb1).contains("\n"));
        day(screen, false).performClick();
        RecyclerView sections = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> sections.getChildCount() == 2);
        assertEquals("有氧燃脂课", text(screen, R.id.titleTxt));
        assertEquals("中等强度", text(screen, R.id.dengjiTxt));
        assertEquals("90-110次/分", text(screen, R.id.qiankaTxt));
        assertEquals(List.of("热身运动2个", "原地踏步", "开合跳"), texts(sections.getChildAt(0)));
        assertEquals(List.of("有氧运动1个", "高抬腿"), texts(sections.getChildAt(1)));
        RecyclerView actions = sections.getChildAt(0).findViewById(R.id.item_recycleview);
        actions.getChildAt(1).performClick();
        Intent play = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(List.of(server.url() + "/static/a1.mp4", server.url() + "/static/a2.mp4"), play.getStringArrayListExtra("videoList"));
        assertEquals(1, play.getIntExtra("mIndex", -1));
        assertEquals("热身运动", play.getStringExtra("title"));
        day(screen, true).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.xiuxiTxt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sportView).getVisibility());
    }

    /** Today's targets with the macro shares, breakfast then lunch dishes, and the dietary structure. */
    @Test
    public void dietRecommendationShowsTodaysTargetsMealsAndStructure() {
        signInWithCookie();
        Activity screen = launch(DietRecActivity.class, null);
        waitUntil(() -> text(screen, R.id.diet_target_heat_value_tv).equals("1800千卡"));
        assertEquals("250g", text(screen, R.id.carbohydrate_value_tv));
        assertEquals("(62.5%)", text(screen, R.id.carbohydrate_percent_tv));
        assertEquals("(15.0%)", text(screen, R.id.fat_percent_tv));
        assertEquals("(22.5%)", text(screen, R.id.protein_percent_tv));
        RecyclerView dishes = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> dishes.getChildCount() == 2);
        assertEquals(List.of("燕麦粥", "水煮蛋"), texts(dishes));
        screen.findViewById(R.id.wuRb).performClick();
        waitUntil(() -> texts(dishes).equals(List.of("杂粮饭", "清蒸鲈鱼")));
        waitUntil(() -> text(screen, R.id.potato_value_tv).equals("250g"));
        assertEquals("300g", text(screen, R.id.vegetables_value_tv));
        assertEquals("150g", text(screen, R.id.meat_value_tv));
    }

    /** Music plays in the shared player; a video opens the player with a one-item list. */
    @Test
    public void emotionCarePlaysMusicAndOpensVideos() {
        signInWithCookie();
        String music = server.url() + "/static/e1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(300000, 0));
        Activity screen = launch(EmotionActivity.class, null);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(List.of("放松冥想", "正念呼吸"), texts(rows));
        rows.getChildAt(0).performClick();
        MediaPlayer player = ReflectionHelpers.getStaticField(MusicUtil.class, "mediaPlayer");
        waitUntil(() -> Shadows.shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(music), Shadows.shadowOf(player).getDataSource());
        rows.getChildAt(1).performClick();
        Intent play = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(List.of(server.url() + "/static/e2.mp4"), play.getStringArrayListExtra("videoList"));
        assertEquals("正念呼吸", play.getStringExtra("title"));
    }

    /** Without the partner cookie the three screens send nothing and say so. */
    @Test
    public void withoutThePartnerCookieTheRecommendationScreensRefuse() {
        signIn(MOBILE);
        AppModel.ralrabex_cookie = "";
        for (Class<? extends Activity> type : List.of(SportRecActivity.class, DietRecActivity.class, EmotionActivity.class)) {
            ShadowToast.reset();
            Activity screen = launch(type, null);
            assertEquals(type.getSimpleName(), "数据错误请重试", ShadowToast.getTextOfLatestToast());
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    /** A day tapped while no plan has arrived (no partner cookie) leaves the diet screen as it is. */
    @Test
    public void dietDayTappedBeforeAPlanChangesNothing() {
        signIn(MOBILE);
        AppModel.ralrabex_cookie = "";
        Activity screen = launch(DietRecActivity.class, null);
        screen.findViewById(R.id.rb3).performClick();
        assertTrue(((RadioButton) screen.findViewById(R.id.rb3)).isChecked());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** The playlist starts at the given index under the given title and wraps to the first video after the last. */
    @Test
    public void playlistStartsAtTheIndexAndWrapsAround() {
        signIn(MOBILE);
        // As after the user accepted the player's no-Wi-Fi prompt (the test device has no Wi-Fi).
        JzvdStd.WIFI_TIP_DIALOG_SHOWED = true;
        ArrayList<String> videos = new ArrayList<>(List.of(server.url() + "/static/v1.mp4", server.url() + "/static/v2.mp4"));
        Activity screen = launch(MyVideoViewActivity.class, new Intent().putExtra("videoList", videos).putExtra("mIndex", 1).putExtra("title", "热身运动"));
        assertEquals("热身运动", text(screen, R.id.title_text));
        JzvdStd player = screen.findViewById(R.id.videoView);
        assertEquals(videos.get(1), player.jzDataSource.getCurrentUrl());
        player.onCompletion();
        assertEquals(videos.get(0), player.jzDataSource.getCurrentUrl());
    }
}
