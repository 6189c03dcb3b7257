/*
 * Drives jpos.POSPrinter end to end through PrinterFixture: open, claim, enable, printing, status,
 * health checks, directIO and release. Some tests open and claim by hand so refusals in between
 * can be checked. Others start from ready(), after which printing works at once. Output is checked
 * as byte runs through fixture.sent. Events arrive on other threads, so they are polled with
 * eventually. refusal returns the message of the exception a call throws, and tearDown closes the
 * fixture each test leaves.
 */
package com.fenvilia.services.posprinter;

import static com.fenvilia.PrinterFixture.eventually;
import static com.fenvilia.PrinterFixture.refusal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvilia.BXLConst;
import com.fenvilia.PrinterFixture;
import com.fenvilia.services.CommonService;

import java.util.Arrays;
import java.util.Queue;

import org.junit.After;
import org.junit.Test;

import jpos.JposConst;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/** Open, claim, print, status and release through jpos.POSPrinter against the printer stand-in. */
public class POSPrinterServiceTest {
	private static final int R = POSPrinterConst.PTR_S_RECEIPT;
	private PrinterFixture fixture;

	@After
	public void tearDown() {
		fixture.close();
	}

	@Test
	public void opensAndClosesByLogicalName() throws Exception {
		fixture = new PrinterFixture();
		// The service queue grows by one on open and shrinks on close; counting from the current
		// size keeps the check independent of services left by other tests.
		int services = CommonService.commonServiceQueue.size();
		POSPrinter printer = fixture.printer;
		printer.open(fixture.logicalName);
		assertEquals(services + 1, CommonService.commonServiceQueue.size());
		assertEquals(JposConst.JPOS_S_IDLE, printer.getState());
		assertEquals(BXLConst.DEVICE_SERVICE_VERSION, printer.getDeviceServiceVersion());
		printer.claim(1000);
		assertTrue(printer.getPhysicalDeviceName().contains("SRP-350III"));
		// Clearing first means the next check sees only what close sends: 0x1D 0x61 0, the same
		// bytes release sends.
		fixture.standIn.clearReceived();
		printer.close();
		assertTrue(fixture.sent(0x1D, 0x61, 0));
		assertEquals(JposConst.JPOS_S_CLOSED, printer.getState());
		assertEquals(services, CommonService.commonServiceQueue.size());
	}

	@Test
	public void claimsOverEthernet() throws Exception {
		fixture = new PrinterFixture();
		POSPrinter printer = fixture.printer;
		printer.open(fixture.logicalName);
		printer.claim(1000);
		assertTrue(printer.getClaimed());
		// Claiming sends these three commands; 0x1D 0x61 0xFF is later answered on close or
		// release by the same command with 0.
		assertTrue(fixture.sent(0x1D, 0x49, 0x43) && fixture.sent(0x1D, 0x49, 0x45) && fixture.sent(0x1D, 0x61, 0xFF));
		assertEquals(437, printer.getCharacterSet());
		assertEquals(576, printer.getRecLineWidth());
		// The power-online status comes on the event thread, so it is polled rather than read at
		// once.
		assertTrue(eventually(() -> fixture.statuses.contains(JposConst.JPOS_SUE_POWER_ONLINE)));
		// A second claim by the holder is refused rather than ignored.
		assertEquals("This device is already claimed", refusal(() -> printer.claim(1000)));
	}

	@Test
	public void refusesClaimsThatCannotWork() throws Exception {
		// With the two model arguments differing, claim is refused and the printer stays
		// unclaimed.
		fixture = new PrinterFixture(BXLConst.SRP_350III, BXLConst.SRP_380, BXLConst.DEVICE_BUS_ETHERNET);
		POSPrinter printer = fixture.printer;
		printer.open(fixture.logicalName);
		assertEquals(BXLConst.ERROR_CANNOT_BE_CLAIMED, refusal(() -> printer.claim(1000)));
		assertFalse(printer.getClaimed());
		printer.close();

		// Nothing listens on port 1, so the connection fails within the 500 ms timeout and claim
		// gives the same error.
		PrinterFixture.register("Nobody", BXLConst.SRP_350III, BXLConst.DEVICE_BUS_ETHERNET, "127.0.0.1:1");
		printer.open("Nobody");
		assertEquals(BXLConst.ERROR_CANNOT_BE_CLAIMED, refusal(() -> printer.claim(500)));
		printer.close();

		// Wi-Fi Direct opens, but claim refuses it as unsupported.
		PrinterFixture.register("Direct", BXLConst.SRP_350III, BXLConst.DEVICE_BUS_WIFI_DIRECT, "127.0.0.1");
		printer.open("Direct");
		assertEquals(BXLConst.ERROR_METHOD_NOT_SUPPORTED, refusal(() -> printer.claim(500)));
	}

