/*
 * Extends the shared properties with the receipt station's line geometry, character set and
 * mapping, page mode area, direction and position, cover and paper flags, and asynchronous output
 * tracking. The defaults describe a 3-inch 203 dpi line with font A metrics, code page 437 with
 * ASCII encoding, dot map mode, normal rotation and left-to-right page mode on the receipt
 * station. Each setter stores its value without checks. The one setter that touches two fields is
 * setPageModeArea, which also rewrites the print area.
 */
package com.fenvilia.services.posprinter;

import com.fenvilia.BXLConst;
import com.fenvilia.services.CommonProperties;

import jpos.POSPrinterConst;

/**
 * The POSPrinter properties of one service instance, starting as an idle receipt printer with
 * paper and a closed cover. The printer object fills the line and character set values at claim.
 */
public class POSPrinterProperties extends CommonProperties {
	private int recLineWidth = BXLConst.LINE_WIDTH_3INCH_203DPI;
	/**
	 * Derived from the line width by integer division, so dots that do not fill a whole font A
	 * character are dropped; it is not recomputed when setRecLineWidth later changes the width.
	 */
	private int recLineChars = BXLConst.LINE_WIDTH_3INCH_203DPI / BXLConst.FONT_A_WIDTH;
	private int recLineHeight = BXLConst.FONT_A_HEIGHT;
	private int recLineSpacing = BXLConst.DEFAULT_LINE_SPACING;
	/**
	 * Unlike the width and character count, the list has no default and stays empty until it is
	 * set.
	 */
	private String recLineCharsList = "";
	/**
	 * Code page 437 with ASCII encoding; the encoding can be set, but this class has no getter for
	 * it.
	 */
	private int characterSet = BXLConst.CS_437_USA_STANDARD_EUROPE;
	private int characterEncoding = BXLConst.CE_ASCII;
	/**
	 * Starts true, and only setMapCharacterSet changes it.
	 */
	private boolean mapCharacterSet = true;
	private int mapMode = POSPrinterConst.PTR_MM_DOTS;
	private boolean recLetterQuality;
	private boolean flagWhenIdle;
	private int rotateSpecial = POSPrinterConst.PTR_RP_NORMAL;

	/**
	 * Both areas stay empty strings until setPageModeArea fills them together.
	 */
	private String pageModeArea = "";
	private String pageModePrintArea = "";
	private int pageModePrintDirection = POSPrinterConst.PTR_PD_LEFT_TO_RIGHT;
	/**
	 * The horizontal and vertical page mode positions start at 0.
	 */
	private int pageModeHorizontalPosition;
	private int pageModeVerticalPosition;
	private int pageModeStation = POSPrinterConst.PTR_S_RECEIPT;

	private boolean supportUnicode;
	private int printerStatus;
	private boolean presenter;
	private boolean licenseAvailable;
	private String licenseKey = "";

	/**
	 * All three start false: cover closed, paper present and not near its end.
	 */
	private boolean coverOpen;
	private boolean recEmpty;
	private boolean recNearEnd;

	/**
	 * Synchronous by default; outputID starts at 0 and changes only through setOutputID.
	 */
	private boolean asyncMode;
	private int outputID;

	public int getRecLineWidth() { return recLineWidth; }
	public void setRecLineWidth(int recLineWidth) { this.recLineWidth = recLineWidth; }

	public int getRecLineChars() { return recLineChars; }
	public void setRecLineChars(int recLineChars) { this.recLineChars = recLineChars; }

	public int getRecLineHeight() { return recLineHeight; }
	public void setRecLineHeight(int recLineHeight) { this.recLineHeight = recLineHeight; }

	public int getRecLineSpacing() { return recLineSpacing; }
	public void setRecLineSpacing(int recLineSpacing) { this.recLineSpacing = recLineSpacing; }

	public String getRecLineCharsList() { return recLineCharsList; }
	public void setRecLineCharsList(String recLineCharsList) { this.recLineCharsList = recLineCharsList; }

