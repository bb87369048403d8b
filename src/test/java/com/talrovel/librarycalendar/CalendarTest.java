/*
 * Renders the library calendar fragment for the current month and checks the day grid against a
 * sign list of day 1 and today. The sign list is set through a static controller call before the
 * fragment is built and is cleared after each test. The test walks every grid cell, checks the
 * in-month cells' day numbers and sign labels, and checks that day 1 sits at its weekday column in
 * a grid of whole weeks.
 */
package com.talrovel.librarycalendar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talrovel.librarycalendar.controller.CalendarDateController;
import com.talrovel.librarycalendar.data.CalendarDate;
import com.talrovel.librarycalendar.fragment.CalendarViewPagerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarTest {

    @After
    public void tearDown() {
        // The sign list is set through a static call, so it is cleared after each test.
        CalendarDateController.ClearData();
    }

    /** The month grid of today: signed past days read 已签, others up to today 未签, later days nothing. */
    @Test
    public void monthShowsSignedDays() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. With padding the prefix reads as year-month
        // followed by a dash, and the day is appended to it.
        String month = String.format(Locale.US, "%04d-%02d-", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        // On the first of the month both entries name the same day.
        CalendarDateController.setSignDataList(Arrays.asList(month + "01", month + String.format(Locale.US, "%02d", today.get(Calendar.DAY_OF_MONTH))));

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        // replace() needs a container with an id.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), CalendarViewPagerFragment.newInstance(true)).commitNow();
        // Runs the work posted to the main looper so the grid and its adapter exist before the
        // search.
        ShadowLooper.idleMainLooper();

        GridView grid = findGrid(container);
        ListAdapter adapter = grid.getAdapter();
        int firstOfMonth = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            CalendarDate date = ((com.talrovel.librarycalendar.adapter.CalendarGridViewAdapter) adapter).getListData().get(i);
            // Every cell is rendered, but cells outside the month are skipped unchecked.
            View cell = adapter.getView(i, null, grid);
            String label = ((TextView) cell.findViewById(R.id.tv_lunar_day)).getText().toString();
            if (!date.isInThisMonth()) {
                continue;
            }
            int day = date.getSolar().solarDay;
            if (day == 1) {
                firstOfMonth = i;
            }
            // With today the 15th: day 20 expects "", days 1 and 15 expect 已签, and day 7 expects
            // 未签.
            String expected = day > today.get(Calendar.DAY_OF_MONTH) ? ""
                    : (day == 1 || day == today.get(Calendar.DAY_OF_MONTH)) ? "已签" : "未签";
            assertEquals("day " + day, expected, label);
            assertEquals(String.valueOf(day), ((TextView) cell.findViewById(R.id.tv_day)).getText().toString());
        }
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Sunday gives 0 and Saturday 6, so the grid starts on Sunday. A month starting on a
        // Wednesday puts day 1 at index 3.
        assertEquals(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, firstOfMonth);
        assertEquals(0, adapter.getCount() % 7);
    }

    /**
     * Depth-first search that returns the first GridView found, or null if there is none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
