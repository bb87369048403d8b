/*
 * Computes an age from a birth date, given either as a "yyyy-MM-dd" string or as epoch seconds,
 * and measures it against today's date from the default Calendar. The numeric overload formats its
 * timestamp into the string form and delegates, so both follow one counting rule.
 */
package com.solvelor.device.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeUtils {
    /**
     * Returns the years between the birth year and now, plus one once today reaches the birth
     * month and day. With a birthday in month 5, day 10, 34 years back, it returns 34 in month 4
     * and 35 from month 5, day 10 on. A future year, or the birth year before the birthday, gives
     * 0.
     */
    public static int getAgeFromBirthTime(String birthTimeString) {
        int age = 0;
        birthTimeString = birthTimeString.trim();
        // Needs at least three dash-separated integers. Fewer parts throw
        // ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and a
        // null argument throws at trim.
        String split[] = birthTimeString.split("-");
        int birthYear = Integer.parseInt(split[0]);
        int birthMonth = Integer.parseInt(split[1]);
        int birthDay = Integer.parseInt(split[2]);
        Calendar ca = Calendar.getInstance();
        int yearNow = ca.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding one matches the 1-based month in the string.
        int monthNow = ca.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = ca.get(Calendar.DATE);
        int minusYear = yearNow - birthYear;
        int minusMonth = monthNow - birthMonth;
        int minusDay = dayOfMonthNow - birthDay;
        if (minusYear < 0) {
            return age;
        } else if (minusYear == 0) {
            if (minusMonth < 0) {
                return age;
            } else if (minusMonth == 0) {
                if (minusDay < 0) {
                    return age;
                } else if (minusDay >= 0) {
                    return 1;
                }
            } else {
                if (minusMonth > 0) {
                    return 1;
                }

            }
        } else if (minusYear > 0) {
            if (minusMonth < 0) {
                return minusYear;
            } else if (minusMonth == 0) {
                if (minusDay < 0) {
                    return minusYear;
                } else if (minusDay >= 0) {
                    return minusYear + 1;
                }
            } else {
                if (minusMonth > 0) {
                    return minusYear + 1;
                }

            }
        }

        return minusYear;

    }

    public static int getAgeFromBirthTime(long birthTimestamp) {
        // Seconds are scaled to milliseconds, and the calendar day is taken in the default time
        // zone.
        Date date = new Date(birthTimestamp * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String birthTimeString = sdf.format(date);
        return AgeUtils.getAgeFromBirthTime(birthTimeString);
    }
}