	public int getCharacterSet() { return characterSet; }
	public void setCharacterSet(int characterSet) { this.characterSet = characterSet; }

	public void setCharacterEncoding(int characterEncoding) { this.characterEncoding = characterEncoding; }

	public boolean isMapCharacterSet() { return mapCharacterSet; }
	public void setMapCharacterSet(boolean mapCharacterSet) { this.mapCharacterSet = mapCharacterSet; }

	public int getMapMode() { return mapMode; }
	public void setMapMode(int mapMode) { this.mapMode = mapMode; }

	public boolean isRecLetterQuality() { return recLetterQuality; }
	public void setRecLetterQuality(boolean recLetterQuality) { this.recLetterQuality = recLetterQuality; }

	public boolean isFlagWhenIdle() { return flagWhenIdle; }
	public void setFlagWhenIdle(boolean flagWhenIdle) { this.flagWhenIdle = flagWhenIdle; }

	public int getRotateSpecial() { return rotateSpecial; }
	public void setRotateSpecial(int rotateSpecial) { this.rotateSpecial = rotateSpecial; }

	public String getPageModeArea() { return pageModeArea; }

	/** The print area starts as the whole page mode area, "0,0,width,height". */
	public void setPageModeArea(String pageModeArea) {
		this.pageModeArea = pageModeArea;
		// Each call also overwrites any print area set earlier through setPageModePrintArea. For
		// example, an area of "576,400" gives the print area "0,0,576,400". The text is
		// concatenated as given, with no parsing or range check.
		this.pageModePrintArea = "0,0," + pageModeArea;
	}

	public String getPageModePrintArea() { return pageModePrintArea; }
	/**
	 * Stored as given, with no check that it lies within pageModeArea.
	 */
	public void setPageModePrintArea(String pageModePrintArea) { this.pageModePrintArea = pageModePrintArea; }

	public int getPageModePrintDirection() { return pageModePrintDirection; }
	public void setPageModePrintDirection(int direction) { this.pageModePrintDirection = direction; }

	public int getPageModeHorizontalPosition() { return pageModeHorizontalPosition; }
	public void setPageModeHorizontalPosition(int position) { this.pageModeHorizontalPosition = position; }

	public int getPageModeVerticalPosition() { return pageModeVerticalPosition; }
	public void setPageModeVerticalPosition(int position) { this.pageModeVerticalPosition = position; }

	public int getPageModeStation() { return pageModeStation; }
	public void setPageModeStation(int pageModeStation) { this.pageModeStation = pageModeStation; }

	public boolean isSupportUnicode() { return supportUnicode; }
	public void setSupportUnicode(boolean supportUnicode) { this.supportUnicode = supportUnicode; }

	public void setPrinterStatus(int printerStatus) { this.printerStatus = printerStatus; }

	public void setPresenter(boolean presenter) { this.presenter = presenter; }

	public boolean getLicenseAvailable() { return licenseAvailable; }
	public void setLicenseAvailable(boolean licenseAvailable) { this.licenseAvailable = licenseAvailable; }

	public void setLicenseKey(String licenseKey) { this.licenseKey = licenseKey; }

	public boolean isCoverOpen() { return coverOpen; }
	public void setCoverOpen(boolean coverOpen) { this.coverOpen = coverOpen; }

	public boolean isRecEmpty() { return recEmpty; }
	public void setRecEmpty(boolean recEmpty) { this.recEmpty = recEmpty; }

	public boolean isRecNearEnd() { return recNearEnd; }
	public void setRecNearEnd(boolean recNearEnd) { this.recNearEnd = recNearEnd; }

	public boolean isAsyncMode() { return asyncMode; }
	public void setAsyncMode(boolean asyncMode) { this.asyncMode = asyncMode; }

	public int getOutputID() { return outputID; }
	public void setOutputID(int outputID) { this.outputID = outputID; }
}
