/*
 * Stand-in for ShareSDK's QZone platform (a social-share service, not rebuilt here): its name and
 * share parameters; sharing itself goes through the Platform stand-in.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
