package com.fenvilia.printer;

/**
 * ESC/POS command bytes read by ThermalPrinter, and the commands a printer kind supplies on top of
 * Printer. Code table numbers are those of ESC t n in the public ESC/POS command set.
 */
public interface ThermalCommand extends Printer {
	byte LF = 0x0A, FF = 0x0C, CAN = 0x18, ESC = 0x1B, GS = 0x1D;

	byte[] LEFT_ALIGNMENT = {ESC, 'a', 0};
	byte[] CENTER_ALIGNMENT = {ESC, 'a', 1};
	byte[] RIGHT_ALIGNMENT = {ESC, 'a', 2};

	/** GS ( A pL pH n m: n 0 (basic sheet), m 2 (printer status printing). */
	byte[] EXECUTE_TEST_PRINT_PRINTER_STATUS_PRINTING = {GS, '(', 'A', 2, 0, 0, 2};
	/** GS ( A pL pH n m: m 3, rolling pattern printing. */
	byte[] EXECUTE_TEST_PRINT_ROLLING_PATTERN = {GS, '(', 'A', 2, 0, 0, 3};
	byte[] PRINT_LINE_FEED = {LF};

	// ESC t n
	byte[] SELECT_CHARACTER_CODE_TABLE_USA = {ESC, 't', 0};
	byte[] SELECT_CHARACTER_CODE_TABLE_KATAKANA = {ESC, 't', 1};
	byte[] SELECT_CHARACTER_CODE_TABLE_850_MULTILINGUAL = {ESC, 't', 2};
	byte[] SELECT_CHARACTER_CODE_TABLE_860_PORTUGUESE = {ESC, 't', 3};
	byte[] SELECT_CHARACTER_CODE_TABLE_863_CANADIAN_FRENCH = {ESC, 't', 4};
	byte[] SELECT_CHARACTER_CODE_TABLE_865_NORDIC = {ESC, 't', 5};
	byte[] SELECT_CHARACTER_CODE_TABLE_857_TURKISH = {ESC, 't', 13};
	byte[] SELECT_CHARACTER_CODE_TABLE_737_GREEK = {ESC, 't', 14};
	/** Page 15 is ISO 8859-7 Greek, the set that ELOT 928 (PC928) defines. */
	byte[] SELECT_CHARACTER_CODE_TABLE_928_GREEK = {ESC, 't', 15};
	byte[] SELECT_CHARACTER_CODE_TABLE_1252_LATIN1 = {ESC, 't', 16};
	byte[] SELECT_CHARACTER_CODE_TABLE_866_CYRILLIC2 = {ESC, 't', 17};
	byte[] SELECT_CHARACTER_CODE_TABLE_852_LATIN2 = {ESC, 't', 18};
	byte[] SELECT_CHARACTER_CODE_TABLE_858_EURO = {ESC, 't', 19};
	byte[] SELECT_CHARACTER_CODE_TABLE_THAI42 = {ESC, 't', 20};
	byte[] SELECT_CHARACTER_CODE_TABLE_THAI11 = {ESC, 't', 21};
	byte[] SELECT_CHARACTER_CODE_TABLE_THAI14 = {ESC, 't', 23};
	byte[] SELECT_CHARACTER_CODE_TABLE_THAI16 = {ESC, 't', 24};
	byte[] SELECT_CHARACTER_CODE_TABLE_THAI18 = {ESC, 't', 26};
	byte[] SELECT_CHARACTER_CODE_TABLE_775_BALTIC = {ESC, 't', 33};
	byte[] SELECT_CHARACTER_CODE_TABLE_855_CYRILLIC = {ESC, 't', 34};
	byte[] SELECT_CHARACTER_CODE_TABLE_862_HEBREW_DOS_CODE = {ESC, 't', 36};
	byte[] SELECT_CHARACTER_CODE_TABLE_864_ARABIC = {ESC, 't', 37};
	/** Page 41 is PC1098 Farsi. */
	byte[] SELECT_CHARACTER_CODE_TABLE_FARSI = {ESC, 't', 41};
	byte[] SELECT_CHARACTER_CODE_TABLE_1250_CZECH = {ESC, 't', 45};
	byte[] SELECT_CHARACTER_CODE_TABLE_1251_CYRILLIC = {ESC, 't', 46};
	byte[] SELECT_CHARACTER_CODE_TABLE_1253_GREEK = {ESC, 't', 47};
	byte[] SELECT_CHARACTER_CODE_TABLE_1254_TURKISH = {ESC, 't', 48};
	byte[] SELECT_CHARACTER_CODE_TABLE_1255_HEBREW_NEW_CODE = {ESC, 't', 49};
	byte[] SELECT_CHARACTER_CODE_TABLE_1256_ARABIC = {ESC, 't', 50};
	byte[] SELECT_CHARACTER_CODE_TABLE_1257_BALTIC = {ESC, 't', 51};
	byte[] SELECT_CHARACTER_CODE_TABLE_1258_VIETNAM = {ESC, 't', 52};
	/** Khmer has no page in the public command set: 90 is a distinct value of this service. */
	byte[] SELECT_CHARACTER_CODE_TABLE_KHMER_CAMBODIA = {ESC, 't', 90};

	byte[] SELECT_PAGE_MODE = {ESC, 'L'};
	/** Followed by xL xH yL yH dxL dxH dyL dyH. */
	byte[] PAGE_MODE_SET_PRINT_AREA = {ESC, 'W'};
	byte[] PAGE_MODE_SELECT_PRINT_DIRECTION_LEFT_TO_RIGHT = {ESC, 'T', 0};
	byte[] PAGE_MODE_SELECT_PRINT_DIRECTION_BOTTOM_TO_TOP = {ESC, 'T', 1};
	byte[] PAGE_MODE_SELECT_PRINT_DIRECTION_RIGHT_TO_LEFT = {ESC, 'T', 2};
	byte[] PAGE_MODE_SELECT_PRINT_DIRECTION_TOP_TO_BOTTOM = {ESC, 'T', 3};
	/** Followed by nL nH. */
	byte[] PAGE_MODE_SET_ABSOLUTE_PRINT_POSITION = {ESC, '$'};
	/** Followed by nL nH. */
	byte[] PAGE_MODE_SET_ABSOLUTE_VERTICAL_PRINT_POSITION = {GS, '$'};
	byte[] PAGE_MODE_CANCEL_PRINT_DATA = {CAN};
	byte[] FORM_FEED = {FF};

	/** GS V m n: m 65 feeds and cuts fully, m 66 feeds and cuts partially. */
	byte[] FEED_AND_FULL_CUT = {GS, 'V', 65, 0};
	byte[] FEED_AND_PARTIAL_CUT = {GS, 'V', 66, 0};
	/** GS FF: feeds to the next label or black mark. */
	byte[] FEED_TO_MARK = {GS, FF};
	/** ESC p m t1 t2: pulse on drawer pin 2, 50 ms on, 500 ms off. */
	byte[] OPEN_DRAWER = {ESC, 'p', 0, 25, (byte) 250};

	byte[] getOpenDrawerData();

	byte[] getPatternData();

	byte[] getSCReadData(byte[] data);

	byte[] getSCSlotsData(int slotNumber);

	byte[] getSCPowerUpData();

	byte[] getSCPowerDownData();

	byte[] getSCStatusData();

	byte[] getSCIsoEmvModeData(int dataLength);

	/** Full cut at 100 percent and above, partial cut below, both after feeding to the cutter. */
	static byte[] cutData(int percentage) {
		return percentage >= 100 ? FEED_AND_FULL_CUT : FEED_AND_PARTIAL_CUT;
	}
}
