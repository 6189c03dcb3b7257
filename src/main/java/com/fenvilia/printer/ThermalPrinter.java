/*
 * Turns POS printer requests into raw printer command byte arrays, with subclasses supplying the
 * device-specific commands. The constructor fills the descriptive properties and picks a character
 * set from the code page name. Text, barcode and bitmap output come from builder classes and pass
 * through insertPageModePositionData. That method reads the page-mode flag, which only
 * getPageModePrintData changes, so positioned output needs page mode entered first.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.builder.BarCodeBuilder;
import com.fenvilia.printer.builder.BitmapBuilder;
import com.fenvilia.printer.builder.CharsetBuilder;
import com.fenvilia.printer.builder.EscapeSequenceBuilder;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.util.BXLUtility;

import java.nio.ByteBuffer;

import jpos.POSPrinterConst;

/**
 * Shared behaviour lives here, and the abstract overrides at the end leave cutting, mark feed, the
 * drawer, the pattern and smart-card commands to each concrete printer.
 */
public abstract class ThermalPrinter implements ThermalCommand {

	
	protected final String deviceName;
	protected final POSPrinterProperties properties;
	protected final String codePage;
	/**
	 * This flag is shared state between getPageModePrintData, which sets and clears it, and the
	 * output methods that read it to decide on positioning.
	 */
	private boolean isPageMode;

	public boolean isPageMode() { return isPageMode; }

	public String getDeviceName() { return deviceName; }

