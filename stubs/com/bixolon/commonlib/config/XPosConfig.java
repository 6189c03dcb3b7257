// Stands in for outside code: the vendor common library's printer configuration command builder.
package com.bixolon.commonlib.config;

import java.io.ByteArrayOutputStream;

public class XPosConfig {
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

	public synchronized void BufferClear() { buf.reset(); }

	/** GS ( E pL=2 pH=0 fn=4 n: transmit memory switch n. */
	public synchronized void AddGSBRE_GetMswInfo(byte n) {
		buf.writeBytes(new byte[] { 29, 40, 69, 2, 0, 4, n });
	}

	/** Takes the buffer and clears it. */
	public synchronized byte[] PopAll() {
		byte[] all = buf.toByteArray();
		buf.reset();
		return all;
	}
}
