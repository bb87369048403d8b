package com.talrovel.librarycalendar.data;

public class Lunar {
  public int lunarYear;
  public int lunarMonth;
  public int lunarDay;
  public boolean isLeap;
}