	@Test
	public void enablesOnlyWhenClaimed() throws Exception {
		fixture = new PrinterFixture();
		POSPrinter printer = fixture.printer;
		printer.open(fixture.logicalName);
		// Enabling needs a claim first; claim then enable works, and disable works as well.
		assertEquals(BXLConst.ERROR_NOT_HAVE_EXCLUSIVE_ACCESS, refusal(() -> printer.setDeviceEnabled(true)));
		printer.claim(1000);
		printer.setDeviceEnabled(true);
		assertTrue(printer.getDeviceEnabled());
		printer.setDeviceEnabled(false);
		assertFalse(printer.getDeviceEnabled());
		assertEquals(BXLConst.ERROR_METHOD_NOT_SUPPORTED, refusal(() -> printer.setFreezeEvents(true)));
	}

	@Test
	public void printsTextSynchronouslyAndAsynchronously() throws Exception {
		fixture = new PrinterFixture();
		POSPrinter printer = fixture.printer;
		printer.open(fixture.logicalName);
		printer.claim(1000);
		// Claimed but not enabled, printing is refused.
		assertEquals(BXLConst.ERROR_DEVICE_NOT_ENABLED, refusal(() -> printer.printNormal(R, "early\n")));
		printer.setDeviceEnabled(true);
		printer.printNormal(R, "\u001b|bCTitle\n");
		printer.printNormal(R, "\u001b|cALine\n");
		assertTrue(fixture.sent(0x1B, 0x45, 1, 'T', 'i', 't', 'l', 'e', '\n'));
		assertTrue(fixture.sent(0x1B, 0x61, 1, 'L', 'i', 'n', 'e', '\n'));
		// Synchronous prints raise no output-complete events.
		assertTrue(fixture.outputIDs.isEmpty());

		printer.setAsyncMode(true);
		printer.printNormal(R, "async\n");
		// The first asynchronous print gets ID 1 at once, and its output-complete event with ID 1
		// arrives later.
		assertEquals(1, printer.getOutputID());
		assertTrue(eventually(() -> fixture.outputIDs.equals(Arrays.asList(1))));
		assertTrue(fixture.sent('a', 's', 'y', 'n', 'c'));
	}

	@Test
	public void printsBarCodeAndCuts() throws Exception {
		fixture = new PrinterFixture().ready();
		POSPrinter printer = fixture.printer;
		// Height 80 goes out as 0x1D 0x68 80; the 13 digits follow 67 and the length 13.
		printer.printBarCode(R, "4901234567894", POSPrinterConst.PTR_BCS_EAN13, 80, 2, POSPrinterConst.PTR_BC_CENTER,
				POSPrinterConst.PTR_BC_TEXT_BELOW);
		printer.cutPaper(100);
		assertTrue(fixture.sent(0x1D, 0x68, 80));
		assertTrue(fixture.sent(0x1D, 0x6B, 67, 13, '4', '9', '0'));
		// cutPaper(100) gives 65,0, as getCutPaperData(100) does.
		assertTrue(fixture.sent(0x1D, 0x56, 65, 0));
		assertEquals(BXLConst.ERROR_BAR_CODE_SYMBOLOGY,
				refusal(() -> printer.printBarCode(R, "123", 999, 80, 2, POSPrinterConst.PTR_BC_LEFT, POSPrinterConst.PTR_BC_TEXT_NONE)));
	}

	@Test
	public void printsInPageMode() throws Exception {
		fixture = new PrinterFixture().ready();
		POSPrinter printer = fixture.printer;
		assertEquals("576,2400", printer.getPageModeArea());
		printer.setPageModePrintArea("0,0,400,300");
		printer.setPageModePrintDirection(POSPrinterConst.PTR_PD_LEFT_TO_RIGHT);
		printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
		printer.setPageModeHorizontalPosition(300);
		printer.setPageModeVerticalPosition(20);
		printer.printNormal(R, "item");
		printer.pageModePrint(POSPrinterConst.PTR_PM_NORMAL);
		// 400 = 0x0190 gives 144,1 and 300 = 0x012C gives 44,1; left-to-right direction gives the
		// final 0.
		assertTrue(fixture.sent(0x1B, 0x4C, 0x1B, 0x57, 0, 0, 0, 0, 144, 1, 44, 1, 0x1B, 0x54, 0));
		assertTrue(fixture.sent(0x1B, 0x24, 44, 1, 0x1D, 0x24, 20, 0));
		// The page text is followed by 0x0C when normal mode is restored.
		assertTrue(fixture.sent('i', 't', 'e', 'm', 0x0C));

		printer.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
		printer.clearPrintArea();
		printer.pageModePrint(POSPrinterConst.PTR_PM_CANCEL);
		// Clearing the area and then cancelling page mode leaves two 0x18 bytes in a row.
		assertTrue(fixture.sent(0x18, 0x18));
	}

