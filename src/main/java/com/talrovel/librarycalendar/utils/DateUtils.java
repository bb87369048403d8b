package com.talrovel.librarycalendar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
  public static String timeStamp2Date(long ms, String format) {
    return new SimpleDateFormat(format).format(new Date(ms));
  }
}
