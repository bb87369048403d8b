package com.hx.health.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hx.health.R;
import com.hx.health.utils.TimeUtils;
import com.talrovel.librarycalendar.adapter.CalendarGridViewAdapter;
import com.talrovel.librarycalendar.controller.CalendarDateController;
import com.talrovel.librarycalendar.data.CalendarDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rules H11 and H12 rest on: weekday labels, the month grid, sign-in marks of the calendar cells. */
@RunWith(RobolectricTestRunner.class)
public class H1RulesTest {

    @After
    public void clear() {
        CalendarDateController.ClearData();
    }

    @Test
    public void weekLabels() {
        assertEquals("周三", TimeUtils.getWeek("2024-05-15", "yyyy-MM-dd"));
        assertEquals("周日", TimeUtils.getWeek("2024-05-19", "yyyy-MM-dd"));
        long saturday = TimeUtils.string2Millis("2024-05-18 23:59:59");
        assertEquals("周六\n05.18", TimeUtils.getWeekToData(saturday));
    }

    /** Whole weeks from Sunday: February 2024 starts on a Thursday, so four January days lead and two March days trail. */
    @Test
    public void monthGridIsPaddedToWholeWeeks() {
        List<CalendarDate> days = CalendarDateController.getCalendarDate(2024, 2);
        assertEquals(35, days.size());
        assertEquals(Arrays.asList(1, 28), Arrays.asList(days.get(0).getSolar().solarMonth, days.get(0).getSolar().solarDay));
        assertFalse(days.get(3).isInThisMonth());
        assertTrue(days.get(4).isInThisMonth() && days.get(4).getSolar().solarDay == 1);
        assertTrue(days.get(32).isInThisMonth() && days.get(32).getSolar().solarDay == 29);
        assertFalse(days.get(33).isInThisMonth());
    }

    /** Past days read 已签/未签 from the signed dates; a later day is blank, also in a recycled cell. */
    @Test
    public void signMarksOfCells() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
        List<CalendarDate> days = new ArrayList<>(CalendarDateController.getCalendarDate(year, month));
        c.add(Calendar.MONTH, 1);
        List<CalendarDate> next = CalendarDateController.getCalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        days.add(next.get(next.size() - 1));
        CalendarDate past = days.get(0);
        CalendarDateController.setSignDataList(Arrays.asList(String.format("%04d-%02d-%02d",
                past.getSolar().solarYear, past.getSolar().solarMonth, past.getSolar().solarDay)));
        CalendarGridViewAdapter adapter = new CalendarGridViewAdapter(days);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View cell = adapter.getView(0, null, parent);
        assertEquals("已签", label(cell));
        assertEquals("未签", label(adapter.getView(1, cell, parent)));
        assertEquals("", label(adapter.getView(days.size() - 1, cell, parent)));
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_lunar_day)).getText().toString();
    }
}
