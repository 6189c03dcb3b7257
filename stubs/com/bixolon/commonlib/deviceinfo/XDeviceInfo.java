// Stands in for outside code: the vendor common library's device table. It knows the product
// names in BXLConst: the device type, the paper width in dots and whether the model takes Unicode.
package com.bixolon.commonlib.deviceinfo;

import static com.fenvilia.BXLConst.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Types: 1 other, 2 POS printer (detail 21 thermal, 22 impact dot), 3 mobile printer, 6 label
 * printer, 7 mobile label printer, 8 kiosk printer.
 */
public class XDeviceInfo {
	private static final Map<String, int[]> TABLE = new HashMap<>();

	static {
		add(3, LINE_WIDTH_2INCH, 0, SPP_100II, SPP_R200, SPP_R210, SPP_R215, SPP_R220, SPP_R200II, SPP_R200III, SPP_C200);
		add(3, LINE_WIDTH_3INCH_203DPI, 0, SPP_C300, SPP_R300, SPP_R310);
		add(3, LINE_WIDTH_3INCH_203DPI, 1, SPP_R318);
		add(3, LINE_WIDTH_4INCH, 0, SPP_R400, SPP_R410);
		add(3, LINE_WIDTH_4INCH, 1, SPP_R418, XM7_40);
		add(2, LINE_WIDTH_3INCH_180DPI, 0, SRP_350IIOBE);
		add(2, LINE_WIDTH_3INCH_203DPI, 0, SRP_350III, SRP_352III, SRP_350PLUSIII, SRP_352PLUSIII, STP_103III, SRP_380, SRP_382,
				SRP_380II, SRP_382II, SRP_340II, SRP_342II, SRP_330II, SRP_332II, SRP_330III, SRP_332III, SRP_S200, SRP_S300, SRP_S320,
				G30, SRP_F310, SRP_F312);
		add(2, LINE_WIDTH_3INCH_203DPI, 1, SRP_350V, SRP_352V, SRP_350PLUSV, SRP_352PLUSV, SRP_Q300, SRP_Q302, SRP_QE300, SRP_QE302,
				SRP_E300, SRP_E302, SRP_B300, SRP_S3000, SRP_F310II, SRP_F312II, SRP_F313II);
		add(2, LINE_WIDTH_3INCH_300DPI, 1, SRP_383);
		add(2, LINE_WIDTH_2INCH, 0, SRP_Q200);
		add(2, LINE_WIDTH_3INCH_80DPI, 0, SRP_275III);
		TABLE.get(SRP_275III)[1] = 22; // the impact dot model
		add(8, LINE_WIDTH_2INCH_203DPI, 0, BK3_2);
		add(8, LINE_WIDTH_3INCH_203DPI, 0, BK3_3, BK5_3);
		add(1, LINE_WIDTH_3INCH_203DPI_604DOT, 0, SMB6350);
		add(6, LINE_WIDTH_4INCH, 0, SLP_X_SERIES, SLP_DX420);
		add(7, LINE_WIDTH_4INCH, 0, SPP_L410II);
	}

	private int[] info;

	private static void add(int type, int width, int unicode, String... names) {
		for (String name : names)
			TABLE.put(name, new int[] { type, type * 10 + 1, width, unicode });
	}

	/** Looks the product up; false for a name the table does not know. */
	public boolean GetDeviceInfo(String productName, int option) {
		info = TABLE.get(productName);
		return info != null;
	}

	public int GetType(boolean detail) {
		return info[detail ? 1 : 0];
	}

	public int GetMaxWidth() {
		return info[2];
	}

	public boolean IsSupportUnicode() {
		return info[3] == 1;
	}
}
