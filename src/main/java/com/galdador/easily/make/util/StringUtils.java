package com.galdador.easily.make.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 验证手机号码: 11 digits starting with 13 to 19.
	 */
	public static boolean isMobileNO(String mobiles) {
		return MOBILE.matcher(mobiles).matches();
	}

	/**
	 * The site part of a url, e.g. "http://host:888/a/b.php?id=1" gives "http://host:888".
	 */
	public static String getAnchorUrl(String url) {
		int hostStart = url.indexOf("://");
		int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
		return pathStart < 0 ? url : url.substring(0, pathStart);
	}

	/**
	 * URL解码, e.g. "%E6%96%B0+a" gives "新 a"; a string that can't be decoded comes back as it is.
	 */
	public static String getDecodeStr(String str) {
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return str;
		}
	}
}
