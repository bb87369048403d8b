package com.pelrerex.sdk.util;

import java.util.TimeZone;

public class TimeUtil {
	/** The local offset from UTC now, in seconds (daylight saving included). */
	public static int getTimeZoneSecond() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
	}

	/** The same offset in hours; fractional for zones such as +05:30. */
	public static float getTimeZoneHour() {
		return getTimeZoneSecond() / 3600f;
	}
}
