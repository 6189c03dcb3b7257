package com.fenvilia.printer;

import com.fenvilia.services.posprinter.POSPrinterProperties;

/** Mobile printers: no cutter and no cash drawer; they feed to the next label or black mark. */
public class MobilePrinter extends CardlessPrinter {

	public MobilePrinter(String productName, POSPrinterProperties properties, String codePage, String deviceName) {
		super(productName, properties, codePage, deviceName);
	}

	@Override
	public byte[] getCutPaperData(int percentage) { return null; }

	@Override
	public byte[] getMarkFeedData(int type) { return FEED_TO_MARK; }

	@Override
	public byte[] getOpenDrawerData() { return null; }
}
