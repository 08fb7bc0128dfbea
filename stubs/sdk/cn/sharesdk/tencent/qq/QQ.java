/*
 * Stand-in for ShareSDK's QQ platform (a social-share service, not rebuilt here): its name and
 * share parameters; sharing itself goes through the Platform stand-in.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
