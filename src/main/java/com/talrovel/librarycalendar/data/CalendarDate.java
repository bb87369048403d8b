package com.talrovel.librarycalendar.data;

import com.talrovel.librarycalendar.controller.CalendarDateController;

import java.util.Locale;

public class CalendarDate {
  private final boolean inThisMonth;
  private boolean select;
  private final Solar solar;
  private final Lunar lunar;

  public CalendarDate(boolean inThisMonth, boolean select, Solar solar, Lunar lunar) {
    this.inThisMonth = inThisMonth;
    this.select = select;
    this.solar = solar;
    this.lunar = lunar;
  }

  public Solar getSolar() {
    return solar;
  }

  public boolean isInThisMonth() {
    return inThisMonth;
  }

  public boolean isSelect() {
    return select;
  }

  public void setSelect(boolean select) {
    this.select = select;
  }

  /** Signed in when the controller's list holds this day as "yyyy-MM-dd". */
  public boolean isSignin() {
    return CalendarDateController.SignDataList.contains(String.format(Locale.US, "%04d-%02d-%02d",
        solar.solarYear, solar.solarMonth, solar.solarDay));
  }
}
