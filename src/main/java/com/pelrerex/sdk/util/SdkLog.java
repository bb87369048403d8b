/*
 * A static logging facade that sends each message to Android's error log and, when saving is
 * enabled, appends it with a timestamp to a file under a configurable directory. All settings live
 * in shared static fields, so LOG_DIR must be set through init or setLogDir before saving is
 * switched on. The default file name is fixed to the date at class load rather than the date of
 * each write.
 */
package com.pelrerex.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkLog {
	private static boolean logEnable = true;
	private static String TAG = "PelrerexSdk";
	private static String LOG_DIR; // 存放sdk日志文件的目录
	private static boolean saveLog = false;// 默认不保存日志文件
	private static String logFileName = ""; // 日志文件名称
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");

	static {
		logFileName = dateFormat.format(new Date()) + ".log";
	}

	public static void init(Context context) {
		LOG_DIR = context.getExternalFilesDir(null) + "/SDKLog";
	}

	public static void setLogEnable(boolean enable) {
		logEnable = enable;
	}

	public static void setLogTag(String tag) {
		TAG = tag;
	}

	public static void setSaveLog(boolean write) {
		setSaveLog(write, null);
	}

	/**
	 * A null or empty filename leaves the current file name in place, so setSaveLog(true) keeps
	 * the date-based default.
	 */
	public static void setSaveLog(boolean write, String filename) {
		saveLog = write;
		if (!TextUtils.isEmpty(filename)) {
			logFileName = filename;
		}

	}

	public static void setLogDir(String dir) {
		LOG_DIR = dir;
	}

	public static void log(Object object) {
		log(TAG, object);
	}

	/**
	 * The object must be non-null because its toString result is what gets logged, and every
	 * message goes out at error level regardless of content.
	 */
	public static void log(String tag, Object object) {
		if (!logEnable) {
			return;
		}

		String str = object.toString();
		Log.e(tag, str);

		if (saveLog) {
			saveLog(logFileName, str);
		}

	}

	/**
	 * 写日志文件
	 * 
	 * @param filename
	 * @param log
	 * @return
	 */
	public static boolean saveLog(String filename, String log) {
		// Returns false when logging is disabled, the directory cannot be created, or writing
		// fails; I/O errors are printed rather than thrown.
		if (!logEnable) {
			return false;
		}

		try {
			File file = new File(LOG_DIR);
			if (!file.exists()) {
				// 创建日志路径
				if (!file.mkdirs()) {
					return false;
				}
			}

			// 创建日志文件
			file = new File(file, filename);
			// The file is opened in append mode so each call adds one CRLF-terminated line to it,
			// and the finally block closes the stream even if a write throws.
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				String date = StringUtil.DATE_FORMAT.format(new Date());
				fos.write((date + " | " + log).getBytes());
				fos.write("\r\n".getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 获取调用栈信息
	 * 
	 * @return
	 */
	public static String getCaller() {
		StringBuilder sb = new StringBuilder();
		// The trace of a new Throwable starts with getCaller's own frame, followed by its caller
		// and so on outward.
		StackTraceElement[] array = new Throwable().getStackTrace();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				sb.append(array[i].getClassName() + ".");
				sb.append(array[i].getMethodName() + ":");
				sb.append(array[i].getLineNumber() + "\n");
			}
		}

		return sb.toString();

	}

}
