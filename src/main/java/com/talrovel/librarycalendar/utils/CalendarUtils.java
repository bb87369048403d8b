package com.talrovel.librarycalendar.utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtils {

  /**
   * Every cell of a month grid (weeks start on Sunday): the days of the month, led and followed by
   * the days of the months before and after that fill its first and last week. month is 1-based.
   */
  public static List<CalendarSimpleDate> getEverydayOfMonth(int year, int month) throws ParseException {
    if (month < 1 || month > 12) {
      throw new ParseException("month " + month, 0);
    }
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(year, month - 1, 1);
    int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    int cells = (lead + days + 6) / 7 * 7;
    c.add(Calendar.DAY_OF_MONTH, -lead);
    List<CalendarSimpleDate> list = new ArrayList<>();
    for (int i = 0; i < cells; i++) {
      list.add(new CalendarSimpleDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
      c.add(Calendar.DAY_OF_MONTH, 1);
    }
    return list;
  }

  public static class CalendarSimpleDate {
    private final int year;
    private final int month;
    private final int day;

    public CalendarSimpleDate(int year, int month, int day) {
      this.year = year;
      this.month = month;
      this.day = day;
    }

    public int getYear() {
      return year;
    }

    public int getMonth() {
      return month;
    }

    public int getDay() {
      return day;
    }
  }
}
