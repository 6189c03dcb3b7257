/*
 * Gives an impact dot printer's command bytes: the shared cut and drawer pulse, and null for mark
 * feed.
 */
package com.fenvilia.printer;

import com.fenvilia.services.posprinter.POSPrinterProperties;

/** Impact dot (kitchen) printers: cutter and cash drawer, no mark sensor. */
public class ImpactDotPrinter extends CardlessPrinter {

	public ImpactDotPrinter(String productName, POSPrinterProperties properties, String codePage, String deviceName) {
		super(productName, properties, codePage, deviceName);
	}

	/**
	 * A percentage of 100 or above gives a full cut; anything lower, zero included, gives a
	 * partial cut.
	 */
	@Override
	public byte[] getCutPaperData(int percentage) { return ThermalCommand.cutData(percentage); }

	@Override
	public byte[] getMarkFeedData(int type) { return null; }

	@Override
	public byte[] getOpenDrawerData() { return OPEN_DRAWER; }
}
