package com.fenvilia.util;

import java.util.Arrays;

/** Byte array helpers. */
public final class BXLUtility {
	private BXLUtility() {
	}

	/** The bytes from index from (inclusive) to index to (exclusive), as Arrays.copyOfRange. */
	public static byte[] copyOfRange(byte[] data, int from, int to) {
		return Arrays.copyOfRange(data, from, to);
	}
}
