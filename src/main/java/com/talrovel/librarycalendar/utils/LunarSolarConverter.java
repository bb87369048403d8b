package com.talrovel.librarycalendar.utils;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

import com.talrovel.librarycalendar.data.Lunar;
import com.talrovel.librarycalendar.data.Solar;

public class LunarSolarConverter {

  /** The Chinese lunar date of a solar day, by the platform's ICU Chinese calendar. */
  public static Lunar SolarToLunar(Solar solar) {
    GregorianCalendar g = new GregorianCalendar(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
    ChineseCalendar c = new ChineseCalendar(g.getTime());
    Lunar lunar = new Lunar();
    lunar.lunarYear = solar.solarYear - (c.get(ChineseCalendar.MONTH) > solar.solarMonth - 1 ? 1 : 0);
    lunar.lunarMonth = c.get(ChineseCalendar.MONTH) + 1;
    lunar.lunarDay = c.get(ChineseCalendar.DAY_OF_MONTH);
    lunar.isLeap = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    return lunar;
  }
}
