package com.solvelor.device.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FunUtils {

	public static String dateTimeChange(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** Rounds to one decimal. */
	public static double keep1Point3(double value) {
		return Math.round(value * 10) / 10.0;
	}
}
