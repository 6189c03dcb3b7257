// Stands in for outside code: the vendor common library's listener for bytes read from the port.
package com.bixolon.commonlib.listener;

public interface PortReadListener {
	void portReadOccurred(PortReadEvent event);
}
