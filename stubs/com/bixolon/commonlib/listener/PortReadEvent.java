// Stands in for outside code: the vendor common library's event for bytes read from the port.
package com.bixolon.commonlib.listener;

/** Data type 0: a 4-byte auto status back frame; 1: a reply. getObject() gives the bytes (byte[]). */
public class PortReadEvent {
	private final int dataType;
	private final byte[] data;

	public PortReadEvent(int dataType, byte[] data) {
		this.dataType = dataType;
		this.data = data;
	}

	public int getDataType() { return dataType; }

	public Object getObject() { return data; }
}
