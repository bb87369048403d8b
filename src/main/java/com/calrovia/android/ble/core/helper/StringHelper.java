package com.calrovia.android.ble.core.helper;

import java.nio.charset.StandardCharsets;

public class StringHelper {

    /**
     * The longest prefix whose UTF-8 form has at most maxBytes bytes, cut between characters;
     * null gives "".
     */
    public static String trimWithByteLen(String text, int maxBytes) {
        if (text == null) {
            return "";
        }
        int bytes = 0;
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            int size = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + size > maxBytes) {
                break;
            }
            bytes += size;
            index += Character.charCount(codePoint);
        }
        return text.substring(0, index);
    }
}
