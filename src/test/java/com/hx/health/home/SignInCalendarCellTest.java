/*
 * Checks, under Robolectric, that the calendar grid adapter marks a signed day 已签 and clears that
 * mark when the same cell view is reused for an unsigned day. The day list is this month's grid
 * plus the last entry of next month's grid. Only the first day goes into the controller's static
 * sign list. The adapter then builds one fresh cell and reuses it for the appended day.
 */
package com.hx.health.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hx.health.R;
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

/** The rule the sign-in board rests on beyond CalendarTest: a recycled calendar cell takes its own sign-in mark. */
@RunWith(RobolectricTestRunner.class)
public class SignInCalendarCellTest {

    @After
    public void clear() {
        // The sign list is static controller data, so it is cleared after each test to keep signed
        // days out of the next one.
        CalendarDateController.ClearData();
    }

    /** A signed past day reads 已签; a later day shown in that recycled cell is blank. */
    @Test
    public void signMarksOfCells() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added to get the 1–12 month the controller
        // takes; March gives 2 + 1 = 3.
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
        // Copied into an ArrayList because a day is appended below.
        List<CalendarDate> days = new ArrayList<>(CalendarDateController.getCalendarDate(year, month));
        c.add(Calendar.MONTH, 1);
        List<CalendarDate> next = CalendarDateController.getCalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        // The last entry of next month's grid falls after every signed day, so its label must be
        // blank.
        days.add(next.get(next.size() - 1));
        CalendarDate past = days.get(0);
        // Zero-padded yyyy-MM-dd, so year 2024, month 3, day 5 becomes 2024-03-05.
        CalendarDateController.setSignDataList(Arrays.asList(String.format("%04d-%02d-%02d",
                past.getSolar().solarYear, past.getSolar().solarMonth, past.getSolar().solarDay)));
        CalendarGridViewAdapter adapter = new CalendarGridViewAdapter(days);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter build a new cell for the signed first day.
        View cell = adapter.getView(0, null, parent);
        assertEquals("已签", label(cell));
        // Passing that same cell back as convertView checks that the label is reset, not left at
        // 已签.
        assertEquals("", label(adapter.getView(days.size() - 1, cell, parent)));
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_lunar_day)).getText().toString();
    }
}
