/*
 * Static helpers used across the app: turning a measurement type and its result mark into a hex
 * color string and then a drawable, string checks, MD5 and hex conversion, date formatting and
 * parsing, number trimming and formatting, and hiding the soft keyboard. getDrawable relies on
 * getColors, and most string checks go through isEmpty, which treats null, "" and the text "null"
 * alike. The class keeps no state, and each date helper builds a new SimpleDateFormat per call.
 */
package com.hx.health.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.hx.health.R;
import com.hx.health.application.HxHealthApp;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

/**
 * 描述：常用的方法类
 */
public class CommonUtils {

	/**
	 * Returns true when the state is one of four exact words, or when it contains "优" anywhere, so
	 * "偏低（优）" also passes; null, "" or "null" give false.
	 */
	public static boolean isMark(String state) {

		if (CommonUtils.isEmpty(state)) {
			return false;
		}

		return state.equals("达标") || state.equals("标准") || state.contains("优")
				|| state.equals("正常") || state.equals("保持");
	}

	/**
	 * 获取不同结果背景
	 * 
	 * @param mark
	 * @param type
	 * @return
	 */
	public static int getDrawable(String mark, String type) {
		// Each of the six colors getColors can return matches one branch below, so with the shown
		// getColors the 0 default is not returned.
		int resId = 0;
		String stateBgColor = "";

		// Example: mark "偏高" with type "BMI" gives "#FF9900", which selects bg_mark_ff9900.
		stateBgColor = getColors(mark, type);

		// contains() lets the code match the six hex digits without the leading '#'.
		if (stateBgColor.contains("00CC00")) {

			resId = R.drawable.bg_mark_00cc00;

		} else if (stateBgColor.contains("FF0033")) {

			resId = R.drawable.bg_mark_ff0033;

		} else if (stateBgColor.contains("FF3300")) {

			resId = R.drawable.bg_mark_ff3300;

		} else if (stateBgColor.contains("FF6600")) {

			resId = R.drawable.bg_mark_ff6600;

		} else if (stateBgColor.contains("FF9900")) {

			resId = R.drawable.bg_mark_ff9900;

		} else if (stateBgColor.contains("FFCC00")) {

			resId = R.drawable.bg_mark_ffcc00;

		}

		return resId;

	}

