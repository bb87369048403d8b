package com.talrovel.librarycalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.talrovel.librarycalendar.adapter.CalendarGridViewAdapter;
import com.talrovel.librarycalendar.controller.CalendarDateController;
import com.talrovel.librarycalendar.data.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** One month (or, folded, the week of today) as a 7-column grid; a tap selects the day and tells the host. */
public class CalendarViewFragment extends Fragment {
  private static final String YEAR = "year";
  private static final String MONTH = "month";

  public interface OnDateClickListener {
    void onDateClick(CalendarDate calendarDate);
  }

  public static CalendarViewFragment newInstance(int year, int month) {
    CalendarViewFragment fragment = new CalendarViewFragment();
    Bundle args = new Bundle();
    args.putInt(YEAR, year);
    args.putInt(MONTH, month);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Calendar today = Calendar.getInstance();
    int year = requireArguments().getInt(YEAR);
    int month = requireArguments().getInt(MONTH);
    List<CalendarDate> dates = CalendarDateController.getCalendarDate(year, month);
    int todayIndex = -1;
    for (int i = 0; i < dates.size(); i++) {
      CalendarDate d = dates.get(i);
      if (d.isInThisMonth() && d.getSolar().solarYear == today.get(Calendar.YEAR)
          && d.getSolar().solarMonth == today.get(Calendar.MONTH) + 1
          && d.getSolar().solarDay == today.get(Calendar.DAY_OF_MONTH)) {
        d.setSelect(true);
        todayIndex = i;
      }
    }
    if (CalendarDateController.FOLD) {
      int week = Math.max(todayIndex, 0) / 7 * 7;
      dates = new ArrayList<>(dates.subList(week, week + 7));
    }
    final List<CalendarDate> shown = dates;
    final CalendarGridViewAdapter adapter = new CalendarGridViewAdapter(shown);
    GridView grid = new GridView(inflater.getContext());
    grid.setNumColumns(7);
    grid.setAdapter(adapter);
    grid.setOnItemClickListener((parent, view, position, id) -> {
      for (CalendarDate d : shown) {
        d.setSelect(false);
      }
      shown.get(position).setSelect(true);
      adapter.notifyDataSetChanged();
      if (getActivity() instanceof OnDateClickListener) {
        ((OnDateClickListener) getActivity()).onDateClick(shown.get(position));
      }
    });
    return grid;
  }
}
