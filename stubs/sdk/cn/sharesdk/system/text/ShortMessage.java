/*
 * Stand-in for ShareSDK's ShortMessage platform (a social-share service, not rebuilt here): its name and
 * share parameters; sharing itself goes through the Platform stand-in.
 */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage {
	public static final String NAME = "ShortMessage";

	public static class ShareParams extends Platform.ShareParams {
	}
}