	/**
	 * 获取不同结果颜色
	 * 
	 * @param mark
	 * @param type
	 * @return
	 */
	public static String getColors(String mark, String type) {

		// "#00CC00" is the result for empty input, an unknown type, and most unknown marks.
		String mColor = "#00CC00";
		if (CommonUtils.isEmpty(mark) || CommonUtils.isEmpty(type)) {
			return mColor;
		}

		// Types are matched with equals, except "内脏脂肪", which uses contains, so any type text
		// holding it takes that branch.
		if (type.equals("BMI")) {

			if (mark.equals("偏低")) {

				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";
			} else if (mark.equals("偏高")) {

				mColor = "#FF9900";
			} else if (mark.equals("高")) {

				mColor = "#FF3300";
			} else {

				mColor = "#00CC00";
			}
		} else if (type.equals("体脂率")) {

			// "偏低（优）" must match exactly, including the full-width parentheses.
			if (mark.equals("偏低（优）") || mark.equals("标准")) {

				mColor = "#00CC00";
			} else if (mark.equals("偏高")) {

				mColor = "#FF9900";
			} else if (mark.equals("高")) {

				mColor = "#FF3300";
			} else {
				mColor = "#00CC00";
			}

		} else if (type.equals("肌肉量")) {

			if (mark.equals("偏低")) {
				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";

			} else if (mark.equals("优")) {

				mColor = "#00CC00";
			} else {
				mColor = "#00CC00";
			}
		} else if (type.equals("基础代谢率")) {

			// This branch and the "身体年龄" branch have no else, so an unlisted mark keeps the
			// initial "#00CC00".
			if (mark.equals("未达标")) {

				mColor = "#FF9900";
			} else if (mark.equals("达标")) {

				mColor = "#00CC00";
			}
		} else if (type.equals("身体年龄")) {

			if (mark.equals("优")) {

				mColor = "#00CC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";
			} else if (mark.equals("偏高")) {

				mColor = "#FF9900";
			}
		} else if (type.contains("内脏脂肪")) {

			if (mark.equals("正常")) {

				mColor = "#00CC00";
			} else if (mark.equals("偏高")) {

				mColor = "#FF9900";
			} else if (mark.equals("高")) {

				mColor = "#FF6600";
			} else {
				mColor = "#00CC00";
			}
		} else if (type.equals("肌肉率")) {

			if (mark.equals("偏低")) {

				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";

			} else if (mark.equals("偏高")) {

				mColor = "#FF6600";

			} else {
				mColor = "#00CC00";
			}
		} else if (type.equals("水分率")) {

			if (mark.equals("偏低")) {

				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";

			} else if (mark.equals("偏高（优）")) {

				mColor = "#00CC00";

			} else {
				mColor = "#00CC00";
			}
		} else if (type.equals("蛋白率")) {

			if (mark.equals("偏低")) {

				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";

			} else if (mark.equals("偏高")) {

				mColor = "#FF6600";

			} else {
				mColor = "#00CC00";
			}
		} else if (type.equals("骨骼肌")) {

			if (mark.equals("偏低")) {

				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";

			} else if (mark.equals("偏高")) {

				mColor = "#FF6600";

			} else {
				mColor = "#00CC00";
			}
		} else if (type.equals("骨骼肌")) {

			if (mark.equals("偏低")) {

				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";

			} else if (mark.equals("偏高")) {

				mColor = "#FF6600";

			} else {
				mColor = "#00CC00";
			}
		} else if (type.equals("脂肪量")) {

			if (mark.equals("偏低")) {

				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";

			} else if (mark.equals("偏高")) {

				mColor = "#FF9900";

			} else if (mark.equals("高")) {

				mColor = "#FF6600";

			} else {
				mColor = "#00CC00";
			}
		} else if (type.equals("肥胖等级")) {
			// "肥胖等级" is the only type that can yield "#FF0033", and it does so for its last two
			// grades.
			if (mark.equals("偏瘦")) {

				mColor = "#FFCC00";
			} else if (mark.equals("标准")) {

				mColor = "#00CC00";

			} else if (mark.equals("超重")) {

				mColor = "#FF9900";

			} else if (mark.equals("肥胖前期")) {

				mColor = "#FF6600";

			} else if (mark.equals("I度肥胖")) {

				mColor = "#FF3300";

			} else if (mark.equals("II度肥胖") || mark.equals("III度肥胖")) {

				mColor = "#FF0033";

			} else {

				mColor = "#00CC00";
			}
		} else {
			mColor = "#00CC00";
		}

		return mColor;
	}

	/**
	 * 返回字符串的MD5值（十六进制）
	 */
	public static String toMD5(String string) {
		// Returns the empty string if MD5 is unavailable; null input throws from getBytes, which
		// uses the platform default charset.
		String result = new String();

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(string.getBytes());

			byte[] b = messageDigest.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Each signed byte is lifted to 0..255 and padded to two lowercase hex digits: -1
				// becomes 255, giving "ff", and 10 gives "0a". The result is 32 characters long.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Decodes hex-digit pairs into bytes, then joins their signed decimal values with no
	 * separator. For example, "0AFF" gives bytes 10 and -1, so it returns "10-1". The integer
	 * division drops an odd trailing digit, and null or "" returns null.
	 */
	public static String hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Upper-casing first lets charToByte find a-f in its upper-case lookup string.
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();

		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		StringBuffer buf = new StringBuffer("");
		for (int offset = 0; offset < d.length; offset++) {
			buf.append(d[offset]);
		}
		return buf.toString();
	}

	/**
	 * Gives the character's index in the hex digit string, or -1 for any other character.
	 */
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 版本号转换为整数
	 * 
	 * @param versionStr
	 * @return
	 */
	public static int versionToInt(String versionStr) {
		// Strips every dot and then parses, so "1.2.10" becomes 1210. Any failure, including null
		// input, leaves 0.
		int versionInt = 0;

		try {
			versionInt = Integer.parseInt(versionStr.replaceAll("\\.", ""));
		} catch (Exception e) {

		}
		return versionInt;
	}

	/**
	 * Whitespace-only text is not empty, but "null" in any letter case is.
	 */
	public static boolean isEmpty(String input) {
		if (input == null)
			return true;
		boolean empty = false;
		empty = (input.equals("") || input.equalsIgnoreCase("null"));
		return empty;
	}

