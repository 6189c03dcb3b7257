/*
 * Checks the raw command bytes that POSPrinter builds for page mode, escape sequences, cuts, bar
 * codes and bitmaps, with no connection involved. setUp gives each test a fresh properties object
 * (576-dot line, 576x2400 page area) that the printer keeps reading. Tests change settings through
 * that object rather than through the printer, and the next get...Data call picks the change up.
 * Some tests depend on state carried between calls: entering page mode changes the prefix that
 * later getNormalData output gets, until normal mode is restored.
 */
package com.fenvilia.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import jpos.POSPrinterConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class POSPrinterCommandTest {
	private POSPrinterProperties properties;
	private POSPrinter printer;

	@Before
	public void setUp() {
		properties = new POSPrinterProperties();
		properties.setRecLineWidth(576);
		properties.setPageModeArea("576,2400");
		// The printer is built on the same properties object, so later setters on it change what
		// the printer produces.
		printer = new POSPrinter("SRP-350III", properties, "_PC437", "SRP-350III");
	}

	/**
	 * Lets expected commands be written as ints and chars; the narrowing cast keeps the low 8
	 * bits, so 162 or 0x82 become the same negative bytes the printer emits.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void pageModeSetsAreaDirectionAndPositions() {
		// Spaces after the commas make the page-mode call throw NumberFormatException. The next
		// assertion shows plain text still gets no position prefix afterwards, so the failed call
		// left page mode off.
		properties.setPageModePrintArea("0, 0, 512, 800");
		assertThrows(NumberFormatException.class, () -> printer.getPageModePrintData(POSPrinterConst.PTR_PM_PAGE_MODE));
		assertArrayEquals(bytes(0x1B, 't', 0, 'A'), printer.getNormalData("A"));
		properties.setPageModePrintArea("0,0,576,2400");
		properties.setPageModePrintDirection(POSPrinterConst.PTR_PD_BOTTOM_TO_TOP);
		// Sizes go out low byte first: 576 = 0x0240 gives 0x40,0x02 and 2400 = 0x0960 gives
		// 0x60,0x09. Bottom-to-top direction gives the final 1.
		assertArrayEquals(bytes(0x1B, 'L', 0x1B, 'W', 0, 0, 0, 0, 0x40, 0x02, 0x60, 0x09, 0x1B, 'T', 1),
				printer.getPageModePrintData(POSPrinterConst.PTR_PM_PAGE_MODE));
		properties.setPageModeHorizontalPosition(300);
		properties.setPageModeVerticalPosition(20);
		// While in page mode each text is preceded by the positions: 300 = 1*256 + 44 gives 44,1
		// and 20 gives 20,0.
		assertArrayEquals(bytes(0x1B, '$', 44, 1, 0x1D, '$', 20, 0, 0x1B, 't', 0, 'A'), printer.getNormalData("A"));
		// Returning to normal mode yields just 0x0C, and the following call shows the position
		// prefix has gone.
		assertArrayEquals(bytes(0x0C), printer.getPageModePrintData(POSPrinterConst.PTR_PM_NORMAL));
		assertArrayEquals(bytes(0x1B, 't', 0, 'A'), printer.getNormalData("A"));
	}

	@Test
	public void escapeSequencesFollowTheCodeTable() {
		// Character set 850 makes the leading table byte 2, and é is sent as the single byte 0x82.
		properties.setCharacterSet(850);
		assertArrayEquals(bytes(0x1B, 't', 2, 0x1B, 'E', 1, 'A', 'B', 0x1B, 'a', 1, 0x1D, '!', 0x10, 0x82),
				printer.getNormalData("\u001b|bCAB\u001b|cA\u001b|2Cé"));
		// A numeric prefix becomes the parameter (3lF gives 3). Cut forms differ by percent: 50P
		// gives 1 and P gives 0, while fP gives 65,0 and 75fP gives 66,0, matching getCutPaperData
		// below, where 100 gives 65 and 50 gives 66.
		assertArrayEquals(bytes(0x1B, 't', 2, 0x1B, 'd', 3, 0x1D, 'V', 1, 0x1D, 'V', 0, 0x1D, 'V', 65, 0,
				0x1D, 'V', 66, 0, 0x1B, 'E', 0, 0x1B, '!', 0, 0x1D, '!', 0, 0x1D, 'B', 0),
				printer.getNormalData("\u001b|3lF\u001b|50P\u001b|P\u001b|fP\u001b|75fP\u001b|!bC\u001b|9xyZ\u001b|N"));
		assertArrayEquals(bytes(0x1D, 'V', 65, 0), printer.getCutPaperData(100));
		assertArrayEquals(bytes(0x1D, 'V', 66, 0), printer.getCutPaperData(50));
	}

	/**
	 * Matching the exact message shows which argument check fired; the parameters follow
	 * getBarCodeData's order.
	 */
	private void assertBarCodeError(String message, String data, int symbology, int height, int width, int alignment,
			int textPosition) {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> printer.getBarCodeData(data, symbology, height, width, alignment, textPosition));
		assertEquals(message, e.getMessage());
	}

	@Test
	public void barCodeArgumentsAreCheckedAndEan13IsBuilt() {
		int ean = POSPrinterConst.PTR_BCS_EAN13, center = POSPrinterConst.PTR_BC_CENTER;
		int below = POSPrinterConst.PTR_BC_TEXT_BELOW;
		// Each call has exactly one bad argument: empty data, symbology 999, height 0, alignment
		// -5, text position 0, or a letter inside EAN-13 digits.
		assertBarCodeError(BXLConst.ERROR_BAR_CODE_DATA, "", ean, 50, 2, center, below);
		assertBarCodeError(BXLConst.ERROR_BAR_CODE_SYMBOLOGY, "123", 999, 50, 2, center, below);
		assertBarCodeError(BXLConst.ERROR_BAR_CODE_HEIGHT_WIDTH, "490123456789", ean, 0, 2, center, below);
		assertBarCodeError(BXLConst.ERROR_BAR_CODE_ALIGNMENT, "490123456789", ean, 50, 2, -5, below);
		assertBarCodeError(BXLConst.ERROR_BAR_CODE_TEXT_POSITION, "490123456789", ean, 50, 2, center, 0);
		assertBarCodeError(BXLConst.ERROR_BAR_CODE_DATA, "49012345678A", ean, 50, 2, center, below);

		// 162 is the height byte and 3 the width. Text below gives 'H' 2, 67 selects the symbology
		// and 13 is the data length; centring sets 'a' 1 and is reset to 'a' 0 afterwards.
		byte[] expected = bytes(0x1B, 'a', 1, 0x1D, 'h', 162, 0x1D, 'w', 3, 0x1D, 'H', 2, 0x1D, 'k', 67, 13,
				'4', '9', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '4', 0x1B, 'a', 0);
		assertArrayEquals(expected, printer.getBarCodeData("4901234567894", ean, 162, 3, center, below));
	}

	@Test
	public void bitmapBecomesARasterImage() throws Exception {
		// 16x2 white image with black dots at (0,0), (9,0) and (15,1); rows pack 8 dots per byte,
		// leftmost in the high bit.
		Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 2; y++)
				bitmap.setPixel(x, y, Color.WHITE);
		bitmap.setPixel(0, 0, Color.BLACK);
		bitmap.setPixel(9, 0, Color.BLACK);
		bitmap.setPixel(15, 1, Color.BLACK);
		// getBitmapData takes a file path, so the image is written out as PNG first.
		File file = File.createTempFile("raster", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Header gives mode 0, then 2 bytes per row and 2 rows, each low byte first. Row 0: dot 0
		// gives 0x80 and dot 9 gives 0x40 in the second byte; row 1: dot 15 gives 0x01.
		assertArrayEquals(bytes(0x1D, 'v', '0', 0, 2, 0, 2, 0, 0x80, 0x40, 0x00, 0x01),
				printer.getBitmapData(file.getPath(), POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT));

		// centred: (576 - 16) / 2 = 280 white dots, 35 bytes, before each row of 37 bytes
		byte[] centred = printer.getBitmapData(file.getPath(), POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER);
		// Each row is 35 padding bytes plus 2 image bytes, so the data totals 8 header bytes +
		// 2*37 = 82.
		byte[] row0 = new byte[37], row1 = new byte[37];
		row0[35] = (byte) 0x80;
		row0[36] = 0x40;
		row1[36] = 0x01;
		assertArrayEquals(bytes(0x1D, 'v', '0', 0, 37, 0, 2, 0), Arrays.copyOf(centred, 8));
		assertArrayEquals(row0, Arrays.copyOfRange(centred, 8, 45));
		assertArrayEquals(row1, Arrays.copyOfRange(centred, 45, 82));
		assertEquals(82, centred.length);
	}
}
