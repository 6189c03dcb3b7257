import com.fenvilia.BXLConst;

import jpos.JposConst;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

/**
 * Prints a short receipt through jpos.POSPrinter, as a JavaPOS app does. The argument is the
 * port of the printer on 127.0.0.1 (the stand-in of stubs/, see README).
 */
public class ReceiptExample {
	public static void main(String[] args) throws Exception {
		String port = args.length > 0 ? args[0] : "9100";

		// 1. One registry entry for the printer.
		SimpleEntry entry = new SimpleEntry("ReceiptPrinter", null);
		entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, "ReceiptPrinter");
		entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, BXLConst.SERVICE_INSTANCE_FACTORY_CLASS);
		entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, BXLConst.SERVICE_CLASS_POS_PRINTER);
		entry.addProperty(JposEntry.DEVICE_CATEGORY_PROP_NAME, BXLConst.POS_PRINTER);
		entry.addProperty(JposEntry.PRODUCT_NAME_PROP_NAME, BXLConst.SRP_350III);
		entry.addProperty("deviceBus", BXLConst.DEVICE_BUS_ETHERNET);
		entry.addProperty(BXLConst.ADDRESS_PROP_NAME, "127.0.0.1:" + port);
		JposServiceLoader.getManager().getEntryRegistry().addJposEntry(entry);

		POSPrinter printer = new POSPrinter();
		// 2. Open and claim.
		printer.open("ReceiptPrinter");
		printer.claim(3000);
		// 3. Enable.
		printer.setDeviceEnabled(true);
		// 4. Two lines: a bold title and a centred line.
		printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\u001b|bCFENVILIA STORE\u001b|N\n");
		printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "\u001b|cAThank you!\n");
		// 5. A barcode.
		printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "4901234567894", POSPrinterConst.PTR_BCS_EAN13, 80, 2,
				POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW);
		// 6. Cut.
		printer.cutPaper(100);
		// 7. The check health text.
		printer.checkHealth(JposConst.JPOS_CH_INTERNAL);
		System.out.println(printer.getCheckHealthText());
		// 8. Release and close.
		printer.release();
		printer.close();
	}
}
