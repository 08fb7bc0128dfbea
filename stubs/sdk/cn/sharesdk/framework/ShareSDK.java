/*
 * Stand-in for the ShareSDK social-share service, which is not rebuilt here: it hands out
 * Platform stand-ins that report each share back to the app's listener.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
