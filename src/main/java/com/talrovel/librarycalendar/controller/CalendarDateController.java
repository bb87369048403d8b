/*
 * Builds the CalendarDate list for one month. CalendarUtils supplies the days, each day is
 * converted to a lunar date, and each is wrapped with a flag for whether its month matches the
 * requested one. Static state also lives here and is shared across the process: a list of sign-in
 * entries and a fold flag. ClearData resets both.
 */
package com.talrovel.librarycalendar.controller;

import com.talrovel.librarycalendar.data.CalendarDate;
import com.talrovel.librarycalendar.data.Lunar;
import com.talrovel.librarycalendar.data.Solar;
import com.talrovel.librarycalendar.utils.CalendarUtils;
import com.talrovel.librarycalendar.utils.LunarSolarConverter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CalendarDateController {
  public static List<String> SignDataList = new ArrayList<>();

  public static boolean FOLD = false; //是否折叠
  public static void setSignDataList(List<String> dataList) {
    // addAll appends, so repeated calls pile up entries, including duplicates, until ClearData
    // runs.
    SignDataList.addAll(dataList);
  }

  public static void ClearData() {
    SignDataList.clear();
    FOLD = false;
  }

  public static List<CalendarDate> getCalendarDate(int year, int month) {
    List<CalendarDate> CalendarDates = new ArrayList<>();

    List<CalendarUtils.CalendarSimpleDate> calendarSimpleDates = null;
    try {
      calendarSimpleDates = CalendarUtils.getEverydayOfMonth(year,month);//获取该月每日详情。
    } catch (ParseException e) {
      e.printStackTrace();
    }
    for (int i = 0; i < calendarSimpleDates.size(); i++) {
      Solar solar = new Solar();
      solar.solarYear = calendarSimpleDates.get(i).getYear();
      solar.solarMonth = calendarSimpleDates.get(i).getMonth();
      solar.solarDay = calendarSimpleDates.get(i).getDay();
      Lunar lunar = LunarSolarConverter.SolarToLunar(solar);
      //创建新日历
      CalendarDate calendarDate = new CalendarDate(month == calendarSimpleDates.get(i).getMonth(), false, solar, lunar);
      CalendarDates.add(calendarDate);  //加入到数组
    }
    return CalendarDates;
  }

}
