/*
 * Stand-in for ShareSDK's SinaWeibo platform (a social-share service, not rebuilt here): its name and
 * share parameters; sharing itself goes through the Platform stand-in.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
