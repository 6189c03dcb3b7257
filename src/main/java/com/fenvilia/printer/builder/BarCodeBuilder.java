package com.fenvilia.printer.builder;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.ThermalCommand;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import jpos.POSPrinterConst;

/** Builds the ESC/POS commands of one barcode for POSPrinter.printBarCode. */
public final class BarCodeBuilder {
	private static final byte GS = ThermalCommand.GS;

	private BarCodeBuilder() {
	}

	/**
	 * Alignment, GS h height, GS w module width, GS H HRI position, the symbol, then the alignment
	 * reset.
	 *
	 * @throws IllegalArgumentException with the BXLConst message of the first bad argument
	 */
	public static byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment, int textPosition)
			throws IllegalArgumentException {
		if (data == null || data.isEmpty())
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_DATA);
		String pattern = dataPattern(symbology);
		if (pattern == null)
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_SYMBOLOGY);
		if (height < 1 || height > 255 || width < 1 || width > 6)
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_HEIGHT_WIDTH);
		byte[] alignOn, alignOff;
		switch (alignment) {
		case POSPrinterConst.PTR_BC_LEFT:
			alignOn = ThermalCommand.LEFT_ALIGNMENT;
			break;
		case POSPrinterConst.PTR_BC_CENTER:
			alignOn = ThermalCommand.CENTER_ALIGNMENT;
			break;
		case POSPrinterConst.PTR_BC_RIGHT:
			alignOn = ThermalCommand.RIGHT_ALIGNMENT;
			break;
		default:
			if (alignment < 0 || alignment > 0xFFFF)
				throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_ALIGNMENT);
			// GS L nL nH: left margin in dots
			alignOn = new byte[] {GS, 'L', (byte) alignment, (byte) (alignment >> 8)};
		}
		alignOff = alignOn[0] == ThermalCommand.ESC ? ThermalCommand.LEFT_ALIGNMENT : new byte[] {GS, 'L', 0, 0};
		int hri;
		switch (textPosition) {
		case POSPrinterConst.PTR_BC_TEXT_NONE:
			hri = 0;
			break;
		case POSPrinterConst.PTR_BC_TEXT_ABOVE:
			hri = 1;
			break;
		case POSPrinterConst.PTR_BC_TEXT_BELOW:
			hri = 2;
			break;
		default:
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_TEXT_POSITION);
		}
		if (!data.matches(pattern))
			throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_DATA);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		put(out, alignOn);
		put(out, new byte[] {GS, 'h', (byte) height, GS, 'w', (byte) width, GS, 'H', (byte) hri});
		if (symbology == POSPrinterConst.PTR_BCS_QRCODE || symbology == POSPrinterConst.PTR_BCS_PDF417)
			putTwoDimensional(out, data.getBytes(StandardCharsets.UTF_8), symbology, width);
		else
			putOneDimensional(out, data, symbology);
		put(out, alignOff);
		return out.toByteArray();
	}

	/** The data each symbology takes, or null for a symbology this service has no command for. */
	private static String dataPattern(int symbology) {
		switch (symbology) {
		case POSPrinterConst.PTR_BCS_UPCA:
			return "\\d{11,12}";
		case POSPrinterConst.PTR_BCS_UPCE:
			return "\\d{6,8}|\\d{11,12}";
		case POSPrinterConst.PTR_BCS_EAN8:
			return "\\d{7,8}";
		case POSPrinterConst.PTR_BCS_EAN13:
			return "\\d{12,13}";
		case POSPrinterConst.PTR_BCS_ITF:
			return "(\\d\\d){1,127}";
		case POSPrinterConst.PTR_BCS_Codabar:
			return "[A-Da-d][0-9$:/.+\\-]{0,253}[A-Da-d]";
		case POSPrinterConst.PTR_BCS_Code39:
			return "[0-9A-Z $./+%\\-]{1,255}";
		case POSPrinterConst.PTR_BCS_Code93:
			return "[\\x00-\\x7F]{1,255}";
		case POSPrinterConst.PTR_BCS_Code128:
			return "[\\x00-\\x7F]{1,253}|\\{[\\x00-\\x7F]{1,254}";
		case POSPrinterConst.PTR_BCS_QRCODE:
			return "(?s).{1,7089}";
		case POSPrinterConst.PTR_BCS_PDF417:
			return "(?s).{1,1850}";
		default:
			return null;
		}
	}

	/** GS k m n d1..dn (the second format, m 65 to 73). */
	private static void putOneDimensional(ByteArrayOutputStream out, String data, int symbology) {
		int m;
		switch (symbology) {
		case POSPrinterConst.PTR_BCS_UPCA: m = 65; break;
		case POSPrinterConst.PTR_BCS_UPCE: m = 66; break;
		case POSPrinterConst.PTR_BCS_EAN13: m = 67; break;
		case POSPrinterConst.PTR_BCS_EAN8: m = 68; break;
		case POSPrinterConst.PTR_BCS_Code39: m = 69; break;
		case POSPrinterConst.PTR_BCS_ITF: m = 70; break;
		case POSPrinterConst.PTR_BCS_Codabar: m = 71; break;
		case POSPrinterConst.PTR_BCS_Code93: m = 72; break;
		default:
			m = 73; // Code128: code set B unless the data selects one ("{A", "{B", "{C")
			if (data.charAt(0) != '{')
				data = "{B" + data;
		}
		byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
		put(out, new byte[] {GS, 'k', (byte) m, (byte) bytes.length});
		put(out, bytes);
	}

	/** GS ( k pL pH cn fn ...: cn 49 QR code (model 2, level M), cn 48 PDF417. */
	private static void putTwoDimensional(ByteArrayOutputStream out, byte[] data, int symbology, int width) {
		boolean qr = symbology == POSPrinterConst.PTR_BCS_QRCODE;
		byte cn = (byte) (qr ? 49 : 48);
		if (qr) {
			put(out, new byte[] {GS, '(', 'k', 4, 0, cn, 65, 50, 0});  // fn 65: model 2
			put(out, new byte[] {GS, '(', 'k', 3, 0, cn, 67, (byte) width});  // fn 67: module size
			put(out, new byte[] {GS, '(', 'k', 3, 0, cn, 69, 49});  // fn 69: error level M
		} else {
			// fn 67: module width, 2 to 8 dots
			put(out, new byte[] {GS, '(', 'k', 3, 0, cn, 67, (byte) Math.max(2, width)});
		}
		int length = data.length + 3;
		put(out, new byte[] {GS, '(', 'k', (byte) length, (byte) (length >> 8), cn, 80, 48});  // fn 80: store
		put(out, data);
		put(out, new byte[] {GS, '(', 'k', 3, 0, cn, 81, 48});  // fn 81: print the stored symbol
	}

	private static void put(ByteArrayOutputStream out, byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}
}
