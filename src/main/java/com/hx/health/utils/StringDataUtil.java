/*
 * Static helpers that parse and format time and number strings. The time helpers assume
 * "yyyy-MM-dd HH:mm:ss" text and either parse it with SimpleDateFormat or cut it at fixed
 * character positions. The number helpers trim decimals by string slicing rather than arithmetic,
 * and getDoubleDataFromString and getMaxX use isNumeric to guard parsing. The weekday constants
 * drive getTodayNumber, which hands off to one handleToday helper for the current weekday.
 */
package com.hx.health.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 返回来的数字字符串处理
 */

public class StringDataUtil {

    /**
     * Equal to Calendar.SUNDAY through Calendar.SATURDAY (1 to 7), so they can serve as case
     * labels against Calendar.DAY_OF_WEEK values.
     */
    private static final int sunday = 1;
    private static final int monday = 2;
    private static final int tuesday = 3;
    private static final int wednesday = 4;
    private static final int thursday = 5;
    private static final int friday = 6;
    private static final int saturday = 7;

    /**
     * 获取两个时间相差多少秒
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static long calculateTimeDifference(String startTime, String endTime) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both strings must match the pattern, or ParseException propagates. The millisecond gap
        // is cut to seconds by integer division, so 1999 ms becomes 1 s, and an end before the
        // start gives a negative result.
        long millisecond = simpleDateFormat.parse(endTime).getTime() - simpleDateFormat.parse(startTime).getTime();
        return millisecond / 1000;
    }

    /**
     * 获取两个时间相差的时间（分秒）
     */
    public static String getTimeDifference(String startTime, String endTime) throws ParseException {
        long second = calculateTimeDifference(startTime, endTime);
        int minute;
        int sec;
        minute = (int) (second / 60);
        sec = (int) (second % 60);

        // Example: 125 s gives minute 2 and sec 5, returning "2分5秒". Exactly 120 s returns "2分",
        // and zero seconds returns an empty string.
        if (minute == 0 && sec != 0) {
            return sec + "秒";
        } else if (minute != 0 && sec == 0) {
            return minute + "分";
        } else if (minute != 0 && sec != 0) {
            return minute + "分" + sec + "秒";
        } else {
            return "";
        }
    }

    /**
     * 验证字符串是否只由可选的正负号、数字和小数点组成
     */
    public static boolean isDouble(String real) {
        if (real == null || "".equals(real)) return false;
        // Digits and dots are optional and repeatable, so "1.2.3", "." and a lone "-" also match.
        // Only null and empty strings are rejected before matching.
        String manualStr = "^[-\\+]?[.\\d]*$";
        Pattern pattern;
        pattern = Pattern.compile(manualStr);
        return pattern.matcher(real).matches();
    }

    /**
     * 判断是否是数字
     */
    public static boolean isNumeric(String str) {
        // At least one leading digit is required: "12", "-3.5" and "12." match, while ".5" and
        // "+1" do not. A null argument throws NullPointerException.
        if (str.matches("-?[0-9]+\\.?[0-9]*")) {
            //数字
            return true;
        } else {
            //不是数字
            return false;
        }
    }

    /**
     * 数据处理，去掉小数部分
     */
    public static String dataRounding(String differenceTemperature) {
        String smallTemperature = differenceTemperature;
        // Cuts at the first dot instead of rounding, so "36.9" becomes "36" and "-0.5" becomes
        // "-0".
        if (differenceTemperature.contains(".")) {
            int index = differenceTemperature.indexOf(".");
            smallTemperature = differenceTemperature.substring(0, index);
        }
        return smallTemperature;
    }

    public static String dataRounding2(String differenceTemperature) {
        String smallTemperature = differenceTemperature;
        // Keeps one decimal digit by slicing: "36.57" gives "36.5", a trailing dot as in "36."
        // gives "36.0", and text without a dot comes back unchanged.
        if (differenceTemperature.contains(".")) {
            int index = differenceTemperature.indexOf(".");
            if (differenceTemperature.length() > index + 1) {
                smallTemperature = differenceTemperature.substring(0, index + 2);
            } else {
                smallTemperature = differenceTemperature.substring(0, index) + ".0";
            }

        }
        return smallTemperature;
    }

