/*
 * Reports connectivity as one of the NETWORN_* codes; HttpUtil's request methods compare this code
 * against NETWORN_NONE before sending anything.
 */
package com.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	
	public static final int NETWORN_NONE = 0;	
	public static final int NETWORN_WIFI = 1;	
	public static final int NETWORN_MOBILE  = 2;
	
	/**
	 * Wi-Fi is checked before mobile, so a device with both reports NETWORN_WIFI. A CONNECTING
	 * state counts as connected, and a missing NetworkInfo is treated as UNKNOWN, meaning not
	 * connected.
	 */
	public static int getNetworkState(Context context){
		int mState = NETWORN_NONE;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mWifi = mWifiInfo == null ? NetworkInfo.State.UNKNOWN : mWifiInfo.getState();
		if(mWifi == NetworkInfo.State.CONNECTED || mWifi == NetworkInfo.State.CONNECTING){
			mState = NETWORN_WIFI;
		}else{
			NetworkInfo mMobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mMobile = mMobileInfo == null ? NetworkInfo.State.UNKNOWN : mMobileInfo.getState();
			if(mMobile == NetworkInfo.State.CONNECTED || mMobile == NetworkInfo.State.CONNECTING){
				mState = NETWORN_MOBILE;
			}
		}
		return mState;		
	}
	
	/**
	 * Looks only at the active network and requires it to be fully connected, so unlike
	 * getNetworkState, a network that is still connecting gives false.
	 */
	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	      
	        NetworkInfo networkinfo = conManager.getActiveNetworkInfo();  
	              
	        if (networkinfo == null || !networkinfo.isConnected()) {  
	              
	            return false;  
	              
	        } else {  
	              
	            return true;  
	              
	        }  
	}
	
}
