package com.fenvilia.printer;

import com.fenvilia.printer.builder.BarCodeBuilder;
import com.fenvilia.printer.builder.BitmapBuilder;
import com.fenvilia.printer.builder.CharsetBuilder;
import com.fenvilia.printer.builder.EscapeSequenceBuilder;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.util.BXLUtility;

import java.nio.ByteBuffer;

/**
 * Builds printer command bytes for the ThermalCommand operations. The constructor fills the device
 * descriptions and the character set in the shared properties. Page mode state is kept per
 * instance. Cutting, drawer, mark feed and smart card commands are left to subclasses.
 */
public abstract class ThermalPrinter implements ThermalCommand {

	
	protected final String deviceName;
	protected final POSPrinterProperties properties;
	protected final String codePage;
	/**
	 * Set and cleared only by getPageModePrintData. While true, the barcode, bitmap and text
	 * output is prefixed with the page mode position.
	 */
	private boolean isPageMode;

	public boolean isPageMode() { return isPageMode; }

	public String getDeviceName() { return deviceName; }

	public ThermalPrinter(String deviceName, POSPrinterProperties properties, String codePage) {
		this.deviceName = deviceName;
		this.properties = properties;
		this.codePage = codePage;
		
		this.properties.setDeviceControlDescription(String.format("%s UnifiedPOS compatible Control, (C) 2014 BIXOLON", "POSPrinter"));
		this.properties.setDeviceServiceDescription(String.format("%s Printer UnifiedPOS Compatible Service Driver, (c) 2014 BIXOLON", deviceName));
		this.properties.setPhysicalDeviceDescription(String.format("BIXOLON %s Printer, %s Version", deviceName, this.codePage));
		this.properties.setPhysicalDeviceName(String.format("BIXOLON %s Printer, %s", deviceName, this.codePage));
		
		this.properties.setRecLineHeight(24);
		// The code page name is matched by substring, and the first match in this order wins. If
		// no name matches, the character set already in properties is left as it is.
		if (codePage.indexOf("PC437") >= 0) 
			this.properties.setCharacterSet(437);
		else if (codePage.indexOf("PC737") >= 0)
			this.properties.setCharacterSet(737);
		else if (codePage.indexOf("PC775") >= 0)
			this.properties.setCharacterSet(775);
		else if (codePage.indexOf("PC850") >= 0) 
			this.properties.setCharacterSet(850);
		else if (codePage.indexOf("PC852") >= 0)
			this.properties.setCharacterSet(852);
		else if (codePage.indexOf("PC855") >= 0)
			this.properties.setCharacterSet(855);
		else if (codePage.indexOf("PC857") >= 0)
			this.properties.setCharacterSet(857);
		else if (codePage.indexOf("PC858") >= 0)
			this.properties.setCharacterSet(858);
		else if (codePage.indexOf("PC860") >= 0)
			this.properties.setCharacterSet(860);
		else if (codePage.indexOf("PC862") >= 0)
			this.properties.setCharacterSet(862);
		else if (codePage.indexOf("PC863") >= 0) 
			this.properties.setCharacterSet(863);
		else if (codePage.indexOf("PC864") >= 0)
			this.properties.setCharacterSet(864);
		else if (codePage.indexOf("PC865") >= 0)
			this.properties.setCharacterSet(865);
		else if (codePage.indexOf("PC866") >= 0)
			this.properties.setCharacterSet(866);
		else if (codePage.indexOf("PC928") >= 0)
			this.properties.setCharacterSet(928);
		else if (codePage.indexOf("WPC1250") >= 0)
			this.properties.setCharacterSet(1250);
		else if (codePage.indexOf("WPC1251") >= 0)
			this.properties.setCharacterSet(1251);
		else if (codePage.indexOf("WPC1252") >= 0)
			this.properties.setCharacterSet(1252);
		else if (codePage.indexOf("WPC1253") >= 0)
			this.properties.setCharacterSet(1253);
		else if (codePage.indexOf("WPC1254") >= 0)
			this.properties.setCharacterSet(1254);
		else if (codePage.indexOf("WPC1255") >= 0)
			this.properties.setCharacterSet(1255);
		else if (codePage.indexOf("WPC1256") >= 0)
			this.properties.setCharacterSet(1256);
		else if (codePage.indexOf("WPC1257") >= 0)
			this.properties.setCharacterSet(1257);
		else if (codePage.indexOf("WPC1258") >= 0)
			this.properties.setCharacterSet(1258);
		else if (codePage.indexOf("FARSI") >= 0) 
			this.properties.setCharacterSet(7065);
		else if (codePage.indexOf("KATAKANA") >= 0)
			this.properties.setCharacterSet(7565);
		else if (codePage.indexOf("KHMER") >= 0)
			this.properties.setCharacterSet(7572);
		else if (codePage.indexOf("THAI11") >= 0)
			this.properties.setCharacterSet(8411);
		else if (codePage.indexOf("THAI14") >= 0)
			this.properties.setCharacterSet(8414);
		else if (codePage.indexOf("THAI16") >= 0)
			this.properties.setCharacterSet(8416);
		else if (codePage.indexOf("THAI18") >= 0) 
			this.properties.setCharacterSet(8418);
		else if (codePage.indexOf("THAI42") >= 0)
			this.properties.setCharacterSet(8442);
		else if (codePage.indexOf("KS5601") >= 0)
			this.properties.setCharacterSet(5601);
		else if (codePage.indexOf("BIG5") >= 0)
			this.properties.setCharacterSet(6605);
		else if (codePage.indexOf("GB2312") >= 0)
			this.properties.setCharacterSet(2312);
		else if (codePage.indexOf("SHIFT-JIS") >= 0) 
			this.properties.setCharacterSet(8374);
	}

