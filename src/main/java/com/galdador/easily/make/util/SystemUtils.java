/*
 * Reads the screen size in pixels and converts dp using the context's display metrics.
 */
package com.galdador.easily.make.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class SystemUtils {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp转px, e.g. 40 dp at density 1.5 gives 60 px.
	 */
	public static int dpTurnPx(Context context, int dp) {
		// Adding 0.5 before the cast rounds to nearest, e.g. 41 dp at density 1.5 gives 61.5 +
		// 0.5, so 62.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