	@Test
	public void printsTransactionAsOneOutput() throws Exception {
		fixture = new PrinterFixture().ready();
		POSPrinter printer = fixture.printer;
		printer.setAsyncMode(true);
		// Prints between the two transactionPrint calls are sent together as one asynchronous
		// output, so exactly one event with ID 1 arrives.
		printer.transactionPrint(R, POSPrinterConst.PTR_TP_TRANSACTION);
		printer.printNormal(R, "one\n");
		printer.printNormal(R, "two\n");
		printer.transactionPrint(R, POSPrinterConst.PTR_TP_NORMAL);
		assertTrue(fixture.sent('o', 'n', 'e', '\n') && fixture.sent('t', 'w', 'o', '\n'));
		assertTrue(eventually(() -> fixture.outputIDs.equals(Arrays.asList(1))));
		assertEquals(1, printer.getOutputID());
	}

	@Test
	public void marksFeedOnMobilePrinterOnly() throws Exception {
		fixture = new PrinterFixture().ready();
		// This printer reports no mark-feed capability and refuses markFeed, while the SPP-R200III
		// over Wi-Fi accepts it and sends 0x1D 0x0C.
		assertEquals(0, fixture.printer.getCapRecMarkFeed());
		assertEquals(BXLConst.ERROR_METHOD_NOT_SUPPORTED, refusal(() -> fixture.printer.markFeed(POSPrinterConst.PTR_MF_TO_NEXT_TOF)));
		fixture.close();

		fixture = new PrinterFixture(BXLConst.SPP_R200III, BXLConst.SPP_R200III, BXLConst.DEVICE_BUS_WIFI).ready();
		fixture.printer.markFeed(POSPrinterConst.PTR_MF_TO_NEXT_TOF);
		assertTrue(fixture.sent(0x1D, 0x0C));
	}

	@Test
	public void checksHealth() throws Exception {
		fixture = new PrinterFixture();
		POSPrinter printer = fixture.printer;
		printer.open(fixture.logicalName);
		printer.claim(1000);
		// Health checks need the device enabled; internal and external levels are supported,
		// interactive is refused.
		assertEquals(BXLConst.ERROR_DEVICE_NOT_ENABLED, refusal(() -> printer.checkHealth(JposConst.JPOS_CH_INTERNAL)));
		printer.setDeviceEnabled(true);
		printer.checkHealth(JposConst.JPOS_CH_INTERNAL);
		assertEquals("Internal HCheck: Complete\n", printer.getCheckHealthText());
		printer.checkHealth(JposConst.JPOS_CH_EXTERNAL);
		assertEquals("External HCheck: Complete\n", printer.getCheckHealthText());
		// The checks leave 0x1D 0x28 0x41 2 0 0 2 among the bytes sent.
		assertTrue(fixture.sent(0x1D, 0x28, 0x41, 2, 0, 0, 2));
		assertEquals(BXLConst.ERROR_HEALTH_CHECK_LEVEL_NOT_SUPPORTED, refusal(() -> printer.checkHealth(JposConst.JPOS_CH_INTERACTIVE)));
	}

	@Test
	public void answersDirectIO() throws Exception {
		fixture = new PrinterFixture().ready();
		POSPrinter printer = fixture.printer;
		// Command 0 passes the given bytes through unchanged. Command 2 answers through a DirectIO
		// event whose object is text starting with "_". Command 3 builds a command around its int
		// argument.
		printer.directIO(0, null, new byte[] { 0x1B, 0x40 });
		assertTrue(fixture.sent(0x1B, 0x40));
		printer.directIO(2, null, null);
		assertTrue(eventually(() -> fixture.directIO.size() == 1));
		assertEquals(2, fixture.directIO.get(0).getEventNumber());
		assertTrue(new String((byte[]) fixture.directIO.get(0).getObject()).startsWith("_"));
		printer.directIO(3, new int[] { 5 }, null);
		assertTrue(fixture.sent(0x1D, 0x28, 0x45, 10, 0, 3, 5, 0, 0, 0, 0, 0, '1', '0', '1', 0x1D, 0x28, 0x45, 4, 0, 2));
		// Command 5 is unsupported and 7 is invalid. Empty data for command 1 and the value 91 for
		// command 3 are both invalid parameters, while 5 was accepted.
		assertEquals(BXLConst.ERROR_METHOD_NOT_SUPPORTED, refusal(() -> printer.directIO(5, null, null)));
		assertEquals(BXLConst.ERROR_COMMAND_INVALID, refusal(() -> printer.directIO(7, null, null)));
		assertEquals(BXLConst.ERROR_INVALID_PARAMETER, refusal(() -> printer.directIO(1, null, new byte[0])));
		assertEquals(BXLConst.ERROR_INVALID_PARAMETER, refusal(() -> printer.directIO(3, new int[] { 91 }, null)));
	}

