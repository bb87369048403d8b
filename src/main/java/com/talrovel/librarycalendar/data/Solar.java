package com.talrovel.librarycalendar.data;

public class Solar {
  public int solarYear;
  public int solarMonth;
  public int solarDay;
}
