/*
 * Implements a JavaPOS POSPrinter service that has only the receipt station. Output methods first
 * pass checkOutput, then turn their arguments into bytes through getPrinter()'s builders and hand
 * them to inputData. printImmediate is the exception: it writes straight to connectivityManager.
 * Receipt properties are read and written through the POSPrinterProperties behind properties().
 * Journal and slip getters return fixed zero, false or empty values, and their setters, like every
 * method without a printer command, throw a JPOS_E_ILLEGAL refusal.
 */
package com.fenvilia.services.posprinter;

import com.fenvilia.BXLConst;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.POSPrinterService114;

/**
 * The POSPrinter device service (BXLConst.SERVICE_CLASS_POS_PRINTER). Only the receipt station
 * exists. Output goes through getPrinter()'s builders and inputData(); properties live in
 * POSPrinterProperties. What this code has no command for is refused as not supported.
 */
public class POSPrinterService extends POSPrinterBaseService implements POSPrinterService114 {
	/**
	 * setCharacterSet accepts only values from this comma-separated list, and getCharacterSetList
	 * returns the same string, so the two always agree.
	 */
	private static final String CHARACTER_SET_LIST = "437,737,775,850,852,855,857,858,860,862,863,864,865,866,928,"
			+ "1250,1251,1252,1253,1254,1255,1256,1257,1258,7065,7565,7572,8411,8414,8416,8418,8442,5601,6605,2312,8374";

	/**
	 * The cast succeeds only when the object behind getProperties() is a POSPrinterProperties; any
	 * other type throws ClassCastException on the first property access.
	 */
	private POSPrinterProperties properties() {
		return (POSPrinterProperties) getProperties();
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw notSupported()" and
	 * the compiler sees that the method ends there.
	 */
	private static JposException notSupported() {
		return new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_METHOD_NOT_SUPPORTED);
	}

