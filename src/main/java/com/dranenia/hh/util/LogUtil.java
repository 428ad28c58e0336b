/*
 * Logging helpers. i, d and e forward to logcat with a tagged prefix when DEBUG is on. o also
 * appends the message to a dated text file in the log directory when external storage is mounted.
 * CatchCrash installs a default uncaught-exception handler that records the stack trace through o
 * and then kills the process. deleteLogFiles removes every log file not named for the current day.
 */
package com.dranenia.hh.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	public static final boolean DEBUG = true;
	public static final boolean DEBUG_CRASH = true;
	public static final boolean DEBUG_O = true;
	/**
	 * 单个日志文件的大小上限2M
	 */
	private static final long MAX_FILE_SIZE = 1024 * 1024 * 2;
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat mFormatDate = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat mFormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void i(String TAG, String msg){
		if (DEBUG){
			Log.i(TAG, "****** " + TAG + " " + msg);
		}
	}

	public static void d(String TAG, String msg){
		if (DEBUG){
			Log.d(TAG, "****** " + TAG + " " + msg);
		}
	}

	public static void e(String TAG, String msg){
		if (DEBUG){
			Log.e(TAG, "****** " + TAG + " " + msg);
		}
	}

	public static void e(String TAG, Throwable tr){
		if (DEBUG){
			Log.e(TAG, "ERROR", tr);
		}
	}

	public static class CatchCrash {
		Context mContext;
		public CatchCrash(Context context) {
			mContext = context;
		}
		public void startWatch() {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// The trace goes to the log file first, so it is written before the process is
					// killed.
					LogUtil.o("crash", getLog(ex));
					ex.printStackTrace();
					// The exit runs on a new thread that prepares its own Looper before calling
					// exit.
					new Thread(){
						@Override
						public void run() {
							Looper.prepare();
							if (mContext != null) {
								CatchCrash.exit();
							} else {
								CatchCrash.exit();
							}
							Looper.loop();
						}
					}.start();
				}
			});
		}

		/**
		 * Kills this process by its pid, then exits the VM with status 1; any exception is only
		 * printed.
		 */
		static void exit() {
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Echoes the message to logcat at error level, then appends it to the file; a failed file
	 * write is printed, not rethrown.
	 */
	public static void o(String tag, String msg){
		if (DEBUG_O){
			e(tag, msg);
			try {
				write(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns the throwable and its causes into text with getLog and logs that text like any
	 * message.
	 */
	public static void o(String tag, Throwable ex){
		if (DEBUG_O){
			o(tag, getLog(ex));
		}
	}
	
	public static File getLogDir(){
		File dir = new File(Constants.LOG_FILE);
		return dir;
	}

	private static void write(String tag, String msg) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			long time = System.currentTimeMillis();
			File logFile = new File(getLogDir(), mFormatDate.format(new Date(time)) + ".txt");
			if (!logFile.getParentFile().exists()) {
				logFile.getParentFile().mkdirs();
			}
			// Uses the day's file, or, once it exceeds MAX_FILE_SIZE (2,097,152 bytes), the first
			// numbered file that is missing or still under the limit. For example, if the day's
			// file and its "(1)" file are both over 2 MB, the entry goes to "(2)".
			int i = 1;
			while (logFile.exists()) {
				if (logFile.length() > MAX_FILE_SIZE) {
					logFile = new File(getLogDir(), mFormatDate.format(new Date(time)) + "(" + i + ").txt");
					i++;
				} else {
					break;
				}
			}
			StringBuffer sbf = new StringBuffer();
			// Each entry starts on a new line with a timestamp and the tag, and the file is opened
			// in append mode.
			sbf.append("\r\n");
			sbf.append(mFormatDateTime.format(new Date(time)) + " " + tag + ":");
			sbf.append(msg);
			OutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(logFile, true));
				os.write(sbf.toString().getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Prints the throwable's stack trace, then each cause's trace in turn, into one string.
	 */
	static String getLog(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		Throwable cause = throwable.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		String result = sw.toString();
		pw.close();
		return result;
	}


	public static void deleteLogFiles() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dir = getLogDir();
			final String todayLog = mFormatDate.format(new Date(System.currentTimeMillis()));
			File[] files = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					// Keeps any file whose name begins with today's date, including the numbered
					// overflow files, and deletes the rest.
					return !pathname.getName().startsWith(todayLog);
				}
			});
			// 日志目录不存在时没有文件可删
			if (files == null) {
				return;
			}
			for (File file : files) {
				file.delete();
			}
		}
	}
}
