// Stands in for outside code: the vendor common library's Bluetooth Low Energy printer connection.
// No radio here: it sends over TCP to the system property "fenvilia.device", ignoring the address.
package com.bixolon.commonlib.connectivity;

import android.content.Context;

public class BluetoothLEService extends ConnectivityManager {
	public BluetoothLEService(Context context) {}

	@Override
	public int connect(String address, int port, int timeout, boolean isSecure) {
		return connectStandIn(timeout);
	}

	@Override
	public int getConnectionType() { return 5; }
}