	/**
	 * Returns the alignment data(byte array) for given alignment.
	 *  
	 * @param alignment
	 *            0 for left, 1 for center, 2 for right
	 * @return the alignment data for @param alignment, or null if unknown
	 */
	public byte[] getAlignmentData(int alignment) {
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

	public byte[] getCharacterSetData(int characterSet) {
		// The multibyte sets 5601, 6605, 2312 and 8374 share the null result with unknown values,
		// so no code table command is produced for them.
		switch (characterSet) {
		case 437:
			return SELECT_CHARACTER_CODE_TABLE_USA;
		case 737:
			return SELECT_CHARACTER_CODE_TABLE_737_GREEK;
		case 775:
			return SELECT_CHARACTER_CODE_TABLE_775_BALTIC;
		case 850:
			return SELECT_CHARACTER_CODE_TABLE_850_MULTILINGUAL;
		case 852:
			return SELECT_CHARACTER_CODE_TABLE_852_LATIN2;
		case 855:
			return SELECT_CHARACTER_CODE_TABLE_855_CYRILLIC;
		case 857:
			return SELECT_CHARACTER_CODE_TABLE_857_TURKISH;
		case 858:
			return SELECT_CHARACTER_CODE_TABLE_858_EURO;
		case 860:
			return SELECT_CHARACTER_CODE_TABLE_860_PORTUGUESE;
		case 862:
			return SELECT_CHARACTER_CODE_TABLE_862_HEBREW_DOS_CODE;
		case 863:
			return SELECT_CHARACTER_CODE_TABLE_863_CANADIAN_FRENCH;
		case 864:
			return SELECT_CHARACTER_CODE_TABLE_864_ARABIC;
		case 865:
			return SELECT_CHARACTER_CODE_TABLE_865_NORDIC;
		case 866:
			return SELECT_CHARACTER_CODE_TABLE_866_CYRILLIC2;
		case 928:
			return SELECT_CHARACTER_CODE_TABLE_928_GREEK;
		case 1250:
			return SELECT_CHARACTER_CODE_TABLE_1250_CZECH;
		case 1251:
			return SELECT_CHARACTER_CODE_TABLE_1251_CYRILLIC;
		case 1252:
			return SELECT_CHARACTER_CODE_TABLE_1252_LATIN1;
		case 1253:
			return SELECT_CHARACTER_CODE_TABLE_1253_GREEK;
		case 1254:
			return SELECT_CHARACTER_CODE_TABLE_1254_TURKISH;
		case 1255:
			return SELECT_CHARACTER_CODE_TABLE_1255_HEBREW_NEW_CODE;
		case 1256:
			return SELECT_CHARACTER_CODE_TABLE_1256_ARABIC;
		case 1257:
			return SELECT_CHARACTER_CODE_TABLE_1257_BALTIC;
		case 1258:
			return SELECT_CHARACTER_CODE_TABLE_1258_VIETNAM;
		case 7065:
			return SELECT_CHARACTER_CODE_TABLE_FARSI;
		case 7565:
			return SELECT_CHARACTER_CODE_TABLE_KATAKANA;
		case 7572:
			return SELECT_CHARACTER_CODE_TABLE_KHMER_CAMBODIA;
		case 8411:
			return SELECT_CHARACTER_CODE_TABLE_THAI11;
		case 8414:
			return SELECT_CHARACTER_CODE_TABLE_THAI14;
		case 8416:
			return SELECT_CHARACTER_CODE_TABLE_THAI16;
		case 8418:
			return SELECT_CHARACTER_CODE_TABLE_THAI18;
		case 8442:
			return SELECT_CHARACTER_CODE_TABLE_THAI42;
		case 5601:
		case 6605:
		case 2312:
		case 8374:
		default:
			return null;
		}
	}

	@Override
	public byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition) 
			throws IllegalArgumentException {
		byte[] barCodeData = BarCodeBuilder.getBarCodeData(data, symbology, height, width, alignment, textPosition);
		
		return insertPageModePositionData(barCodeData);
	}
	
	@Override
	public byte[] getBitmapData(String fileName, int width, int alignment) 
			throws IllegalArgumentException {
		// The last argument is false while page mode is active.
		byte[] bitmapData = BitmapBuilder.getBitmapData(fileName, width, alignment, properties.getRecLineWidth(), !isPageMode);
		
		return insertPageModePositionData(bitmapData);
	}
	
