/*
 * Stand-in for Umeng's update service, which is not rebuilt here: a check finds no newer version
 * and says so in the log under the tag "UmengUpdateAgent".
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.d(TAG, "update check for " + context.getPackageName() + (updateOnlyWifi ? " (wifi only)" : "")
				+ ": no newer version");
	}
}
