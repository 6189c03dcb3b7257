package com.fenvilia.printer;

/**
 * What the device services ask of the printer object made by CommonService.createPrinter. Every
 * method returns the command bytes to send, or null when the printer has no such command.
 */
public interface Printer {
	/** The vendor command that identifies the product to the printer, sent right after claim. */
	byte[] getSecurityCode(String productName);

	String getDeviceName();

	/** True between getPageModePrintData(PTR_PM_PAGE_MODE) and PTR_PM_NORMAL or PTR_PM_CANCEL. */
	boolean isPageMode();

	byte[] getSelfTestData();

	/** Text with UnifiedPOS escape sequences, encoded in the printer's character set. */
	byte[] getNormalData(String data);

	/** @throws IllegalArgumentException with the BXLConst message of the bad argument */
	byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition);

	/** @throws IllegalArgumentException with the BXLConst message of the bad argument */
	byte[] getBitmapData(String fileName, int width, int alignment);

	/** @param control a POSPrinterConst.PTR_PM_* value */
	byte[] getPageModePrintData(int control);

	byte[] getClearPrintAreaData();

	byte[] getCutPaperData(int percentage);

	byte[] getMarkFeedData(int type);
}
