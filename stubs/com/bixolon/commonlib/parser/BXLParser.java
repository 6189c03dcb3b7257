// Stands in for outside code: the vendor common library's parser that tells auto status back frames
// from replies in the bytes a printer sends.
package com.bixolon.commonlib.parser;

import com.bixolon.commonlib.listener.PortReadEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * With ASB mode on: a frame starting with a byte b where (b & 0x93) == 0x10 is a 4-byte auto status
 * back (type 0); one starting with '_' runs to and including the next 0 (type 1); any other start
 * makes the rest one reply (type 1). Incomplete frames wait for the next call. With ASB off,
 * everything is a reply.
 */
public class BXLParser {
	private boolean asb;
	private byte[] pending = new byte[0];

	public BXLParser(int mode, int index) {}

	public synchronized void SetAsbMode(boolean on, int index) { asb = on; }

	public synchronized void DeleteParser(int index) { pending = new byte[0]; }

	/** Adds received bytes and returns the frames now complete. */
	public synchronized List<PortReadEvent> parse(byte[] received) {
		byte[] p = Arrays.copyOf(pending, pending.length + received.length);
		System.arraycopy(received, 0, p, pending.length, received.length);
		List<PortReadEvent> events = new ArrayList<>();
		int i = 0;
		while (i < p.length) {
			int end = p.length, type = 1;
			if (asb && (p[i] & 0x93) == 0x10) {
				if (p.length - i < 4) break;
				end = i + 4;
				type = 0;
			} else if (asb && p[i] == 0x5F) {
				int zero = i + 1;
				while (zero < p.length && p[zero] != 0) zero++;
				if (zero == p.length) break;
				end = zero + 1;
			}
			events.add(new PortReadEvent(type, Arrays.copyOfRange(p, i, end)));
			i = end;
		}
		pending = Arrays.copyOfRange(p, i, p.length);
		return events;
	}
}
