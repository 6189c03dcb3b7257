// Stands in for outside code: the vendor common library's USB printer connection.
// No USB here: it sends over TCP to the system property "fenvilia.device", ignoring the address.
package com.bixolon.commonlib.connectivity;

import android.content.Context;

public class USBService extends ConnectivityManager {
	public USBService(Context context) {}

	@Override
	public int connect(String address, int port, int timeout, boolean isSecure) {
		return connectStandIn(timeout);
	}

	@Override
	public int getConnectionType() { return 3; }
}
