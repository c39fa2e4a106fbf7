/*
 * Writes debug lines to the Android log under one fixed tag.
 */
package com.netease.ntunisdk.matrixsdk.base;

import android.util.Log;

public class SdkLog {
	private static final String TAG = "MatrixSdk";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
