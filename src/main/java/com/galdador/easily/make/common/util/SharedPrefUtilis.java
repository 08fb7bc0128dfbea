/*
 * Wraps the app's default SharedPreferences for a few JSON and phone strings. All writes go
 * through one static Editor created when the class loads, so App.getInstance() must already be
 * usable by then. Reads fetch the preferences again and return an empty string for a missing key.
 * Every save commits synchronously.
 */
package com.galdador.easily.make.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdador.easily.make.application.App;

/**
 * Shared_Preference工具类
 */

public class SharedPrefUtilis {
	private static SharedPreferences.Editor edit = getPreferences().edit();

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
	}

	/**
	 * 清理sp
	 * 
	 */
	public static void deleteSharedPre() {
		if (edit != null) {
			// Clears every key in the default preferences file, including entries written outside
			// this class.
			edit.clear();
			edit.commit();
		}
	}

	/**
	 * 保存分享模型
	 *
	 */
	public static void saveShareModel(String jsonShareModelStr) {
		// Each save reuses the shared Editor, so any uncommitted edits queued by other callers are
		// committed along with it.
		edit.putString("shareModel", jsonShareModelStr);
		edit.commit();
	}

	/**
	 * 获取分享模型
	 *
	 */
	public static String getShareModel() {
		return getPreferences().getString("shareModel", "");
	}

	/**
	 * 保存登录手机号
	 *
	 */
	public static void saveLoginPhone(String phoneStr) {
		edit.putString("phoneStr", phoneStr);
		edit.commit();
	}

	/**
	 * 获取登录手机号
	 *
	 */
	public static String getLoginPhone() {
		return getPreferences().getString("phoneStr", "");
	}

	/**
	 * 保存登录信息
	 *
	 */
	public static void saveLoginMes(String jsonLoginMesStr) {
		edit.putString("loginMessage", jsonLoginMesStr);
		edit.commit();
	}

	/**
	 * 获取登录信息
	 *
	 */
	public static String getLoginMes() {
		return getPreferences().getString("loginMessage", "");
	}

	/**
	 * 保存个人信息
	 *
	 */
	public static void saveGetPersonMes(String jsonGetPersonMesStr) {
		edit.putString("personMessage", jsonGetPersonMesStr);
		edit.commit();
	}

	/**
	 * 获取个人信息
	 *
	 */
	public static String getGetPersonMes() {
		return getPreferences().getString("personMessage", "");
	}

	/**
	 * 清除登录信息
	 *
	 */
	public static void clearLoginMes() {
		// Blanks the two entries instead of removing them, so their getters return an empty string
		// either way; shareModel and phoneStr are kept.
		edit.putString("personMessage", "");
		edit.putString("loginMessage", "");
		edit.commit();
	}
}
