/*
 * A static pass-through with no state: its one method hands the number straight to
 * ContactNameResolver.
 */
package com.calrovia.android.ble.device.band.ancs.telephony;

/**
 * Same as ContactNameResolver.getContactNameByNumber.
 */
public class ContactUtils {

    public static String getContactNameByNumber(String number) {
        return ContactNameResolver.getContactNameByNumber(number);
    }
}
