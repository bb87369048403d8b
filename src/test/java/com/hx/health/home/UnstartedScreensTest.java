/*
 * Opens two screens directly, with the intent extras their code reads, and checks what they show
 * and what they return. The message list is launched bare and read row by row. The cookbook picker
 * is launched after sign-in with a type extra. The test waits until both category fragments have
 * views and loaded rows, clicks items, confirms with the header button and reads the result from
 * Robolectric's shadow activity. The second picker test recreates the activity before picking, so
 * the picks must still work after recreation.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.health.AppTest;
import com.hx.health.R;
import com.hx.health.activity.home.CookBookCopyActivity;
import com.hx.health.activity.home.MessageActivity;
import com.hx.health.bean.CookBookDataBean;
import com.hx.health.fragment.child.CookBookFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Screens nothing starts, opened the way their code expects. */
public class UnstartedScreensTest extends AppTest {

    /** The sample list shows its one sample message four times. */
    @Test
    public void sampleMessageListShowsItsFourRows() {
        Activity screen = launch(MessageActivity.class, null);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Rows bind asynchronously, so the test polls until all four are present before reading
        // them.
        waitUntil(() -> rows.getChildCount() == 4);
        for (int i = 0; i < 4; i++)
            assertEquals(List.of("健康管理师 小雨", "18:20", "晚上有空吗？出来吃个饭啊~~"), texts(rows.getChildAt(i)));
    }

    /** One tab per cookbook category; the cookbooks picked in two tabs come back with the request type. */
    @Test
    public void cookbookPickerReturnsThePicksOfEveryTab() {
        // A fresh account is signed in first, so the picker's categories and cookbooks load for a
        // signed-in user.
        signIn("13800000231");
        // The type value, 5 here, must come back unchanged in the result intent.
        Activity screen = launch(CookBookCopyActivity.class, new Intent().putExtra("type", 5));
        List<RecyclerView> grids = new ArrayList<>();
        // Fragments and their lists are collected again on each poll because their views may not
        // exist yet. The wait ends with two tabs holding one and two cookbooks.
        waitUntil(() -> {
            grids.clear();
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
                if (f instanceof CookBookFragment && f.getView() != null) grids.add(f.getView().findViewById(R.id.recyclerView));
            return grids.size() == 2 && grids.get(0).getChildCount() == 1 && grids.get(1).getChildCount() == 2;
        });
        assertEquals(List.of("清炒西兰花"), texts(grids.get(0)));
        assertEquals(List.of("番茄炒蛋", "清蒸鲈鱼"), texts(grids.get(1)));
        // The clicks pick the first tab's only item and the second tab's second item, then click
        // the second tab's first item twice. The result has just two picks, 清炒西兰花 then 清蒸鲈鱼, so
        // the second click on 番茄炒蛋 leaves it unpicked.
        grids.get(0).getChildAt(0).performClick();
        grids.get(1).getChildAt(1).performClick();
        grids.get(1).getChildAt(0).performClick();
        grids.get(1).getChildAt(0).performClick();
        // The header's right button confirms. Result code and intent are read from the shadow
        // activity, since nothing here started the screen for a result.
        screen.findViewById(R.id.rightView).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(5, shadow.getResultIntent().getIntExtra("type", -1));
        @SuppressWarnings("unchecked")
        List<CookBookDataBean.DataBean.DataListBean> picked =
                (List<CookBookDataBean.DataBean.DataListBean>) shadow.getResultIntent().getSerializableExtra("data");
        assertEquals(2, picked.size());
        assertEquals("清炒西兰花", picked.get(0).getName());
        assertEquals("清蒸鲈鱼", picked.get(1).getName());
    }

    /** After the picker is recreated (e.g. rotated), the cookbooks picked still come back. */
    @Test
    public void cookbookPickerKeepsPicksAfterRecreation() {
        signIn("13800000232");
        ActivityController<CookBookCopyActivity> controller = Robolectric.buildActivity(CookBookCopyActivity.class, new Intent().putExtra("type", 5)).setup();
        // Both tabs are already attached when the activity is recreated.
        waitUntil(() -> controller.get().getSupportFragmentManager().getFragments().size() == 2);
        // recreate() leaves a new activity instance in the controller, so the screen is taken
        // again from get().
        Activity screen = controller.recreate().get();
        List<RecyclerView> grids = new ArrayList<>();
        waitUntil(() -> {
            grids.clear();
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
                if (f instanceof CookBookFragment && f.getView() != null) grids.add(f.getView().findViewById(R.id.recyclerView));
            return grids.size() == 2 && grids.get(0).getChildCount() == 1 && grids.get(1).getChildCount() == 2;
        });
        grids.get(0).getChildAt(0).performClick();
        grids.get(1).getChildAt(1).performClick();
        screen.findViewById(R.id.rightView).performClick();
        @SuppressWarnings("unchecked")
        List<CookBookDataBean.DataBean.DataListBean> picked =
                (List<CookBookDataBean.DataBean.DataListBean>) Shadows.shadowOf(screen).getResultIntent().getSerializableExtra("data");
        assertEquals(2, picked.size());
    }
}
