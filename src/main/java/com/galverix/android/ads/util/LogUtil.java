/*
 * Collects log lines in a shared static StringBuffer and mirrors them to Android Log. This happens
 * only while AdManager.getLogMode() returns true. A registered listener is told after every append
 * and every clear, so a log display can refresh.
 */
package com.galverix.android.ads.util;

import android.util.Log;

import com.galverix.android.ads.AdManager;
import com.galverix.android.ads.listener.LogUtilChangeListener;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class LogUtil {

	public static final String tag = "AdChina";
	public static final String tagError = "AdChinaError";

	public static final String tag_test = "通知";

	/**
	 * Public and replaceable through setSb. Each appended entry ends with a newline, and clearLog
	 * empties it in place.
	 */
	public static StringBuffer sb = new StringBuffer();

	/**
	 * 当log信息有修改时的处理器
	 */
	public static LogUtilChangeListener listener;

	public static void testLog(String sb) {
		Log.v(tag_test, sb);
	}

	public static void addErrorLog(String sb) {
		if (AdManager.getLogMode()) {
			// The line is stored before it is written to Log, so the listener sees it already in
			// the buffer.
			LogUtil.sb.append(sb + "\n");

			Log.e(tagError, sb);

			if (listener != null) {
				listener.onChanged();
			}
		}
	}

	public static void addLog(String sb) {
		if (AdManager.getLogMode()) {
			LogUtil.sb.append(sb + "\n");

			Log.v(tag, sb);

			if (listener != null) {
				listener.onChanged();
			}
		}
	}

	public static void clearLog() {
		// Runs whatever the log mode is, and still notifies the listener when the buffer was
		// already empty.
		sb.setLength(0);

		if (listener != null) {
			listener.onChanged();
		}
	}

	public static LogUtilChangeListener getListener() {
		return listener;
	}

	/**
	 * Formats the current time as date then 24-hour time, and returns an empty string if
	 * formatting throws.
	 */
	public static String getNowTime() {
		String time = "";

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());

			time = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 获取已记录的log
	 * 
	 * @return 已记录的log
	 */
	public static StringBuffer getSb() {
		return sb;
	}

	public static void setListener(LogUtilChangeListener listener) {
		LogUtil.listener = listener;
	}

	public static void setSb(StringBuffer sb) {
		LogUtil.sb = sb;
	}

}
