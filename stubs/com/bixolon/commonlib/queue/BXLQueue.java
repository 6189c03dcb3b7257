// Stands in for outside code: the vendor common library's growing byte queue.
package com.bixolon.commonlib.queue;

import java.util.Arrays;

/** A growing byte queue. getAt out of range gives 0, so callers may peek before bytes arrive. */
public class BXLQueue {
	private byte[] buf = new byte[64];
	private int size;

	public synchronized void pushBack(byte[] data) {
		if (data == null) return;
		grow(data.length);
		System.arraycopy(data, 0, buf, size, data.length);
		size += data.length;
	}

	public synchronized void pushBack(byte b) {
		grow(1);
		buf[size++] = b;
	}

	public synchronized int size() { return size; }

	public synchronized byte getAt(int i) { return i >= 0 && i < size ? buf[i] : 0; }

	/** A copy of exactly size() bytes. */
	public synchronized byte[] getBuffer() { return Arrays.copyOf(buf, size); }

	/** Takes every byte and clears the queue. */
	public synchronized byte[] popAll() {
		byte[] all = getBuffer();
		size = 0;
		return all;
	}

	public synchronized void clearQueue() { size = 0; }

	private void grow(int more) {
		if (size + more > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, size + more));
	}
}
