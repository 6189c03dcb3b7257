// Stands in for outside code: the vendor common library's Ethernet/Wi-Fi printer connection, a TCP
// client to address:port (TLS when isSecure).
package com.bixolon.commonlib.connectivity;

import android.content.Context;

public class NetworkService extends ConnectivityManager {
	public NetworkService(Context context) {}

	@Override
	public int getConnectionType() { return 2; }
}
