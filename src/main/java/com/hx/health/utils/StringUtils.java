/*
 * Null-tolerant text checks and a trimmer of trailing decimal zeros for number text.
 */
package com.hx.health.utils;

/**
 * Null-safe text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Compares text content, so a String and a StringBuilder with the same characters are equal;
     * two nulls are equal, one null is not.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.toString().equals(b.toString());
    }

    /**
     * Drops the zero decimals of a number text: "65.0" gives "65", "65.50" gives "65.5".
     */
    public static String deleteO(String s) {
        if (s == null || !s.contains(".")) {
            return s;
        }
        // Only reached for text with a dot, so the zeros of an integer such as "100" are kept.
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
