// Stands in for outside code: the vendor common library's listener for power state changes.
package com.bixolon.commonlib.listener;

public interface PowerStateListener {
	void powerStateOccurred(PowerStateEvent event);
}