	/**
	 * The constructor writes into the given properties object, so its settings persist there after
	 * construction; codePage must not be null, because indexOf is called on it.
	 */
	public ThermalPrinter(String deviceName, POSPrinterProperties properties, String codePage) {
		this.deviceName = deviceName;
		this.properties = properties;
		this.codePage = codePage;
		
		// Each description is a format template filled with the device name, and the physical ones
		// also get the code page.
		this.properties.setDeviceControlDescription(String.format(BXLConst.DEVICE_CONTROL_DESCRYPTION, BXLConst.POS_PRINTER));
		this.properties.setDeviceServiceDescription(String.format(BXLConst.DEVICE_SERVICE_DESCRIPTION, deviceName));
		this.properties.setPhysicalDeviceDescription(String.format(BXLConst.PHYSICAL_DEVICE_DESCRYPTION, deviceName, this.codePage));
		this.properties.setPhysicalDeviceName(String.format(BXLConst.PHYSICAL_DEVICE_NAME, deviceName, this.codePage));
		
		// The receipt line height always starts at the font A height, whatever the code page.
		this.properties.setRecLineHeight(BXLConst.FONT_A_HEIGHT);
		// The first constant found as a substring of codePage wins, so the order of this chain
		// decides the result when a name contains more than one. If none matches, the character
		// set keeps whatever value properties already held.
		if (codePage.indexOf(BXLConst.CODE_PAGE_437_USA_STANDARD_EUROPE) >= 0) 
			this.properties.setCharacterSet(BXLConst.CS_437_USA_STANDARD_EUROPE);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_737_GREEK) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_737_GREEK);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_775_BALTIC) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_775_BALTIC);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_850_MULTILINGUAL) >= 0) 
			this.properties.setCharacterSet(BXLConst.CS_850_MULTILINGUAL);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_852_LATIN2) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_852_LATIN2);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_855_CYRILLIC) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_855_CYRILLIC);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_857_TURKISH) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_857_TURKISH);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_858_EURO) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_858_EURO);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_860_PORTUGUESE) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_860_PORTUGUESE);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_862_HEBREW_DOS_CODE) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_862_HEBREW_DOS_CODE);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_863_CANADIAN_FRENCH) >= 0) 
			this.properties.setCharacterSet(BXLConst.CS_863_CANADIAN_FRENCH);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_864_ARABIC) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_864_ARABIC);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_865_NORDIC) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_865_NORDIC);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_866_CYRILLIC2) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_866_CYRILLIC2);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_928_GREEK) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_928_GREEK);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1250_CZECH) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1250_CZECH);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1251_CYRILLIC) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1251_CYRILLIC);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1252_LATIN1) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1252_LATIN1);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1253_GREEK) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1253_GREEK);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1254_TURKISH) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1254_TURKISH);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1255_HEBREW_NEW_CODE) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1255_HEBREW_NEW_CODE);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1256_ARABIC) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1256_ARABIC);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1257_BALTIC) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1257_BALTIC);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_1258_VIETNAM) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_1258_VIETNAM);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_FARSI) >= 0) 
			this.properties.setCharacterSet(BXLConst.CS_FARSI);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_KATAKANA) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_KATAKANA);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_KHMER_CAMBODIA) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_KHMER_CAMBODIA);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_THAI11) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_THAI11);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_THAI14) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_THAI14);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_THAI16) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_THAI16);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_THAI18) >= 0) 
			this.properties.setCharacterSet(BXLConst.CS_THAI18);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_THAI42) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_THAI42);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_KS5601) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_KS5601);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_BIG5) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_BIG5);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_GB2312) >= 0)
			this.properties.setCharacterSet(BXLConst.CS_GB2312);
		else if (codePage.indexOf(BXLConst.CODE_PAGE_SHIFT_JIS) >= 0) 
			this.properties.setCharacterSet(BXLConst.CS_SHIFT_JIS);
	}

	/**
	 * Returns the alignment data(byte array) for given alignment.
	 *  
	 * @param alignment
	 *            0 for left, 1 for center, 2 for right
	 * @return the alignment data for @param alignment, or null if unknown
	 */
	public byte[] getAlignmentData(int alignment) {
		// Unknown alignments yield null rather than an exception, so callers must check before
		// writing the result.
		switch (alignment) {
		case 0:
			return LEFT_ALIGNMENT;
		case 1:
			return CENTER_ALIGNMENT;
		case 2:
			return RIGHT_ALIGNMENT;
		default:
			return null;
		}
	}

	/**
	 * Returns the self test data(byte array).
	 *  
	 * @return the self test data
	 */
	public byte[] getSelfTestData() {
		// Returns the shared constant array itself, not a copy, so callers must not modify it.
		return EXECUTE_TEST_PRINT_PRINTER_STATUS_PRINTING;
	}

	/**
	 * Returns the line feed data(byte array)
	 * 
	 * @return the line feed data
	 */
	public byte[] getLineFeedData() {
		return PRINT_LINE_FEED;
	}

	/**
	 * Maps the character set chosen in the constructor back to its code-table select command. The
	 * four multibyte sets fall through to the default and yield null, so no table-select command
	 * is produced for them.
	 */
	public byte[] getCharacterSetData(int characterSet) {
		switch (characterSet) {
		case BXLConst.CS_437_USA_STANDARD_EUROPE:
			return SELECT_CHARACTER_CODE_TABLE_USA;
		case BXLConst.CS_737_GREEK:
			return SELECT_CHARACTER_CODE_TABLE_737_GREEK;
		case BXLConst.CS_775_BALTIC:
			return SELECT_CHARACTER_CODE_TABLE_775_BALTIC;
		case BXLConst.CS_850_MULTILINGUAL:
			return SELECT_CHARACTER_CODE_TABLE_850_MULTILINGUAL;
		case BXLConst.CS_852_LATIN2:
			return SELECT_CHARACTER_CODE_TABLE_852_LATIN2;
		case BXLConst.CS_855_CYRILLIC:
			return SELECT_CHARACTER_CODE_TABLE_855_CYRILLIC;
		case BXLConst.CS_857_TURKISH:
			return SELECT_CHARACTER_CODE_TABLE_857_TURKISH;
		case BXLConst.CS_858_EURO:
			return SELECT_CHARACTER_CODE_TABLE_858_EURO;
		case BXLConst.CS_860_PORTUGUESE:
			return SELECT_CHARACTER_CODE_TABLE_860_PORTUGUESE;
		case BXLConst.CS_862_HEBREW_DOS_CODE:
			return SELECT_CHARACTER_CODE_TABLE_862_HEBREW_DOS_CODE;
		case BXLConst.CS_863_CANADIAN_FRENCH:
			return SELECT_CHARACTER_CODE_TABLE_863_CANADIAN_FRENCH;
		case BXLConst.CS_864_ARABIC:
			return SELECT_CHARACTER_CODE_TABLE_864_ARABIC;
		case BXLConst.CS_865_NORDIC:
			return SELECT_CHARACTER_CODE_TABLE_865_NORDIC;
		case BXLConst.CS_866_CYRILLIC2:
			return SELECT_CHARACTER_CODE_TABLE_866_CYRILLIC2;
		case BXLConst.CS_928_GREEK:
			return SELECT_CHARACTER_CODE_TABLE_928_GREEK;
		case BXLConst.CS_1250_CZECH:
			return SELECT_CHARACTER_CODE_TABLE_1250_CZECH;
		case BXLConst.CS_1251_CYRILLIC:
			return SELECT_CHARACTER_CODE_TABLE_1251_CYRILLIC;
		case BXLConst.CS_1252_LATIN1:
			return SELECT_CHARACTER_CODE_TABLE_1252_LATIN1;
		case BXLConst.CS_1253_GREEK:
			return SELECT_CHARACTER_CODE_TABLE_1253_GREEK;
		case BXLConst.CS_1254_TURKISH:
			return SELECT_CHARACTER_CODE_TABLE_1254_TURKISH;
		case BXLConst.CS_1255_HEBREW_NEW_CODE:
			return SELECT_CHARACTER_CODE_TABLE_1255_HEBREW_NEW_CODE;
		case BXLConst.CS_1256_ARABIC:
			return SELECT_CHARACTER_CODE_TABLE_1256_ARABIC;
		case BXLConst.CS_1257_BALTIC:
			return SELECT_CHARACTER_CODE_TABLE_1257_BALTIC;
		case BXLConst.CS_1258_VIETNAM:
			return SELECT_CHARACTER_CODE_TABLE_1258_VIETNAM;
		case BXLConst.CS_FARSI:
			return SELECT_CHARACTER_CODE_TABLE_FARSI;
		case BXLConst.CS_KATAKANA:
			return SELECT_CHARACTER_CODE_TABLE_KATAKANA;
		case BXLConst.CS_KHMER_CAMBODIA:
			return SELECT_CHARACTER_CODE_TABLE_KHMER_CAMBODIA;
		case BXLConst.CS_THAI11:
			return SELECT_CHARACTER_CODE_TABLE_THAI11;
		case BXLConst.CS_THAI14:
			return SELECT_CHARACTER_CODE_TABLE_THAI14;
		case BXLConst.CS_THAI16:
			return SELECT_CHARACTER_CODE_TABLE_THAI16;
		case BXLConst.CS_THAI18:
			return SELECT_CHARACTER_CODE_TABLE_THAI18;
		case BXLConst.CS_THAI42:
			return SELECT_CHARACTER_CODE_TABLE_THAI42;
		case BXLConst.CS_KS5601:
		case BXLConst.CS_BIG5:
		case BXLConst.CS_GB2312:
		case BXLConst.CS_SHIFT_JIS:
		default:
			return null;
		}
	}

	@Override
	public byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition) 
			throws IllegalArgumentException {
		// Any IllegalArgumentException from the builder propagates unchanged; only a successful
		// result is then given a page-mode position prefix.
		byte[] barCodeData = BarCodeBuilder.getBarCodeData(data, symbology, height, width, alignment, textPosition);
		
		return insertPageModePositionData(barCodeData);
	}
	
	@Override
	public byte[] getBitmapData(String fileName, int width, int alignment) 
			throws IllegalArgumentException {
		// The builder gets the receipt line width and whether the printer is currently outside
		// page mode, so the same file can produce different bytes in each mode.
		byte[] bitmapData = BitmapBuilder.getBitmapData(fileName, width, alignment, properties.getRecLineWidth(), !isPageMode);
		
		return insertPageModePositionData(bitmapData);
	}
	
	@Override
	public byte[] getNormalData(String data) {
		// Text is encoded with the charset for the current character set, together with the
		// matching table-select command, which may be null.
		byte[] normalData = EscapeSequenceBuilder.build(data, 
				CharsetBuilder.getCharset(properties.getCharacterSet()), 
				getCharacterSetData(properties.getCharacterSet()));
		
		return insertPageModePositionData(normalData);
	}
	
	/**
	 * Prefixes data with absolute horizontal and vertical position commands when in page mode. The
	 * capacity is exact: both command lengths, four parameter bytes and the data.
	 */
	private byte[] insertPageModePositionData(byte[] data) {
		if (isPageMode) {
			int capacity = data.length + 
					PAGE_MODE_SET_ABSOLUTE_PRINT_POSITION.length + 2 +
					PAGE_MODE_SET_ABSOLUTE_VERTICAL_PRINT_POSITION.length + 2;
			ByteBuffer buffer = ByteBuffer.allocate(capacity);
			buffer.put(PAGE_MODE_SET_ABSOLUTE_PRINT_POSITION);
			// Each position is written low byte first. For example, 300 gives 300 % 256 = 44 and
			// 300 / 256 = 1, so the bytes are 44, 1.
			buffer.put((byte)(properties.getPageModeHorizontalPosition() % 256));
			buffer.put((byte)(properties.getPageModeHorizontalPosition() / 256));
			buffer.put(PAGE_MODE_SET_ABSOLUTE_VERTICAL_PRINT_POSITION);
			buffer.put((byte)(properties.getPageModeVerticalPosition() % 256));
			buffer.put((byte)(properties.getPageModeVerticalPosition() / 256));
			buffer.put(data);
			return buffer.array();
		}
		
		// In standard mode the builder's array is returned as is, with no positioning added.
		return data;
	}
	
	@Override
	public byte[] getClearPrintAreaData() {
		// Returns the same cancel command that the PTR_PM_CANCEL case of getPageModePrintData
		// sends, but leaves the page-mode flag untouched.
		return PAGE_MODE_CANCEL_PRINT_DATA;
	}
	
	@Override
	public byte[] getPageModePrintData(int control) {
		switch(control) {
		case POSPrinterConst.PTR_PM_PAGE_MODE:
			// Room is reserved for four 2-byte print-area values, and the direction command is
			// sized as the left-to-right one.
			int capacity = SELECT_PAGE_MODE.length
					+ PAGE_MODE_SET_PRINT_AREA.length + 8
					+ PAGE_MODE_SELECT_PRINT_DIRECTION_LEFT_TO_RIGHT.length;
			ByteBuffer buffer = ByteBuffer.allocate(capacity);
			buffer.put(SELECT_PAGE_MODE);
			buffer.put(PAGE_MODE_SET_PRINT_AREA);
			
			// The area must be comma-separated integers with no spaces. "0,0,512,800" writes 0,0,
			// 0,0, 0,2, 32,3, while a token such as " 0" makes Integer.valueOf throw
			// NumberFormatException.
			String pageModePrintArea = properties.getPageModePrintArea();
			
			// Each comma-separated value is written as a little-endian 16-bit number
			String[] tokens = pageModePrintArea.split(",");
			for (String token : tokens) {
				int value = Integer.valueOf(token);
				buffer.put((byte) (value % 256));
				buffer.put((byte) (value / 256));
			}
			
			// A direction that matches none of these cases writes no direction command, leaving
			// the buffer short.
			switch (properties.getPageModePrintDirection()) {
			case POSPrinterConst.PTR_PD_LEFT_TO_RIGHT:
				buffer.put(PAGE_MODE_SELECT_PRINT_DIRECTION_LEFT_TO_RIGHT);
				break;
			case POSPrinterConst.PTR_PD_BOTTOM_TO_TOP:
				buffer.put(PAGE_MODE_SELECT_PRINT_DIRECTION_BOTTOM_TO_TOP);
				break;
			case POSPrinterConst.PTR_PD_RIGHT_TO_LEFT:
				buffer.put(PAGE_MODE_SELECT_PRINT_DIRECTION_RIGHT_TO_LEFT);
				break;
			case POSPrinterConst.PTR_PD_TOP_TO_BOTTOM:
				buffer.put(PAGE_MODE_SELECT_PRINT_DIRECTION_TOP_TO_BOTTOM);
				break;
			}

			// The flag is set only once the print area is parsed, so an area that throws leaves
			// the mode as it was.
			isPageMode = true;
			// When fewer bytes were written than reserved, for example with no direction or fewer
			// area values, only the filled prefix is returned, so no zero padding reaches the
			// printer.
			if (buffer.position() < capacity) {
				return BXLUtility.copyOfRange(buffer.array(), 0, buffer.position());
			} else
				return buffer.array();
		// Leaving page mode clears the flag first, so later output is no longer prefixed with
		// position commands.
		case POSPrinterConst.PTR_PM_NORMAL:
			isPageMode = false;
			return FORM_FEED;
		// Cancelling also clears the flag, but returns the cancel command instead of a form feed.
		case POSPrinterConst.PTR_PM_CANCEL:
			isPageMode = false;
			return PAGE_MODE_CANCEL_PRINT_DATA;
		}
		
		// An unrecognised control returns null and leaves the page-mode flag as it was.
		return null;
	}
	
	/**
	 * Each subclass must supply the cut command for cutType, and nothing in this class constrains
	 * its values.
	 */
	@Override
	public abstract byte[] getCutPaperData(int cutType);

	/**
	 * The feed-length meaning and its encoding are left entirely to the subclass.
	 */
	@Override
	public abstract byte[] getMarkFeedData(int feedLength);

	@Override
	public abstract byte[] getOpenDrawerData();
	
	@Override
	public abstract byte[] getPatternData();

	/**
	 * The smart-card commands from here down are all device-specific, and this class neither
	 * builds nor positions them.
	 */
	@Override
	public abstract byte[] getSCReadData(byte[] data);

	@Override
	public abstract byte[] getSCSlotsData(int slotNumber);

	@Override
	public abstract byte[] getSCPowerUpData();

	@Override
	public abstract byte[] getSCPowerDownData();

	@Override
	public abstract byte[] getSCStatusData();

	/**
	 * The subclass builds this from the data length alone; page-mode positioning is never applied
	 * to it.
	 */
	@Override
	public abstract byte[] getSCIsoEmvModeData(int dataLength);

}
