package com.fenvilia.printer;

/** Memory switch and print head commands of mobile printers (see POSPrinterBaseService.directIO). */
public final class MobileCommand {
	private MobileCommand() {
	}

	/** GS ( E pL pH fn d1 d2: fn 1 enters the user setting mode ("IN"). */
	public static final byte[] MEMORY_SWITCH_START_SETTING = {0x1D, '(', 'E', 3, 0, 1, 'I', 'N'};
	/**
	 * GS ( E pL pH fn: fn 3 changes a memory switch; the switch number and its 8 data bytes
	 * follow, so pL pH is 10 (fn + 1 + 8).
	 */
	public static final byte[] MEMORY_SWITCH_CHANGE = {0x1D, '(', 'E', 10, 0, 3};
	/** GS ( E pL pH fn d1 d2 d3: fn 2 leaves the user setting mode ("OUT") and resets. */
	public static final byte[] MEMORY_SWITCH_TERMINATE_SETTING = {0x1D, '(', 'E', 4, 0, 2, 'O', 'U', 'T'};
	/** Vendor query: GS I 0x74, the printer answers the print head temperature. */
	public static final byte[] TPH_TEMPERATURE = {0x1D, 'I', 0x74};
	/** Vendor query: GS I 0x75, the printer answers the detailed print head temperature. */
	public static final byte[] TPH_TEMPERATURE_DETAIL = {0x1D, 'I', 0x75};
}
