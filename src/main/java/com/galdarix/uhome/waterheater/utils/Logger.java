/*
 * Logging helpers: logcat output gated by a debug flag, append-only text files on external storage
 * for app traces and HTTP logs, and a copy of the ANR traces file. initalize sets the shared
 * static state the other methods read: the debug flag, whether external storage may be used, and
 * the full file paths. Before it runs, logcat calls are silent and every file method does nothing.
 */
package com.galdarix.uhome.waterheater.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	private Logger() {
	}

	private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private static boolean DEBUG = false;
	private static boolean EXTERNAL_STORAGE_ENABLE = false;

	private static String LOG_BASE_PATH = "";
	private static String APP_LOG_FILE_NAME = "haierwaterheater.log";
	private static String HTTP_LOG_FILE_NAME = "haierwaterheater_http.log";
	public static boolean IS_DEBUG = true;/* debug模式,开启日志 */

	/**
	 * 请在应用程序启动时调用该方法
	 * 
	 * */
	public static void initalize(boolean debugFlag) {
		// The base path stays empty when storage is not mounted, which leaves file logging off and
		// the file names bare. Call this once: each call with storage mounted prepends the base
		// path to the already-prefixed names again.
		String logBasePath = "";
		boolean sdCardAvaiable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardAvaiable) {
			logBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		if (!TextUtils.isEmpty(logBasePath)) {
			EXTERNAL_STORAGE_ENABLE = true;
			LOG_BASE_PATH = logBasePath;
			APP_LOG_FILE_NAME = logBasePath + File.separator + APP_LOG_FILE_NAME;
			HTTP_LOG_FILE_NAME = logBasePath + File.separator + HTTP_LOG_FILE_NAME;
		}
		DEBUG = debugFlag;
		IS_DEBUG = debugFlag;
	}

	public static void i(String tag, String msg) {
		// Off until initalize(true); the other level methods use the same gate.
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void writeHttpLog(String text) {
		if (EXTERNAL_STORAGE_ENABLE) {
			try {
				// Opens in append mode and closes after each line, so every call reaches the file
				// at once. Write errors are dropped. Each line holds a timestamp, a colon, then
				// the text.
				PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(HTTP_LOG_FILE_NAME, true)));
				printWriter.println(sDateFormat.format(new Date()) + ": " + text);
				printWriter.close();
			} catch (IOException e) {
			}
		}
	}

	public static void copyANRLogFile() {
		try {
			if (EXTERNAL_STORAGE_ENABLE) {
				FileInputStream fis = new FileInputStream(new File("/data/anr/traces.txt"));
				String outFileName = LOG_BASE_PATH + File.separator + "anr_traces.txt";

				OutputStream output = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1 KB chunks until read returns -1. Any failure, such as a missing
				// traces file, is swallowed.
				while ((length = fis.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
				output.close();
				fis.close();
			}
		} catch (Exception e) {
		}
	}

	public static void logTrace(String text) {
		if (EXTERNAL_STORAGE_ENABLE) {
			try {
				PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(APP_LOG_FILE_NAME, true)));
				// Each line holds the timestamp, then process id and thread id joined by a colon,
				// then the text, so lines from different threads can be told apart.
				printWriter.println(sDateFormat.format(new Date()) + " " + android.os.Process.myPid() + ":"
						+ Thread.currentThread().getId() + " " + text);
				printWriter.close();
			} catch (IOException e) {
			}
		}
	}

}