	public static long getCurTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * A new SimpleDateFormat on each call avoids sharing one instance across threads, since the
	 * class is not thread-safe; it uses the default time zone.
	 */
	public static String getFormatTime(long timeInMills) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(timeInMills);
	}

	/**
	 * An unparsable date gives the current time instead of an error. A parsed date is midnight at
	 * the start of that day in the default zone.
	 */
	public static long transForMilliSecond(String date) {
		Date d = formatDate(date);
		if (d == null) {
			return System.currentTimeMillis();
		} else {
			return d.getTime();
		}
	}

	/**
	 * Returns null when parsing fails; parse(String) reads from the start, so text after the
	 * yyyy-MM-dd part is ignored.
	 */
	public static Date formatDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	public static String getFormatTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(getCurTimeMillis());
	}

	public static String getFormatTimeCN() {
		return new SimpleDateFormat("yyyy年MM月dd日")
				.format(getCurTimeMillis());
	}

	/**
	 * Formats the time one second (1000 ms) after now.
	 */
	public static String getFormatTimeUp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(getCurTimeMillis() + 1000);
	}

	/**
	 * Returns an empty array if the GBK charset is unsupported.
	 */
	public static byte[] encodeGBK(String data) {
		byte[] result = {};
		try {
			result = data.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void printStr(List<Integer> list) {
		StringBuilder sb = new StringBuilder();
		sb.append(getFormatTime() + "\n");
		for (int i = 0; i < list.size(); i++) {
			sb.append("--" + list.get(i));
		}

	}

	/**
	 * 隐藏键盘
	 */
	public static void hideSoftInput() {
		// Uses the application context, so no activity or view is needed. toggleSoftInput switches
		// the keyboard's current state rather than only hiding it.
		InputMethodManager imm = (InputMethodManager) HxHealthApp
				.getAppContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static int convertData(String temp, int mult) {

		// Scales, then floors: "2.5" with mult 10 gives 25, and "-1.25" with mult 10 gives -12.5,
		// floored to -13. Unparsable text throws NumberFormatException.
		return (int) Math.floor(Float.parseFloat(temp) * mult);

	}

	/**
	 * Truncates instead of rounding: "3.14159" with fs 2 keeps "3.14", and "5" with fs 2 becomes
	 * "5.00". fs 0 keeps the integer part and a negative fs parses val unchanged. The 16-zero pad
	 * limits fs to 16 when val has no dot.
	 */
	public static float trimFractionDigit(String val, int fs) {
		if (fs < 0) {
			return Float.valueOf(val);
		}

		int i = val.indexOf(".");
		if (fs == 0) {
			if (i == -1) {
				return Float.valueOf(val);
			}
			return Float.valueOf(val.substring(0, i));
		}
		if (i == -1) {
			return Float.valueOf(val + "." + "0000000000000000".substring(0, fs));
		}
		return Float.valueOf((val + "0000000000000000").substring(0, i + fs + 1));
	}

	public static String colorStr(String result, String unit) {

		// Inserts result and unit into the markup without HTML escaping.
		return "<font color=\"#000000\">" + result + "</font><font color=\"#367eb1\">" + unit
				+ "</font>";
	}

	/**
	 * Joins the non-empty parts in the order month, year, week, adding "/" only once the builder
	 * already holds text. For example, ("3", null, "2") gives "3/2", and all-empty input gives "".
	 */
	public static String splicingString(String month,String year,String week){
		StringBuilder stringBuilder=new StringBuilder();
		if(!isEmpty(month)){
			stringBuilder.append(month);
		}
		if(!isEmpty(stringBuilder.toString())){
			if(!isEmpty(year)){
				stringBuilder.append("/");
				stringBuilder.append(year);
			}
		}else{
			if(!isEmpty(year)){
				stringBuilder.append(year);
			}
		}
		if(!isEmpty(stringBuilder.toString())){
			if(!isEmpty(week)){
				stringBuilder.append("/");
				stringBuilder.append(week);
			}
		}else{
			if(!isEmpty(week)){
				stringBuilder.append(week);
			}
		}
		return stringBuilder.toString();
	}

	public static boolean isPhoneNum(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		// matches() must cover the whole string: exactly 11 digits starting with 1, so spaces or a
		// "+86" prefix fail.
		return mobiles.matches("[1]\\d{10}");
	}

	/**
	 * 小数点后两位
	 */
	public static String format2(double f1){
		// Formatter uses the default locale, so the decimal separator follows it; 2.5 gives
		// "2.50".
		return new Formatter().format("%.2f", f1).toString();
	}
	/**
	 * 小数点后一位
	 */
	public static String format1(double f1){
		return new Formatter().format("%.1f", f1).toString();
	}

}