    public static String getTitleCheckTime(String customerName, String startTime, String endTime) {
        String checkTime = "";
        // Both times are read at fixed positions of "yyyy-MM-dd HH:mm:ss": year at 0-4, month at
        // 5-7, day at 8-10 and clock at 11-19. If either is shorter than 19 characters, checkTime
        // stays empty and only the name plus two spaces is returned.
        if (startTime.length() >= 19 && endTime.length() >= 19) {
            String startYear = startTime.substring(0, 4);
            String endYear = endTime.substring(0, 4);
            // Shared leading fields are printed once. The same day gives the date followed by both
            // clock times; the same month moves the day into each side of the range; the same year
            // keeps only the year in front; different years print both full strings.
            if (startYear.equals(endYear)) {
                String startMonth = startTime.substring(5, 7);
                String endMonth = endTime.substring(5, 7);
                if (startMonth.equals(endMonth)) {
                    String startDate = startTime.substring(8, 10);
                    String endDate = endTime.substring(8, 10);
                    if (startDate.equals(endDate)) {
                        String startTimeHour = startTime.substring(11, 19);
                        String endTimeHour = endTime.substring(11, 19);
                        checkTime = startYear + "-" + startMonth + "-" + startDate + "  " + startTimeHour + "--" + endTimeHour;
                    } else {
                        String startTimeHour = startTime.substring(8, 19);
                        String endTimeHour = endTime.substring(8, 19);
                        checkTime = startYear + "-" + startMonth + "  " + startTimeHour + "--" + endTimeHour;
                    }
                } else {
                    String startTimeHour = startTime.substring(5, 19);
                    String endTimeHour = endTime.substring(5, 19);
                    checkTime = startYear + "  " + startTimeHour + "--" + endTimeHour;
                }
            } else {
                checkTime = startTime + "--" + endTime;
            }
        }

        return customerName + "  " + checkTime;
    }

    public static String getPress(String press) {
        if (press.contains(".")) {
            int index = press.indexOf(".");
            // Cuts to one decimal only when more digits follow: "120.456" becomes "120.4", while
            // "120.4" and "120" stay as they are.
            if (press.length() > index + 2) {
                press = press.substring(0, index + 2);
            }
        }
        return press;
    }


    public static boolean isWeekend() {
        final Calendar c = Calendar.getInstance();
        // Calendar reports Sunday as 1 and Saturday as 7, matching the sunday and saturday
        // constants.
        int isFirstSunday = c.get(Calendar.DAY_OF_WEEK);
        boolean isFight;
        if (saturday == isFirstSunday || sunday == isFirstSunday) {
            //今天是周末
            isFight = true;
        } else {
            isFight = false;
        }
        return isFight;
    }

    public static String getTodayDate() {
        SimpleDateFormat simpleDateFormat;
        String date = "";
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = simpleDateFormat.format(new java.util.Date());
        return date;
    }

    public static String getTodayNumber(String beginTime) throws Exception {
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        int isFirstSunday = c.get(Calendar.DAY_OF_WEEK);
        String beginNumber = "0";
        // On Saturday or Sunday this returns "0" without reading beginTime. On a weekday, a
        // beginTime shorter than ten characters also yields "0".
        if (saturday != isFirstSunday && sunday != isFirstSunday) {
            if (beginTime.length() < 10) {
                return beginNumber;
            }
            beginTime = beginTime.substring(0, 10);
            if (beginTime.equals(getTodayDate())) {//今天
                beginNumber = "d1";
            } else {
                // c is reused after isFirstSunday was read, so the switch still uses today's
                // weekday while beginWeek holds the start date's weekday. An unparseable date
                // throws ParseException.
                c.setTime(simpleDateFormat.parse(beginTime));
                int beginWeek = c.get(Calendar.DAY_OF_WEEK);//获取周几
                // Example: if today is Wednesday and the start is a Monday, handleTodayWednesday
                // returns "d3". A past date on the same weekday as today hits the break and
                // returns "0".
                switch (isFirstSunday) {
                    case monday:
                        beginNumber = handleTodayMonday(beginWeek);
                        break;
                    case tuesday:
                        beginNumber = handleTodayTuesday(beginWeek);
                        break;
                    case wednesday:
                        beginNumber = handleTodayWednesday(beginWeek);
                        break;
                    case thursday:
                        beginNumber = handleTodayThursday(beginWeek);
                        break;
                    case friday:
                        beginNumber = handleTodayFriday(beginWeek);
                        break;
                }
            }
        }
        return beginNumber;
    }