	@Override
	public byte[] getNormalData(String data) {
		// The text encoding and the code table command both follow the character set held in
		// properties, so changing it there changes both.
		byte[] normalData = EscapeSequenceBuilder.build(data, 
				CharsetBuilder.getCharset(properties.getCharacterSet()), 
				getCharacterSetData(properties.getCharacterSet()));
		
		return insertPageModePositionData(normalData);
	}
	
	private byte[] insertPageModePositionData(byte[] data) {
		if (isPageMode) {
			// Page mode only: the data is prefixed with absolute horizontal and vertical
			// positions, each written as two bytes, low byte first, so 300 becomes 44, 1.
			// Positions are expected to be 0 to 65535. The 2 + 2 in the capacity is those four
			// bytes.
			int capacity = data.length + 
					PAGE_MODE_SET_ABSOLUTE_PRINT_POSITION.length + 2 +
					PAGE_MODE_SET_ABSOLUTE_VERTICAL_PRINT_POSITION.length + 2;
			ByteBuffer buffer = ByteBuffer.allocate(capacity);
			buffer.put(PAGE_MODE_SET_ABSOLUTE_PRINT_POSITION);
			buffer.put((byte)(properties.getPageModeHorizontalPosition() % 256));
			buffer.put((byte)(properties.getPageModeHorizontalPosition() / 256));
			buffer.put(PAGE_MODE_SET_ABSOLUTE_VERTICAL_PRINT_POSITION);
			buffer.put((byte)(properties.getPageModeVerticalPosition() % 256));
			buffer.put((byte)(properties.getPageModeVerticalPosition() / 256));
			buffer.put(data);
			return buffer.array();
		}
		
		// Outside page mode the same array is returned unchanged, with no copy.
		return data;
	}
	
	@Override
	public byte[] getClearPrintAreaData() {
		return PAGE_MODE_CANCEL_PRINT_DATA;
	}
	
	@Override
	public byte[] getPageModePrintData(int control) {
		switch(control) {
		case 1:
			// The 8 bytes assume exactly four comma-separated values in the print area. A fifth
			// value overflows the buffer with a BufferOverflowException.
			int capacity = SELECT_PAGE_MODE.length
					+ PAGE_MODE_SET_PRINT_AREA.length + 8
					+ PAGE_MODE_SELECT_PRINT_DIRECTION_LEFT_TO_RIGHT.length;
			ByteBuffer buffer = ByteBuffer.allocate(capacity);
			buffer.put(SELECT_PAGE_MODE);
			buffer.put(PAGE_MODE_SET_PRINT_AREA);
			
			String pageModePrintArea = properties.getPageModePrintArea();
			
			// Each comma-separated value is written as a little-endian 16-bit number
			String[] tokens = pageModePrintArea.split(",");
			// For example, "0,0,512,800" writes 0, 0, 0, 0, 0, 2, 32, 3. A token with spaces or
			// non-digits makes Integer.valueOf throw NumberFormatException.
			for (String token : tokens) {
				int value = Integer.valueOf(token);
				buffer.put((byte) (value % 256));
				buffer.put((byte) (value / 256));
			}
			
			// A direction other than 1 to 4 adds no direction command, and the buffer is left
			// short.
			switch (properties.getPageModePrintDirection()) {
			case 1:
				buffer.put(PAGE_MODE_SELECT_PRINT_DIRECTION_LEFT_TO_RIGHT);
				break;
			case 2:
				buffer.put(PAGE_MODE_SELECT_PRINT_DIRECTION_BOTTOM_TO_TOP);
				break;
			case 3:
				buffer.put(PAGE_MODE_SELECT_PRINT_DIRECTION_RIGHT_TO_LEFT);
				break;
			case 4:
				buffer.put(PAGE_MODE_SELECT_PRINT_DIRECTION_TOP_TO_BOTTOM);
				break;
			}

			// The flag is set only once the print area is parsed, so an area that throws leaves
			// the mode as it was.
			isPageMode = true;
			// With fewer than four values, or no direction command, only the bytes actually
			// written are returned.
			if (buffer.position() < capacity) {
				return BXLUtility.copyOfRange(buffer.array(), 0, buffer.position());
			} else
				return buffer.array();
		// Controls 3 and 4 both leave page mode. Any other control returns null and keeps the
		// current mode.
		case 3:
			isPageMode = false;
			return FORM_FEED;
		case 4:
			isPageMode = false;
			return PAGE_MODE_CANCEL_PRINT_DATA;
		}
		
		return null;
	}
	
	@Override
	public abstract byte[] getCutPaperData(int cutType);

	@Override
	public abstract byte[] getMarkFeedData(int feedLength);

	@Override
	public abstract byte[] getOpenDrawerData();
	
	@Override
	public abstract byte[] getPatternData();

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

	@Override
	public abstract byte[] getSCIsoEmvModeData(int dataLength);

}
