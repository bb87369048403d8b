package com.pelrerex.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtil {
	/** The time stamp at the start of each log file line. */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
}
