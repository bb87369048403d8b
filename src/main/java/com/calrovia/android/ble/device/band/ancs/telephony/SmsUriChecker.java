/*
 * Checks whether a URI's string form ends in one or more digits, as an SMS item URI with an id
 * does.
 */
package com.calrovia.android.ble.device.band.ancs.telephony;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsUriChecker {

    /**
     * @param uri content://sms/person/12345
     * @return true or false
     */
    public static boolean checkSmsUriFormat(Uri uri) {
        if (uri == null || uri.toString().length() == 0) {
            return false;
        }
        final String rule = "\\d+$";
        Pattern pattern
            = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(uri.toString());
        return matcher.find();
    }
}
