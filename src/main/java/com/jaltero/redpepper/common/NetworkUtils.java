package com.jaltero.redpepper.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static final int NONE = 0;// 没有网络状态
	public static final int WIFI = 1;// Wifi状态
	public static final int MOBILE = 2;// 手机网络状态

	/**
	 * Mobile is checked first, so a device with both mobile and Wi-Fi up reports MOBILE.
	 * CONNECTING counts the same as CONNECTED for both types. A device without one of the two
	 * radios has no info for it, which counts as not connected.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			return MOBILE;
		}
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return WIFI;
		}
		return NONE;
	}
}
