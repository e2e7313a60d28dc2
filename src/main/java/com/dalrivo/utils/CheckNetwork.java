/*
 * Both checks read the active network from ConnectivityManager and return false when there is no
 * manager or no active network. isNetworkConnected requires an established connection, while
 * isOpenNetwork only requires that the network is available.
 */
package com.dalrivo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查.
 */
public class CheckNetwork {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isOpenNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager is treated the same as no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
