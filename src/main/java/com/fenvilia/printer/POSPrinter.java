package com.fenvilia.printer;

import com.fenvilia.services.posprinter.POSPrinterProperties;

/** Receipt and label printers: cutter and cash drawer; label models (SLP...) feed to the mark. */
public class POSPrinter extends CardlessPrinter {

	public POSPrinter(String productName, POSPrinterProperties properties, String codePage, String deviceName) {
		super(productName, properties, codePage, deviceName);
	}

	@Override
	public byte[] getCutPaperData(int percentage) { return ThermalCommand.cutData(percentage); }

	@Override
	public byte[] getMarkFeedData(int type) { return productName.startsWith("SLP") ? FEED_TO_MARK : null; }

	@Override
	public byte[] getOpenDrawerData() { return OPEN_DRAWER; }
}
