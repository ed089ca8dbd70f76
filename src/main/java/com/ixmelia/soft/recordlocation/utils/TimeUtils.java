/*
 * Formats millisecond timestamps as yyyy-MM-dd HH:mm:ss and parses numeric strings with a fallback
 * default. Formatting keeps one SimpleDateFormat per thread, because that class is not
 * thread-safe.
 */
package com.ixmelia.soft.recordlocation.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 所有运动相关的时间都在这里管理
 */
public class TimeUtils {
	private static ThreadLocal<SimpleDateFormat> yyyyMMddHHmmssThreadLocal = new ThreadLocal<SimpleDateFormat>();

	public static String parseLongStamp2TimeStr(long timeLong) {
		// Formats in the device's default time zone.
		return getYyyyMMddHHmmssFormat().format(timeLong);
	}

	private static SimpleDateFormat getYyyyMMddHHmmssFormat() {
		if (yyyyMMddHHmmssThreadLocal == null) {
			yyyyMMddHHmmssThreadLocal = new ThreadLocal<SimpleDateFormat>();
		}
		if (yyyyMMddHHmmssThreadLocal.get() == null) {
			// Created lazily on each thread's first call and reused by that thread afterwards.
			yyyyMMddHHmmssThreadLocal.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
		}

		return yyyyMMddHHmmssThreadLocal.get();
	}

	/**
	 * Null, empty or unparseable text returns def. Text with surrounding spaces also fails to
	 * parse and yields def. The float and double versions below behave the same way.
	 */
	public static long strParse2long(String str, long def) {
		long result = def;
		if (str == null || str.length() == 0) {
			return result;
		} else {
			try {
				result = Long.parseLong(str);
			} catch (Exception e) {
			}
		}

		return result;
	}

	public static float strParse2Float(String str, float def) {
		float result = def;
		if (str == null || str.length() == 0) {
			return result;
		} else {
			try {
				result = Float.parseFloat(str);
			} catch (Exception e) {
			}
		}

		return result;
	}

	public static double strParse2Double(String str, double def) {
		double result = def;
		if (str == null || str.length() == 0) {
			return result;
		} else {
			try {
				result = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}

		return result;
	}
}
