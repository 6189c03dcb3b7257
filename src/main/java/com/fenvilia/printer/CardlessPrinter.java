package com.fenvilia.printer;

import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.nio.charset.StandardCharsets;

/**
 * What POSPrinter, MobilePrinter and ImpactDotPrinter share: the product name, the security code,
 * the pattern test print, and no smart card reader (every smart card command is null).
 */
abstract class CardlessPrinter extends ThermalPrinter {
	protected final String productName;

	CardlessPrinter(String productName, POSPrinterProperties properties, String codePage, String deviceName) {
		super(deviceName, properties, codePage);
		this.productName = productName;
	}

	/**
	 * Vendor command GS ( X pL pH d1..dk: the product name in ASCII, pL pH its length (low byte
	 * first). The printer takes it as the host's claim on the product.
	 */
	@Override
	public byte[] getSecurityCode(String productName) {
		byte[] name = productName.getBytes(StandardCharsets.US_ASCII);
		byte[] code = new byte[5 + name.length];
		code[0] = GS;
		code[1] = '(';
		code[2] = 'X';
		code[3] = (byte) name.length;
		code[4] = (byte) (name.length >> 8);
		System.arraycopy(name, 0, code, 5, name.length);
		return code;
	}

	@Override
	public byte[] getPatternData() {
		return EXECUTE_TEST_PRINT_ROLLING_PATTERN;
	}

	@Override
	public byte[] getSCReadData(byte[] data) { return null; }

	@Override
	public byte[] getSCSlotsData(int slotNumber) { return null; }

	@Override
	public byte[] getSCPowerUpData() { return null; }

	@Override
	public byte[] getSCPowerDownData() { return null; }

	@Override
	public byte[] getSCStatusData() { return null; }

	@Override
	public byte[] getSCIsoEmvModeData(int dataLength) { return null; }
}