    /**
     * Each handleToday helper maps the start weekday to a code for one value of today's weekday.
     * The case equal to today's weekday breaks out to "0", since an exact same-date start was
     * already answered with "d1".
     */
    private static String handleTodayMonday(int beginWeek) {
        switch (beginWeek) {
            case sunday:
                return "d1";
            case monday:
                break;
            case tuesday:
                return "d5";
            case wednesday:
                return "d4";
            case thursday:
                return "d3";
            case friday:
                return "d2";
            case saturday:
                return "d1";
        }
        return "0";
    }

    private static String handleTodayTuesday(int beginWeek) {
        switch (beginWeek) {
            case sunday:
                return "d2";
            case monday:
                return "d2";
            case tuesday:

                break;
            case wednesday:
                return "d5";
            case thursday:
                return "d4";
            case friday:
                return "d3";
            case saturday:

                return "d2";
        }
        return "0";
    }

    private static String handleTodayWednesday(int beginWeek) {
        switch (beginWeek) {
            case sunday:
                return "d3";
            case monday:
                return "d3";
            case tuesday:
                return "d2";
            case wednesday:
                break;
            case thursday:
                return "d5";
            case friday:
                return "d4";
            case saturday:
                return "d3";
        }
        return "0";
    }

    private static String handleTodayThursday(int beginWeek) {
        switch (beginWeek) {
            case sunday:

                return "d4";
            case monday:

                return "d4";
            case tuesday:
                return "d3";
            case wednesday:
                return "d2";
            case thursday:

                break;
            case friday:

                return "d5";
            case saturday:

                return "d4";
        }
        return "0";
    }

    private static String handleTodayFriday(int beginWeek) {
        switch (beginWeek) {
            // Sunday falls through to the Monday case, so both return "d5".
            case sunday:
            case monday:
                return "d5";
            case tuesday:

                return "d4";
            case wednesday:

                return "d3";
            case thursday:

                return "d2";
            case friday:

                break;
            case saturday:

                return "d5";
        }
        return "0";
    }

    /**
     * 截取到分钟的时间（MM-dd HH:mm），长度不足时原样返回
     */
    public static String getDayToMinuteTime(String checkTime) {
        // For "yyyy-MM-dd HH:mm:ss" input, positions 5 to 16 give "MM-dd HH:mm". Anything shorter
        // than 16 characters is returned untouched.
        if (checkTime.length() < 16) {
            return checkTime;
        } else {
            return checkTime.substring(5, 16);
        }
    }

    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat;
        String date = "";
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = simpleDateFormat.format(new java.util.Date());
        return date;
    }

    /**
     * 非数字时返回 0.0
     */
    public static double getDoubleDataFromString(String data) {
        double d = 0.0;
        // isEmpty is checked first, so isNumeric never sees null or empty text. "12." passes and
        // parses as 12.0.
        if (!StringUtils.isEmpty(data) && isNumeric(data)) {
            d = Double.parseDouble(data);
        }
        return d;
    }

    /**
     * 当前最大数刻度
     */
    public static int getMaxX(String lastModify) {
        int maxX = 0;
        if (isNumeric(lastModify)) {
            // The cast binds before the multiplication, so the parsed value is truncated first:
            // "12.7" gives 12, then 24. Non-numeric input leaves 0.
            maxX = (int) Double.parseDouble(lastModify) * 2;
        }
        return maxX;
    }
}
