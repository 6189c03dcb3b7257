// Stands in for outside code: the vendor common library's Bluetooth printer connection.
// No radio here: it sends over TCP to the system property "fenvilia.device", ignoring the address.
package com.bixolon.commonlib.connectivity;

import android.content.Context;

public class BluetoothService extends ConnectivityManager {
	public BluetoothService(Context context) {}

	@Override
	public int connect(String address, int port, int timeout, boolean isSecure) {
		return connectStandIn(timeout);
	}

	@Override
	public int getConnectionType() { return 1; }
}
