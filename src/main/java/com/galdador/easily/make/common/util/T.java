/*
 * Shows toasts with a short or a given duration, from text or a string resource.
 */
package com.galdador.easily.make.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The int is taken as a string resource id, not a number to print.
	 */
	public static void showShort(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
