package com.pelrerex.sdk.util;

public class ByteUtil {
	/** Each value narrowed to an unsigned 16-bit char (the width of a history feature). */
	public static char[] int2CharArray(int[] values) {
		if (values == null) {
			return null;
		}
		char[] chars = new char[values.length];
		for (int i = 0; i < values.length; i++) {
			chars[i] = (char) values[i];
		}
		return chars;
	}
}