	/** Output needs an enabled device and the receipt station. */
	private void checkOutput(int station) throws JposException {
		// The enabled check runs before the station check, so a disabled device reports not
		// enabled even when the station is also wrong.
		if (!getDeviceEnabled())
			throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_DEVICE_NOT_ENABLED);
		if (station != POSPrinterConst.PTR_S_RECEIPT)
			throw notSupported();
	}

	/**
	 * Turns a builder's IllegalArgumentException into JPOS_E_ILLEGAL and keeps its message, so the
	 * application sees the builder's reason for rejecting the arguments.
	 */
	private static JposException illegal(IllegalArgumentException e) {
		return new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
	}

	// Capabilities: the receipt station alone.
	@Override public int getCapCharacterSet() { return POSPrinterConst.PTR_CCS_ASCII; }
	@Override public boolean getCapConcurrentJrnRec() { return false; }
	@Override public boolean getCapConcurrentJrnSlp() { return false; }
	@Override public boolean getCapConcurrentRecSlp() { return false; }
	@Override public boolean getCapCoverSensor() { return true; }
	@Override public boolean getCapJrn2Color() { return false; }
	@Override public boolean getCapJrnBold() { return false; }
	@Override public boolean getCapJrnDhigh() { return false; }
	@Override public boolean getCapJrnDwide() { return false; }
	@Override public boolean getCapJrnDwideDhigh() { return false; }
	@Override public boolean getCapJrnEmptySensor() { return false; }
	@Override public boolean getCapJrnItalic() { return false; }
	@Override public boolean getCapJrnNearEndSensor() { return false; }
	@Override public boolean getCapJrnPresent() { return false; }
	@Override public boolean getCapJrnUnderline() { return false; }
	@Override public boolean getCapRec2Color() { return false; }
	@Override public boolean getCapRecBarCode() { return true; }
	@Override public boolean getCapRecBitmap() { return true; }
	@Override public boolean getCapRecBold() { return true; }
	@Override public boolean getCapRecDhigh() { return true; }
	@Override public boolean getCapRecDwide() { return true; }
	@Override public boolean getCapRecDwideDhigh() { return true; }
	@Override public boolean getCapRecEmptySensor() { return true; }
	@Override public boolean getCapRecItalic() { return false; }
	@Override public boolean getCapRecLeft90() { return false; }
	@Override public boolean getCapRecNearEndSensor() { return true; }
	/**
	 * Probes the builder with a 100 percent cut: a non-null command means cutting is supported.
	 * Without a printer this returns false and does not throw.
	 */
	@Override public boolean getCapRecPapercut() { return getPrinter() != null && getPrinter().getCutPaperData(100) != null; }
	@Override public boolean getCapRecPresent() { return true; }
	@Override public boolean getCapRecRight90() { return false; }
	@Override public boolean getCapRecRotate180() { return false; }
	@Override public boolean getCapRecStamp() { return false; }
	@Override public boolean getCapRecUnderline() { return true; }
	@Override public boolean getCapSlp2Color() { return false; }
	@Override public boolean getCapSlpBarCode() { return false; }
	@Override public boolean getCapSlpBitmap() { return false; }
	@Override public boolean getCapSlpBold() { return false; }
	@Override public boolean getCapSlpDhigh() { return false; }
	@Override public boolean getCapSlpDwide() { return false; }
	@Override public boolean getCapSlpDwideDhigh() { return false; }
	@Override public boolean getCapSlpEmptySensor() { return false; }
	@Override public boolean getCapSlpFullslip() { return false; }
	@Override public boolean getCapSlpItalic() { return false; }
	@Override public boolean getCapSlpLeft90() { return false; }
	@Override public boolean getCapSlpNearEndSensor() { return false; }
	@Override public boolean getCapSlpPresent() { return false; }
	@Override public boolean getCapSlpRight90() { return false; }
	@Override public boolean getCapSlpRotate180() { return false; }
	@Override public boolean getCapSlpUnderline() { return false; }
	@Override public boolean getCapTransaction() { return true; }
	@Override public int getCapPowerReporting() { return JposConst.JPOS_PR_STANDARD; }
	@Override public int getCapJrnCartridgeSensor() { return 0; }
	@Override public int getCapJrnColor() { return 0; }
	@Override public int getCapRecCartridgeSensor() { return 0; }
	@Override public int getCapRecColor() { return POSPrinterConst.PTR_COLOR_PRIMARY; }
	@Override public int getCapRecMarkFeed() {
		// Reports PTR_MF_TO_NEXT_TOF only if the builder yields a command for that type; otherwise
		// it reports 0, meaning no mark feed.
		return getPrinter() != null && getPrinter().getMarkFeedData(POSPrinterConst.PTR_MF_TO_NEXT_TOF) != null ? POSPrinterConst.PTR_MF_TO_NEXT_TOF : 0;
	}
	@Override public boolean getCapSlpBothSidesPrint() { return false; }
	@Override public int getCapSlpCartridgeSensor() { return 0; }
	@Override public int getCapSlpColor() { return 0; }
	@Override public boolean getCapMapCharacterSet() { return true; }
	@Override public boolean getCapStatisticsReporting() { return false; }
	@Override public boolean getCapUpdateStatistics() { return false; }
	@Override public boolean getCapCompareFirmwareVersion() { return false; }
	@Override public boolean getCapConcurrentPageMode() { return false; }
	@Override public boolean getCapRecPageMode() { return true; }
	@Override public boolean getCapSlpPageMode() { return false; }
	@Override public boolean getCapUpdateFirmware() { return false; }
	@Override public int getCapRecRuledLine() { return 0; }
	@Override public int getCapSlpRuledLine() { return 0; }

	// Properties
	@Override public boolean getAsyncMode() { return properties().isAsyncMode(); }
	@Override public void setAsyncMode(boolean asyncMode) { properties().setAsyncMode(asyncMode); }
	@Override public int getCharacterSet() { return properties().getCharacterSet(); }
	@Override public void setCharacterSet(int characterSet) throws JposException {
		// Commas around both sides force a whole-entry match. For example, 850 becomes ",850,",
		// which is found, but 85 becomes ",85,", which matches nothing even though "850" contains
		// "85".
		if (!("," + CHARACTER_SET_LIST + ",").contains("," + characterSet + ","))
			throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_INVALID_PARAMETER);
		properties().setCharacterSet(characterSet);
	}
	@Override public String getCharacterSetList() { return CHARACTER_SET_LIST; }
	@Override public boolean getCoverOpen() { return properties().isCoverOpen(); }
	/**
	 * The error properties are fixed, so ErrorLevel always reads as no error whatever ErrorEvents
	 * are raised.
	 */
	@Override public int getErrorLevel() { return POSPrinterConst.PTR_EL_NONE; }
	@Override public int getErrorStation() { return 0; }
	@Override public String getErrorString() { return ""; }
	@Override public boolean getFlagWhenIdle() { return properties().isFlagWhenIdle(); }
	@Override public void setFlagWhenIdle(boolean flagWhenIdle) { properties().setFlagWhenIdle(flagWhenIdle); }
	@Override public String getFontTypefaceList() { return ""; }
	@Override public boolean getJrnEmpty() { return false; }
	@Override public boolean getJrnLetterQuality() { return false; }
	/**
	 * Journal setters refuse every value while the matching getters return 0, false or empty, as
	 * getCapJrnPresent's false implies.
	 */
	@Override public void setJrnLetterQuality(boolean quality) throws JposException { throw notSupported(); }
	@Override public int getJrnLineChars() { return 0; }
	@Override public void setJrnLineChars(int chars) throws JposException { throw notSupported(); }
	@Override public String getJrnLineCharsList() { return ""; }
	@Override public int getJrnLineHeight() { return 0; }
	@Override public void setJrnLineHeight(int height) throws JposException { throw notSupported(); }
	@Override public int getJrnLineSpacing() { return 0; }
	@Override public void setJrnLineSpacing(int spacing) throws JposException { throw notSupported(); }
	@Override public int getJrnLineWidth() { return 0; }
	@Override public boolean getJrnNearEnd() { return false; }
	@Override public int getMapMode() { return properties().getMapMode(); }
	@Override public void setMapMode(int mapMode) { properties().setMapMode(mapMode); }
	@Override public int getOutputID() { return properties().getOutputID(); }
	@Override public String getRecBarCodeRotationList() { return "0"; }
	@Override public boolean getRecEmpty() { return properties().isRecEmpty(); }
	@Override public boolean getRecLetterQuality() { return properties().isRecLetterQuality(); }
	@Override public void setRecLetterQuality(boolean quality) { properties().setRecLetterQuality(quality); }
	@Override public int getRecLineChars() { return properties().getRecLineChars(); }
	@Override public void setRecLineChars(int chars) { properties().setRecLineChars(chars); }
	@Override public String getRecLineCharsList() { return properties().getRecLineCharsList(); }
	@Override public int getRecLineHeight() { return properties().getRecLineHeight(); }
	@Override public void setRecLineHeight(int height) { properties().setRecLineHeight(height); }
	@Override public int getRecLineSpacing() { return properties().getRecLineSpacing(); }
	@Override public void setRecLineSpacing(int spacing) { properties().setRecLineSpacing(spacing); }
	@Override public int getRecLinesToPaperCut() { return 0; }
	@Override public int getRecLineWidth() { return properties().getRecLineWidth(); }
	@Override public boolean getRecNearEnd() { return properties().isRecNearEnd(); }
	@Override public int getRecSidewaysMaxChars() { return 0; }
	@Override public int getRecSidewaysMaxLines() { return 0; }
	@Override public int getRotateSpecial() { return properties().getRotateSpecial(); }
	@Override public void setRotateSpecial(int rotateSpecial) { properties().setRotateSpecial(rotateSpecial); }
	@Override public String getSlpBarCodeRotationList() { return ""; }
	@Override public boolean getSlpEmpty() { return false; }
	@Override public boolean getSlpLetterQuality() { return false; }
	@Override public void setSlpLetterQuality(boolean quality) throws JposException { throw notSupported(); }
	@Override public int getSlpLineChars() { return 0; }
	@Override public void setSlpLineChars(int chars) throws JposException { throw notSupported(); }
	@Override public String getSlpLineCharsList() { return ""; }
	@Override public int getSlpLineHeight() { return 0; }
	@Override public void setSlpLineHeight(int height) throws JposException { throw notSupported(); }
	@Override public int getSlpLinesNearEndToEnd() { return 0; }
	@Override public int getSlpLineSpacing() { return 0; }
	@Override public void setSlpLineSpacing(int spacing) throws JposException { throw notSupported(); }
	@Override public int getSlpLineWidth() { return 0; }
	@Override public int getSlpMaxLines() { return 0; }
	@Override public boolean getSlpNearEnd() { return false; }
	@Override public int getSlpSidewaysMaxChars() { return 0; }
	@Override public int getSlpSidewaysMaxLines() { return 0; }
	/**
	 * Power properties go through getProperties() without the cast, so they work on the base
	 * properties type.
	 */
	@Override public int getPowerNotify() { return getProperties().getPowerNotify(); }
	@Override public void setPowerNotify(int powerNotify) { getProperties().setPowerNotify(powerNotify); }
	@Override public int getPowerState() { return getProperties().getPowerState(); }
	@Override public int getCartridgeNotify() { return 0; }
	@Override public void setCartridgeNotify(int notify) throws JposException { throw notSupported(); }
	@Override public int getJrnCartridgeState() { return 0; }
	@Override public int getJrnCurrentCartridge() { return 0; }
	@Override public void setJrnCurrentCartridge(int cartridge) throws JposException { throw notSupported(); }
	/**
	 * No cartridge sensor is reported, so the receipt cartridge state stays unknown and the
	 * current cartridge stays primary.
	 */
	@Override public int getRecCartridgeState() { return POSPrinterConst.PTR_CART_UNKNOWN; }
	@Override public int getRecCurrentCartridge() { return POSPrinterConst.PTR_COLOR_PRIMARY; }
	@Override public void setRecCurrentCartridge(int cartridge) throws JposException { throw notSupported(); }
	@Override public int getSlpCartridgeState() { return 0; }
	@Override public int getSlpCurrentCartridge() { return 0; }
	@Override public void setSlpCurrentCartridge(int cartridge) throws JposException { throw notSupported(); }
	@Override public int getSlpPrintSide() { return 0; }
	@Override public boolean getMapCharacterSet() { return properties().isMapCharacterSet(); }
	@Override public void setMapCharacterSet(boolean map) { properties().setMapCharacterSet(map); }
	@Override public String getRecBitmapRotationList() { return "0"; }
	@Override public String getSlpBitmapRotationList() { return ""; }
	@Override public String getPageModeArea() { return properties().getPageModeArea(); }
	/**
	 * Page mode can draw bitmaps and bar codes; the two flags are ORed into one descriptor.
	 */
	@Override public int getPageModeDescriptor() { return POSPrinterConst.PTR_PM_BITMAP | POSPrinterConst.PTR_PM_BARCODE; }
	@Override public int getPageModeHorizontalPosition() { return properties().getPageModeHorizontalPosition(); }
	@Override public void setPageModeHorizontalPosition(int position) { properties().setPageModeHorizontalPosition(position); }
	@Override public String getPageModePrintArea() { return properties().getPageModePrintArea(); }
	@Override public void setPageModePrintArea(String area) { properties().setPageModePrintArea(area); }
	@Override public int getPageModePrintDirection() { return properties().getPageModePrintDirection(); }
	@Override public void setPageModePrintDirection(int direction) { properties().setPageModePrintDirection(direction); }
	@Override public int getPageModeStation() { return properties().getPageModeStation(); }
	@Override public void setPageModeStation(int station) throws JposException {
		// Only the receipt station can be stored. Any other station is refused and the previous
		// value stays, so pageModePrint and clearPrintArea keep passing checkOutput's station
		// test.
		if (station != POSPrinterConst.PTR_S_RECEIPT)
			throw notSupported();
		properties().setPageModeStation(station);
	}
	@Override public int getPageModeVerticalPosition() { return properties().getPageModeVerticalPosition(); }
	@Override public void setPageModeVerticalPosition(int position) { properties().setPageModeVerticalPosition(position); }

	// Methods
	@Override
	public void printNormal(int station, String data) throws JposException {
		// Validation comes before building, so an illegal call queues nothing. Empty or null text
		// is refused here, before getNormalData sees it.
		checkOutput(station);
		if (data == null || data.length() == 0)
			throw new JposException(JposConst.JPOS_E_ILLEGAL, BXLConst.ERROR_TEXT_NULL_OR_LENGTH_ZERO);
		inputData(getPrinter().getNormalData(data));
	}

	@Override
	public void printImmediate(int station, String data) throws JposException {
		checkOutput(station);
		// Bypasses inputQueue and printQueue, so these bytes can reach the printer ahead of jobs
		// still queued. Unlike printNormal, it does not check data for null or empty.
		connectivityManager.write(getPrinter().getNormalData(data));
	}

	@Override
	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
		checkOutput(station);
		byte[] barCode;
		try {
			// The builder validates the symbology and layout arguments and signals rejection with
			// IllegalArgumentException, which illegal() turns into JPOS_E_ILLEGAL.
			barCode = getPrinter().getBarCodeData(data, symbology, height, width, alignment, textPosition);
		} catch (IllegalArgumentException e) {
			throw illegal(e);
		}
		inputData(barCode);
	}

	@Override
	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
		checkOutput(station);
		byte[] bitmap;
		try {
			bitmap = getPrinter().getBitmapData(fileName, width, alignment);
		} catch (IllegalArgumentException e) {
			throw illegal(e);
		}
		inputData(bitmap);
	}

	@Override
	public void cutPaper(int percentage) throws JposException {
		// cutPaper has no station parameter, so passing the receipt station makes the enabled
		// check the only test that can fail.
		checkOutput(POSPrinterConst.PTR_S_RECEIPT);
		inputData(getPrinter().getCutPaperData(percentage));
	}

	@Override
	public void markFeed(int type) throws JposException {
		checkOutput(POSPrinterConst.PTR_S_RECEIPT);
		// markFeed builds whatever command getMarkFeedData returns for this type and hands it to
		// inputData.
		inputData(getPrinter().getMarkFeedData(type));
	}

	@Override
	public void transactionPrint(int station, int control) throws JposException {
		checkOutput(station);
		// Only checks output and passes control on; the transaction itself is handled by
		// setTransactionControl.
		setTransactionControl(control);
	}

	@Override
	public void pageModePrint(int control) throws JposException {
		// Checks the stored page mode station. Because setPageModeStation rejects any other
		// station, this fails mainly when the device is not enabled.
		checkOutput(properties().getPageModeStation());
		inputData(getPrinter().getPageModePrintData(control));
	}

	@Override
	public void clearPrintArea() throws JposException {
		checkOutput(properties().getPageModeStation());
		// Same check as pageModePrint, followed by the builder's clear-area command.
		inputData(getPrinter().getClearPrintAreaData());
	}

	/** Drops the output that is queued and not yet sent. */
	@Override
	public void clearOutput() throws JposException {
		// Clearing inputQueue before printQueue means a job moved across between the two calls is
		// still removed. A job the print thread has already taken is still written, and neither
		// queue is tied to an enabled device.
		inputQueue.clear();
		printQueue.clear();
	}

	/**
	 * Every method from here to the end throws the same refusal, because none of them has a
	 * command.
	 */
	@Override public void beginInsertion(int timeout) throws JposException { throw notSupported(); }
	@Override public void beginRemoval(int timeout) throws JposException { throw notSupported(); }
	@Override public void endInsertion() throws JposException { throw notSupported(); }
	@Override public void endRemoval() throws JposException { throw notSupported(); }
	@Override public void printTwoNormal(int stations, String data1, String data2) throws JposException { throw notSupported(); }
	@Override public void rotatePrint(int station, int rotation) throws JposException { throw notSupported(); }
	@Override public void setBitmap(int number, int station, String fileName, int width, int alignment) throws JposException { throw notSupported(); }
	@Override public void setLogo(int location, String data) throws JposException { throw notSupported(); }
	@Override public void validateData(int station, String data) throws JposException { throw notSupported(); }
	@Override public void changePrintSide(int side) throws JposException { throw notSupported(); }
	@Override public void resetStatistics(String statistics) throws JposException { throw notSupported(); }
	@Override public void retrieveStatistics(String[] statistics) throws JposException { throw notSupported(); }
	@Override public void updateStatistics(String statistics) throws JposException { throw notSupported(); }
	@Override public void compareFirmwareVersion(String fileName, int[] result) throws JposException { throw notSupported(); }
	@Override public void updateFirmware(String fileName) throws JposException { throw notSupported(); }
	@Override public void printMemoryBitmap(int station, byte[] data, int type, int width, int alignment) throws JposException { throw notSupported(); }
	@Override public void drawRuledLine(int station, String position, int direction, int width, int style, int color) throws JposException { throw notSupported(); }
}
