/*
 * Logging helper that writes to the Android log under one tag. Verbose calls are dropped, debug
 * calls write only after setDebug(true), and error calls always write. Varargs messages are
 * flattened into one line by format.
 */
package com.netease.yofun.external;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Lgs {
	private static final String TAG = "YOFUN";
	private static boolean sIsDebug = false;

	// verbose logging is disabled
	public static void v(Object... msg) {
	}

	public static void v(Exception exception) {
	}

	public static void d(Object... msg) {
		// sIsDebug is static and starts false, so debug output stays off until setDebug(true) is
		// called.
		if (sIsDebug) {
			Log.d(TAG, format(msg));
		}
	}

	public static void d(Exception exception) {
		if (sIsDebug) {
			if (exception != null) {
				Log.d(TAG, exception.getMessage(), exception);
			}
		}
	}

	public static void e(Object... msg) {
		Log.e(TAG, format(msg));
	}

	public static void e(Exception exception) {
		if (exception != null) {
			Log.e(TAG, exception.getMessage(), exception);
		}
	}

	/**
	 * Appends each argument followed by " >> ". Maps become key=value pairs joined by &, lists and
	 * sets become items joined by |, and anything else uses its string form. For example, ("pay",
	 * a map iterating a=1 then b=2) gives "pay >> a=1&b=2 >> ".
	 */
	private static String format(Object... msg) {
		StringBuilder sb = new StringBuilder();
		for (Object o : msg) {
			if (o instanceof String) {
				sb.append(o);
			} else if (o instanceof Map) {
				Map map = (Map) o;
				for (Object key : map.keySet()) {
					sb.append(key).append("=").append(map.get(key)).append("&");
				}
				// Deletes only the trailing separator; an empty collection appended nothing, so
				// there is nothing to delete.
				if (!map.isEmpty()) {
					sb.deleteCharAt(sb.length() - 1);
				}
			} else if (o instanceof List) {
				List list = (List) o;
				for (Object item : list) {
					sb.append(item).append("|");
				}
				if (!list.isEmpty()) {
					sb.deleteCharAt(sb.length() - 1);
				}
			} else if (o instanceof Set) {
				Set set = (Set) o;
				for (Object item : set) {
					sb.append(item).append("|");
				}
				if (!set.isEmpty()) {
					sb.deleteCharAt(sb.length() - 1);
				}
			} else {
				// A null argument lands here and is appended as the text null.
				sb.append(o);
			}
			sb.append(" >> ");
		}
		return sb.toString();
	}

	/**
	 * 设置是否打开LOG
	 *
	 * @param debug 是否打开LOG
	 */
	public static void setDebug(boolean debug) {
		sIsDebug = debug;
	}
}
