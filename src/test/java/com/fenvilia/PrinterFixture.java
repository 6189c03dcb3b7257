/*
 * Starts a PrinterStandIn on a loopback port and registers a JposEntry that sends the POSPrinter
 * service to it. It also records the status, output-complete and directIO events the control
 * delivers. Tests call ready(), use sent() or refusal() to check results, and end with close().
 */
package com.fenvilia;

import com.fenvilia.standin.PrinterStandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.events.DirectIOEvent;
import jpos.loader.JposServiceLoader;

/**
 * A printer stand-in on a free loopback port, a registry entry for it, and the jpos.POSPrinter
 * control that an app would use, with the events it got.
 */
public class PrinterFixture {
	/**
	 * Shared by all fixtures, so each gets its own logical name (Printer1, Printer2 and so on) and
	 * registry entries do not collide.
	 */
	private static int count;

	public final PrinterStandIn standIn;
	public final POSPrinter printer = new POSPrinter();
	public final String logicalName = "Printer" + (++count);
	public final List<Integer> statuses = new CopyOnWriteArrayList<>();
	public final List<Integer> outputIDs = new CopyOnWriteArrayList<>();
	public final List<DirectIOEvent> directIO = new CopyOnWriteArrayList<>();

	public PrinterFixture(String model, String product, String bus) throws Exception {
		// Given port 0, the actual port is read back through getPort() to build the address.
		standIn = new PrinterStandIn(0, model, "PC437");
		standIn.start();
		String address = "127.0.0.1:" + standIn.getPort();
		// A JVM-wide property, so the most recently built fixture's address replaces any earlier
		// one.
		System.setProperty("fenvilia.device", address);
		register(logicalName, product, bus, address);
		printer.addStatusUpdateListener(e -> statuses.add(e.getStatus()));
		printer.addOutputCompleteListener(e -> outputIDs.add(e.getOutputID()));
		printer.addDirectIOListener(directIO::add);
	}

	public PrinterFixture() throws Exception {
		this(BXLConst.SRP_350III, BXLConst.SRP_350III, BXLConst.DEVICE_BUS_ETHERNET);
	}

	public static void register(String logicalName, String product, String bus, String address) {
		SimpleEntry entry = new SimpleEntry(logicalName, null);
		entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, logicalName);
		entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, BXLConst.SERVICE_INSTANCE_FACTORY_CLASS);
		entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, BXLConst.SERVICE_CLASS_POS_PRINTER);
		entry.addProperty(JposEntry.DEVICE_CATEGORY_PROP_NAME, BXLConst.POS_PRINTER);
		entry.addProperty(JposEntry.PRODUCT_NAME_PROP_NAME, product);
		entry.addProperty("deviceBus", bus);
		entry.addProperty(BXLConst.ADDRESS_PROP_NAME, address);
		JposServiceLoader.getManager().getEntryRegistry().addJposEntry(entry);
	}

	/** Opens, claims and enables the printer. */
	public PrinterFixture ready() throws JposException {
		// Order matters: claim needs an open device, and enabling needs the claim.
		printer.open(logicalName);
		printer.claim(1000);
		printer.setDeviceEnabled(true);
		return this;
	}

	public void close() {
		try {
			printer.close();
		} catch (JposException e) {
			// already closed
		}
		standIn.close();
	}

	/** Whether the stand-in gets these bytes, in a row, within 3 s. */
	public boolean sent(int... bytes) {
		// Polls the bytes received so far until the sequence appears or about 3 s pass.
		return eventually(() -> indexOf(standIn.received(), bytes) >= 0);
	}

	/**
	 * The & 0xFF mask compares bytes as 0..255, matching int arguments such as 0x1B or 0xF0. For
	 * example, data 1B 40 0A searched for 40 0A gives 1.
	 */
	public static int indexOf(byte[] data, int... bytes) {
		for (int i = 0; i + bytes.length <= data.length; i++) {
			int j = 0;
			while (j < bytes.length && (data[i + j] & 0xFF) == bytes[j])
				j++;
			if (j == bytes.length)
				return i;
		}
		return -1;
	}

	public static boolean eventually(Check condition) {
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
			try {
				if (condition.test())
					return true;
				Thread.sleep(20);
			} catch (Exception e) {
				// A condition that throws ends the wait at once with false rather than retrying.
				return false;
			}
		}
		return false;
	}

	public interface Check {
		boolean test() throws Exception;
	}

	/** The message of the JposException that the call throws, or null. */
	public static String refusal(Call call) {
		try {
			call.run();
			return null;
		} catch (JposException e) {
			// Only JposException is caught; any other exception propagates to the test.
			return e.getMessage();
		}
	}

	public interface Call {
		void run() throws JposException;
	}
}
