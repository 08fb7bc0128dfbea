/*
 * Interprets the server's JSON replies, each an object with an int error field and a value field.
 * The error code is recorded in the shared static BaseInfo.error for later readers. A null, empty
 * or HttpJson.errorCode reply counts as failure and sets BaseInfo.error to -1 without parsing.
 */
package com.http.util;

import com.galdador.easily.make.bean.BaseInfo;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonController {
	public static <T> T convertToClassT(Class<T> clazz, String infoResult) {
		T t = null;
		if (infoResult == null || infoResult.equals("")
				|| infoResult.equals(HttpJson.errorCode)) {
			BaseInfo.error = -1;
		}else{
			try {
				JSONObject jsonre = new JSONObject(infoResult);			
				BaseInfo.error = jsonre.getInt("error");
				if (jsonre.getInt("error") == 1) {			
					// value is read as a string, so a nested object or array is passed on to
					// HttpJson as its JSON text.
					String valueStr = jsonre.getString("value");
					t = HttpJson.parseJson(clazz, valueStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				BaseInfo.error = -1;
			}
		}
		return t;
	}
	
	/**
	 * Returns the server's error field itself, or -1 for a missing or unparsable reply.
	 */
	public static int dealError(String infoResult) {
		int error = -1;
		if (infoResult == null || infoResult.equals("")
				|| infoResult.equals(HttpJson.errorCode)) {
			BaseInfo.error = -1;
		}else{
			try {
				JSONObject jsonre = new JSONObject(infoResult);			
				BaseInfo.error = jsonre.getInt("error");
				error = BaseInfo.error;
			} catch (JSONException e) {
				e.printStackTrace();
				BaseInfo.error = -1;
			}
		}
		return error;
	}	
	
	/**
	 * Returns value.message when present; a reply without a value object still records error but
	 * returns -1.
	 */
	public static int getMessage(String infoResult) {
		int message = -1;
		if (infoResult == null || infoResult.equals("")
				|| infoResult.equals(HttpJson.errorCode)) {
			BaseInfo.error = -1;
		}else{
			try {
				JSONObject jsonre = new JSONObject(infoResult);			
				BaseInfo.error = jsonre.getInt("error");
				JSONObject jsonValue = jsonre.getJSONObject("value");
				message = jsonValue.getInt("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return message;
	}
	
	public static <T> T convertToListInfo(String infoResult, Type type) {
		T t = null;
		if (infoResult == null || infoResult.equals("")
				|| infoResult.equals(HttpJson.errorCode)) {
			BaseInfo.error = -1;
		}else{
			try {
				JSONObject jsonre = new JSONObject(infoResult);			
				BaseInfo.error = jsonre.getInt("error");
				if (jsonre.getInt("error") == 1) {			
					String valueStr = jsonre.getString("value");
					t = HttpJson.deserializeByJson(valueStr, type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				BaseInfo.error = -1;
			}
		}
		return t;
	}
	
	/**
	 * Reads a top-level image_url without the empty or sentinel check the other methods apply, and
	 * returns null on a JSON error.
	 */
	public static String convertToGuidePicInfo( String infoResult) {
		String pic = null;
		try {
			JSONObject jsonre = new JSONObject(infoResult);			
			pic = jsonre.getString("image_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pic;
	}
	
}
