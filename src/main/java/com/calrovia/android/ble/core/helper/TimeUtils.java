/*
 * Clock and time-zone helpers that turn the current time into values for device messages: a
 * one-byte zone code derived from the current GMT offset, the current Unix seconds as bytes,
 * seconds since a fixed reference as four little-endian bytes, and single calendar fields.
 * getTimeZone chains getCurrentTimezoneOffset into getTimezoneCode, so the two formats must stay
 * in step.
 */
package com.calrovia.android.ble.core.helper;

import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Expects text shaped like getCurrentTimezoneOffset's output, such as GMT+08:00: hours come
     * from characters 4 and 5, minutes from 7 on, and a minus sign negates both.
     */
    public static String getTimezoneCode(String timezone) {
        if (timezone == null || timezone.length() == 0) {
            return null;
        }
        try {
            boolean negative = timezone.contains("-");
            int hours = Integer.parseInt(timezone.substring(4, 6));
            int minutes = Integer.parseInt(timezone.substring(7));
            if (negative) {
                hours = -hours;
                minutes = -minutes;
            }

            // Counts quarter hours shifted by 48, e.g. GMT+08:00 gives 480 / 15 + 48 = 80, hex
            // "50", and GMT-05:30 gives -330 / 15 + 48 = 26, hex "1a"; offsets west of GMT-12:00
            // go negative and return null.
            int offset1 = (minutes + 60 * hours) / 15;
            offset1 += 48;
            if (offset1 < 0) {
                return null;
            }
            String string = Integer.toHexString(offset1);
            // Pads to two hex digits, e.g. 10 becomes "0a".
            if (string.length() < 2) {
                string = "0" + string;
            }
            return string;
        } catch (Exception e) {
            Logger.e(LogTag.NOR, Optional.ofNullable(e.getMessage()).orElse("NPE"));
        }
        return null;
    }

    /**
     * Builds GMT±HH:MM from the default zone's offset, e.g. 19800000 ms gives 5 hours and 330 % 60
     * = 30 minutes, so GMT+05:30; a zero offset gives GMT+00:00.
     */
    public static String getCurrentTimezoneOffset() {
        //偏移量的毫秒值
        int zoneOffsetValue = getCurrentTimezoneOffsetInMillis();
        boolean positiveOffset = zoneOffsetValue >= 0;
        //计算偏移量
        String zoneOffsetTag = String.format("%02d:%02d",
                Math.abs(zoneOffsetValue / 3600000),
                Math.abs((zoneOffsetValue / 60000) % 60));
        //拼接GMT格式
        return "GMT" + (positiveOffset ? "+" : "-") + zoneOffsetTag;
    }

    public static int getCurrentTimezoneOffsetInMillis() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        // Asking for the offset at the current instant includes any daylight-saving shift then in
        // effect.
        return tz.getOffset(cal.getTimeInMillis());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Calendar months start at 0, hence the +1.
        return 1 + Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getCurrentSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    public static byte[] getUtcBytes() {
        final long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Whole seconds since the Unix epoch are written as hex, brought to a width of 8 hex
        // digits by HexUtils, and decoded to bytes.
        return HexUtils.decodeHex(HexUtils.formatWithZero(Long.toHexString(currentTimeMillis / 1000L), 8).toCharArray());
    }

    public static byte getTimeZone() {
        String string = TimeUtils.getTimezoneCode(TimeUtils.getCurrentTimezoneOffset());
        if (TextUtils.isEmpty(string)) {
            // Falls back to 0x50, the same code the formula yields for GMT+08:00, when no code can
            // be derived.
            return 0x50;
        }
        return (byte) Integer.parseInt(string, 16);
    }

    /**
     * Reads the local wall-clock fields in the default zone, then parses them and the fixed
     * reference both as Shanghai time, so the difference counts local wall-clock seconds since the
     * reference whatever the default zone is.
     */
    public static byte[] getUTCbytes() {

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String nowtime = year + "" + "-" + month + "" + "-" + day + "" + " " + hour
                + "" + ":" + minute + "" + ":" + second + "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        Date date0 = null;
        Date date1 = null;
        try {
            date0 = sdf.parse(nowtime);
            date1 = sdf.parse("2010-01-01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The seconds are passed on as four little-endian bytes.
        return long2FourBytes((date0.getTime() - date1.getTime()) / 1000);
    }

    /**
     * 长整型转四字节
     */
    public static byte[] long2FourBytes(long param) {
        // Keeps only the low 32 bits, least significant byte first, e.g. 0x12345678 gives 78 56 34
        // 12.
        byte[] result = new byte[4];
        long tmp = param & 0xff;
        result[0] = (byte) tmp;

        tmp = (param & 0xff00) >>> 8;
        result[1] = (byte) tmp;

        tmp = (param & 0xff0000) >>> 16;
        result[2] = (byte) tmp;

        tmp = (param & 0xff000000) >>> 24;
        result[3] = (byte) tmp;

        return result;
    }
}
