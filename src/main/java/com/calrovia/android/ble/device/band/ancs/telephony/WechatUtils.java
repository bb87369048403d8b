package com.calrovia.android.ble.device.band.ancs.telephony;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads WeChat notification text of the form "[3条]Name: message" (the count prefix only when
 * more than one message is unread).
 */
public class WechatUtils {

    private static final Pattern COUNT_PREFIX = Pattern.compile("^\\[(\\d+)条\\]");

    /**
     * The name before ": " in the text, or the sender when the text has none.
     */
    public static String getWechatContentTitle(String sender, String text) {
        if (text == null) {
            return sender;
        }
        String body = COUNT_PREFIX.matcher(text).replaceFirst("");
        int colon = body.indexOf(": ");
        return colon > 0 ? body.substring(0, colon) : sender;
    }

    /**
     * The unread count of the prefix, 1 when there is none.
     */
    public static int getNewWechatCount(String text) {
        if (text == null) {
            return 1;
        }
        Matcher matcher = COUNT_PREFIX.matcher(text);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 1;
    }
}
