/*
 * Maps the active network to a label: "none" with no active network, "ethernet", "wifi",
 * "cellular" for the mobile types, and "unknown" for any other type.
 */
package com.ralsavia.reader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeResolver {
	private final Context context;
	
	public NetworkTypeResolver(Context context) {
		this.context = context;
	}
	
	public String getConnectionType() {
		String connectionType = "unknown";
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reading the active network needs the ACCESS_NETWORK_STATE permission in the manifest.
		NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
		// attempt to get connection type name
		if (activeNetworkInfo != null) {
			switch (activeNetworkInfo.getType()) {
			case ConnectivityManager.TYPE_ETHERNET:
				connectionType = "ethernet";
				break;
			case ConnectivityManager.TYPE_WIFI:
				connectionType = "wifi";
				break;
			case ConnectivityManager.TYPE_MOBILE:
			// The four mobile subtypes fall through to the same "cellular" label as TYPE_MOBILE.
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_MOBILE_MMS:
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				connectionType = "cellular";
				break;
			}
		} else {
			// if activeNetworkInfo is null, we have no connection at all
			connectionType = "none";
		}
		return connectionType;
	}
}
