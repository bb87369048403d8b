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

	/** Big-endian two bytes. */
	public static byte[] short2byte(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/** Big-endian short at offset. */
	public static short byte2short(byte[] bytes, int offset) {
		return (short) (((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF));
	}

	/** Big-endian int at offset. */
	public static int byte2Int(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16) | ((bytes[offset + 2] & 0xFF) << 8)
				| (bytes[offset + 3] & 0xFF);
	}
}
