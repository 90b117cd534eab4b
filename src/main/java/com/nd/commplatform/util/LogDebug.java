/*
 * Mirrors log calls to Logcat and, while writeSdcardFlag is set, appends each message as a
 * timestamped line to a text file, by default sns/log.txt under external storage. The open
 * RandomAccessFile and its File are static state shared by all callers and touched only inside
 * methods synchronized on the class. initLogFile closes any previous handle, creates the parent
 * folders and the file, and opens it. writeLog runs it lazily on the first write or after
 * closeLog, then seeks to the file's end before appending. setLogPath switches the target and
 * reopens it at once.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

/**
 * 向文本中累加log信息
 * 
 */
public class LogDebug {

	private static String LOG_DIR = "sns";
	private static String LOG_FILE = "log.txt";
	/**
	 * Computed once at class load from the external storage directory, so later changes to LOG_DIR
	 * or LOG_FILE would not alter it.
	 */
	private final static String LOG_PATH = Environment
			.getExternalStorageDirectory() + File.separator + LOG_DIR
			+ File.separator;
	private static final String LOG_PATH_FULL = LOG_PATH + LOG_FILE;
	/**
	 * Current target path; initLogFile and writeLog both open whatever it holds.
	 */
	private static String s_log_path = LOG_PATH_FULL;
	/**
	 * Non-null while a file is open. closeLog resets it and saveFile to null together, which is
	 * what makes the next writeLog re-run initLogFile.
	 */
	private static RandomAccessFile oSavedFileInStream = null;
	private static File saveFile = null;
	private static boolean writeSdcardFlag = true;
	private static boolean logFlag = true;

	public static boolean isLogFlag() {
		return logFlag;
	}

	/*
	 * 是否打开 log 开关
	 */
	public static void setLogFlag(boolean _logFlag) {
		logFlag = _logFlag;
	}

	public static boolean isWriteSdcardFlag() {
		return writeSdcardFlag;
	}

	/*
	 * 是否写入 sdcard 的开关
	 */
	public static void setWriteSdcardFlag(boolean _writeSdcardFlag) {
		writeSdcardFlag = _writeSdcardFlag;
	}

	/*
	 * 关闭 log
	 */
	public static synchronized void closeLog() {
		if (oSavedFileInStream != null) {
			try {
				oSavedFileInStream.close();
				oSavedFileInStream = null;
				saveFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized void setLogPath(String log_path) {
		// A null or empty path falls back to the default; for example, setLogPath("") targets
		// sns/log.txt again.
		if (!TextUtils.isEmpty(log_path)) {
			s_log_path = log_path;
		} else {
			s_log_path = LOG_PATH_FULL;
		}
		// The result is ignored. If opening fails, saveFile is still set, so writeLog skips init
		// and tries to open the stream itself.
		initLogFile();
	}

	private static synchronized boolean initLogFile() {
		boolean ret = false;
		closeLog();
		saveFile = new File(s_log_path);
		createParentPath(saveFile);
		boolean bCreateFile = false;
		boolean bNewFile = false;
		// An existing file counts as usable, but bNewFile stays false for it, so the byte order
		// mark is written only into files created here.
		if (!saveFile.exists()) {
			try {
				bCreateFile = bNewFile = saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bCreateFile = true;
		}
		if (bCreateFile) {
			try {
				oSavedFileInStream = new RandomAccessFile(s_log_path, "rw");
				// UTF-8 byte order mark, written at offset 0 of a new file only.
				// writeLog seeks to the end before appending, so log lines always follow it.
				if (bNewFile) {
					oSavedFileInStream.write(0xef);
					oSavedFileInStream.write(0xbb);
					oSavedFileInStream.write(0xbf);
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/*
	 * 创建父路径
	 */
	public static void createParentPath(File file) {
		// Recurses up to the top-most missing ancestor, then runs mkdirs for each level on the way
		// back down.
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			createParentPath(parent);
			parent.mkdirs();
		}
	}

	/*
	 * Debug
	 */
	public static void d(String tag, String msg,
			@SuppressWarnings("unused") Context context) {
		// Logcat gets the message whenever logFlag is set; the file gets it only if
		// writeSdcardFlag is also set. The Context argument is not used.
		if (logFlag) {
			Log.d(tag, msg);
			if (writeSdcardFlag)
				writeLog(tag, msg);
		}
	}

	/*
	 * Warn
	 */
	public static void w(String tag, String msg,
			@SuppressWarnings("unused") Context context) {
		if (logFlag) {
			Log.w(tag, msg);
			if (writeSdcardFlag)
				writeLog(tag, msg);
		}
	}

	/*
	 * Error
	 */
	public static void e(String tag, String msg,
			@SuppressWarnings("unused") Context context) {
		if (logFlag) {
			Log.e(tag, msg);
			if (writeSdcardFlag)
				writeLog(tag, msg);
		}
	}

	/*
	 * Info
	 */
	public static void i(String tag, String msg,
			@SuppressWarnings("unused") Context context) {
		if (logFlag) {
			Log.i(tag, msg);
			if (writeSdcardFlag)
				writeLog(tag, msg);
		}
	}

	/*
	 * Verbose
	 */
	public static void v(String tag, String msg,
			@SuppressWarnings("unused") Context context) {
		if (logFlag) {
			Log.v(tag, msg);
			if (writeSdcardFlag)
				writeLog(tag, msg);
		}
	}

	/*
	 * 写入文本信息
	 */
	@SuppressWarnings("resource")
	private static synchronized void writeLog(String tag, String msg) {
		// saveFile is null before the first write and after closeLog; if init fails, the message
		// is dropped from the file.
		if (saveFile == null) {
			if (!initLogFile()) {
				return;
			}
		}
		// Reached when saveFile exists but the stream does not, for example after initLogFile
		// created the File but failed to open it.
		if (oSavedFileInStream == null) {
			// 第一次 写入log信息
			try {
				oSavedFileInStream = new RandomAccessFile(s_log_path, "rw");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}
		}
		// The offset is the file's current length, so each entry lands at the end of the file. If
		// the seek throws, the write below still proceeds from the stream's current position.
		int iIndex = Integer.parseInt(String.valueOf(saveFile.length()));
		try {
			oSavedFileInStream.seek(iIndex);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// The whole method holds the class lock, so the seek above and this write stay together.
			// Each entry is "time:tag:msg" followed by CRLF, encoded with the platform default
			// charset.
			synchronized (saveFile) {
				// 　累加 信息
				String write_line = getStringTime() + ":" + tag + ":" + msg;
				oSavedFileInStream.write(write_line.getBytes());
				oSavedFileInStream.write("\r\n".getBytes());
			}
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		}

	}

	/*
	 * 获取当前时间
	 */
	public static String getStringTime() {
		// Fields are not zero-padded, and the month is shifted up from Calendar's zero-based
		// value; for example, 9 hours 5 minutes 7 seconds renders as 9:5:7.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		StringBuilder buffer = new StringBuilder(20);
		// 年
		buffer.append(calendar.get(Calendar.YEAR));
		buffer.append("-");
		// 月
		buffer.append(calendar.get(Calendar.MONTH) + 1);
		buffer.append("-");
		// 日
		buffer.append(calendar.get(Calendar.DATE));
		buffer.append(" ");
		// 时
		buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
		buffer.append(":");
		// 分
		buffer.append(calendar.get(Calendar.MINUTE));
		buffer.append(":");
		// 秒
		buffer.append(calendar.get(Calendar.SECOND));
		return buffer.toString();
	}
}
