// Stands in for outside code: the vendor common library's ESC/POS command builder (a singleton buffer).
package com.bixolon.commonlib.emul;

import java.io.ByteArrayOutputStream;

public class EscPosEmul {
	private static final EscPosEmul INSTANCE = new EscPosEmul();
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

	public static EscPosEmul getInstance() { return INSTANCE; }

	public synchronized void BufferClear() { buf.reset(); }

	/** A copy of the buffer, which is left as it is. */
	public synchronized byte[] Buffer() { return buf.toByteArray(); }

	/** Takes the buffer and clears it. */
	public synchronized byte[] PopAll() {
		byte[] all = buf.toByteArray();
		buf.reset();
		return all;
	}

	public synchronized int BufferSize() { return buf.size(); }

	/** GS I n: transmit printer information n. Returns the buffer size. */
	public synchronized int AddGSI_Information(byte n) {
		add(0x1D, 0x49, n);
		return buf.size();
	}

	/** GS a n: auto status back for every status type (0xFF) or off (0). */
	public synchronized void AddGSa_AutoStatusBack(boolean on) { add(0x1D, 0x61, on ? 0xFF : 0); }

	public synchronized void AddDLE() { add(0x10); }

	/** Vendor command, own bytes: GS 5 A U unlocks the printer. */
	public synchronized void AddGSFiveAU_PrinterUnlock() { add(0x1D, '5', 'A', 'U'); }

	/** Vendor command, own bytes: GS 5 A L locks the printer. */
	public synchronized void AddGSFiveAL_PrinterLock() { add(0x1D, '5', 'A', 'L'); }

	/** Vendor command, own bytes: BS I P n asks for PDF information n (1 license key, 3 availability). */
	public synchronized void AddBSI_PDF(byte n) { add(0x08, 'I', 'P', n); }

	private void add(int... bytes) {
		for (int b : bytes) buf.write(b);
	}
}
