/*
 * Looks up a contact's display name for a phone number through the contacts content provider. The
 * one-argument form uses the app-wide ApplicationContext.context and returns the number itself
 * when the lookup gives null or empty. The two-argument form returns an empty string when nothing
 * is found. It queries PhoneLookup first and retries with the older Contacts.Phones filter URL if
 * that query throws.
 */
package com.calrovia.android.ble.device.band.ancs.telephony;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.annimon.stream.Optional;
import com.calrovia.android.ble.core.application.ApplicationContext;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

/**
 * 通过电话号码获取通讯录中联系人名称
 */
public class ContactNameResolver {

    /**
     * 根据电话号码获取联系人名称，找不到时返回号码本身
     */
    public static String getContactNameByNumber(String number) {
        String name = getContactNameByNumber(ApplicationContext.context, number);
        // getString can return null for the name column, so both null and empty fall back; an
        // unknown number comes back unchanged.
        if (null == name || name.length() == 0) {
            return number;
        }
        return name;
    }

    /**
     * 获取联系人名称
     */
    public static String getContactNameByNumber(Context context, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor phoneCursor = null;

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        try {
            // The number is URL-encoded because it becomes a path segment of the filter URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            phoneCursor = contentResolver.query(uri, projection, null, null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
            // 这里谨做兼容处理
            try {
                // The fallback reuses the same projection; if it throws too, phoneCursor stays
                // null and the result is the empty string.
                Uri uri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(number));
                phoneCursor = contentResolver.query(uri, projection, null, null, null);
            }
            catch (Exception exception) {
                Logger.e(LogTag.NOR, Optional.ofNullable(exception.getMessage()).orElse("NPE"));
            }
        }

        String name = "";
        if (phoneCursor != null) {
            if (phoneCursor.getCount() > 0) {
                if (phoneCursor.moveToFirst()) {
                    // Column 1 is DISPLAY_NAME per the projection; when several contacts match,
                    // only the first row is used.
                    name = phoneCursor.getString(1);
                }
            }
            // The cursor is closed whether or not it had rows.
            phoneCursor.close();
        }
        return name;
    }

}
