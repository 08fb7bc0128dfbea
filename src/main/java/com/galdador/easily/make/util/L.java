/*
 * Writes debug logs under one tag only when BuildConfig.DEBUG is true, so release builds log
 * nothing through it.
 */
package com.galdador.easily.make.util;

import android.util.Log;

import com.galdador.easily.make.BuildConfig;

/**
 * 日志工具类, silent in release builds.
 */
public class L {
	private static final String TAG = "EasilyMake";

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
