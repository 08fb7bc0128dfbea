/*
 * Stand-in for ShareSDK's Wechat platform (a social-share service, not rebuilt here): its name and
 * share parameters; sharing itself goes through the Platform stand-in.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
