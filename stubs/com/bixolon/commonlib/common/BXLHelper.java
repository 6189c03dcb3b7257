// Stands in for outside code: the vendor common library's number and byte-array helpers.
package com.bixolon.commonlib.common;

import java.util.Arrays;

public final class BXLHelper {
	private BXLHelper() {}

	/** Parses a decimal number; throws NumberFormatException on bad text. */
	public static int ToInt(String text) { return Integer.parseInt(text.trim()); }

	/** The first len bytes of src. */
	public static byte[] Copy(byte[] src, int len) { return Arrays.copyOf(src, len); }

	/** len bytes of src (of size bytes) from offset: Copy("_ABC\0", 5, 1, 3) gives "ABC". */
	public static byte[] Copy(byte[] src, int size, int offset, int len) {
		return Arrays.copyOfRange(src, offset, Math.min(offset + len, size));
	}
}