	@Test
	public void reportsPrinterStatus() throws Exception {
		fixture = new PrinterFixture().ready();
		POSPrinter printer = fixture.printer;
		// setStatus takes cover open, near end and empty in that order; each change is reported as
		// an event and in the matching getter.
		fixture.standIn.setStatus(true, false, false);
		assertTrue(eventually(() -> fixture.statuses.contains(POSPrinterConst.PTR_SUE_COVER_OPEN)));
		assertTrue(printer.getCoverOpen());
		// While the cover is open, the health-check text describes it.
		printer.checkHealth(JposConst.JPOS_CH_INTERNAL);
		assertTrue(printer.getCheckHealthText().contains("The printer cover is open."));
		fixture.standIn.setStatus(false, true, false);
		assertTrue(eventually(() -> fixture.statuses.contains(POSPrinterConst.PTR_SUE_REC_NEAREMPTY)));
		// Moving from cover open to near end also reports the cover as OK.
		assertTrue(fixture.statuses.contains(POSPrinterConst.PTR_SUE_COVER_OK));
		assertTrue(printer.getRecNearEnd());
		fixture.standIn.setStatus(false, false, true);
		assertTrue(eventually(() -> fixture.statuses.contains(POSPrinterConst.PTR_SUE_REC_EMPTY)));
		assertTrue(printer.getRecEmpty());
		fixture.standIn.setStatus(false, false, false);
		assertTrue(eventually(() -> fixture.statuses.contains(POSPrinterConst.PTR_SUE_REC_PAPEROK)));
		assertFalse(printer.getRecEmpty() || printer.getRecNearEnd() || printer.getCoverOpen());

		// Closing the device drops the link, which is reported as power off-offline both as an
		// event and in getPowerState.
		fixture.standIn.close();
		assertTrue(eventually(() -> fixture.statuses.contains(JposConst.JPOS_SUE_POWER_OFF_OFFLINE)));
		assertTrue(eventually(() -> fixture.printer.getPowerState() == JposConst.JPOS_PS_OFF_OFFLINE));
	}

	@Test
	public void releasesAndClaimsAgain() throws Exception {
		fixture = new PrinterFixture().ready();
		POSPrinter printer = fixture.printer;
		fixture.standIn.clearReceived();
		printer.release();
		assertTrue(fixture.sent(0x1D, 0x61, 0));
		assertFalse(printer.getClaimed() || printer.getDeviceEnabled());
		// A second release is refused, yet the device can be claimed, enabled and used again.
		assertEquals(BXLConst.ERROR_NOT_HAVE_EXCLUSIVE_ACCESS, refusal(printer::release));
		printer.claim(1000);
		printer.setDeviceEnabled(true);
		printer.printNormal(R, "again\n");
		assertTrue(fixture.sent('a', 'g', 'a', 'i', 'n'));

		// a listener's fault ends the event thread; release then drops the events left queued
		printer.addStatusUpdateListener(e -> { throw new IllegalStateException("listener fault"); });
		fixture.standIn.setStatus(true, false, false);
		assertTrue(eventually(() -> fixture.statuses.contains(POSPrinterConst.PTR_SUE_COVER_OPEN)));
		fixture.standIn.setStatus(false, false, false);
		// lastElement is the service opened most recently, the one this test uses.
		Queue<?> events = CommonService.commonServiceQueue.lastElement().getEventQueue();
		assertTrue(eventually(() -> events.size() > 0));
		// Release runs on a daemon thread joined for at most 3 s, so a hang fails the assertion
		// instead of blocking the test run; refusal absorbs any exception it throws.
		Thread releasing = new Thread(() -> refusal(printer::release));
		releasing.setDaemon(true);
		releasing.start();
		releasing.join(3000);
		// The outcome is read before the queue is cleared, and the clear comes before the
		// assertion so no queued events are left behind even when it fails.
		boolean hung = releasing.isAlive();
		events.clear();
		assertFalse(hung);
	}
}
