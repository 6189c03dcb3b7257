/*
 * Runs a printer through PrinterFixture under Robolectric for the cases that need Android classes.
 * Each test assigns fixture, and tearDown closes whichever one is current. A test that opens
 * several fixtures therefore closes each one before replacing it. Printed output is checked as
 * byte runs that the fixture reports with sent.
 */
package com.fenvilia.services.posprinter;

import static com.fenvilia.PrinterFixture.refusal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvilia.BXLConst;
import com.fenvilia.PrinterFixture;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jpos.POSPrinterConst;

/**
 * Claims over Bluetooth, USB and Bluetooth LE, and bitmap printing: they read android.os.Build
 * and decode with android.graphics.
 */
@RunWith(RobolectricTestRunner.class)
public class POSPrinterAndroidTest {
	private PrinterFixture fixture;

	@After
	public void tearDown() {
		fixture.close();
	}

	@Test
	public void claimsOverBluetoothUsbAndBluetoothLe() throws Exception {
		fixture = new PrinterFixture(BXLConst.SPP_R200III, BXLConst.SPP_R200III, BXLConst.DEVICE_BUS_BLUETOOTH).ready();
		// ConnectivityManager gives no Bluetooth device name, so the physical name is expected to
		// carry the model text.
		assertTrue(fixture.printer.getPhysicalDeviceName().contains("SPP-R200III"));
		// Claiming over Bluetooth sends the same bytes XPosConfig.AddGSBRE_GetMswInfo builds, with
		// n = 0x50.
		assertTrue(fixture.sent(0x1D, 0x28, 0x45, 2, 0, 4, 0x50));
		fixture.printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "bt\n");
		assertTrue(fixture.sent('b', 't'));
		fixture.close();

		// USB and Bluetooth LE both connect through connectStandIn to the same TCP device; only
		// the claim result is checked.
		for (String bus : new String[] { BXLConst.DEVICE_BUS_USB, BXLConst.DEVICE_BUS_BLUETOOTH_LE }) {
			fixture = new PrinterFixture(BXLConst.SRP_350III, BXLConst.SRP_350III, bus).ready();
			assertTrue(fixture.printer.getClaimed());
			fixture.close();
		}
	}

	@Test
	public void printsBitmapFile() throws Exception {
		fixture = new PrinterFixture().ready();
		Bitmap bitmap = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		bitmap.setPixel(0, 0, Color.BLACK);
		File file = File.createTempFile("logo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		fixture.printer.printBitmap(POSPrinterConst.PTR_S_RECEIPT, file.getPath(), POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT);
		// An 8x1 image packs into one row of one byte, with dot 0 black giving 0x80.
		assertTrue(fixture.sent(0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, 0x80));
		// A path with no file behind it is refused with the bitmap file-name error.
		assertEquals(BXLConst.ERROR_BITMAP_FILE_NAME, refusal(() -> fixture.printer.printBitmap(POSPrinterConst.PTR_S_RECEIPT,
				file.getPath() + ".none", POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_LEFT)));
	}
}
