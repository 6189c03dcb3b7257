/*
 * Fills JavaPOS registry entries with the properties a new device needs, and checks a proposed
 * logical name before such an entry is added. A caller uses the single shared instance and can
 * call getJposRegPopulator to reach the XML-backed populator behind the service loader's composite
 * populator. It then calls verifyLogicalName against the entries its manager already holds,
 * followed by setStandardProperties and setBusProperties on the entry. Integer codes select the
 * device category (0 to 4) and the connection bus (0 to 5). Each setter turns its code into fixed
 * strings through a switch and rejects codes outside those ranges with IllegalArgumentException.
 */
package com.fenvilia.config.editor;

import com.fenvilia.config.simple.editor.JposEntryManager;

import java.util.Enumeration;
import java.util.Iterator;

import jpos.config.CompositeRegPopulator;
import jpos.config.JposEntry;
import jpos.config.JposRegPopulator;
import jpos.config.simple.xml.XercesRegPopulator;
import jpos.loader.JposServiceLoader;

public final class PropertiesEditor {
    /**
     * Created eagerly when the class is initialised; the private constructor keeps this the only
     * instance, and it holds no other state.
     */
    private static final PropertiesEditor instance = new PropertiesEditor();

    static PropertiesEditor getInstance() {
        return instance;
    }

    private PropertiesEditor() {
    }

    /**
     * Returns null when the loader's populator is not composite. For a composite one, it walks the
     * child populators in order and returns the first XercesRegPopulator. If none matches, the
     * loop stops on the last child, which is returned whatever its type. For example, children [A,
     * Xerces, B] yield the Xerces one, while [A, B] yield B.
     */
    JposRegPopulator getJposRegPopulator() {
        JposRegPopulator jposRegPopulator = JposServiceLoader.getManager().getRegPopulator();
        JposRegPopulator populator = null;
        if (jposRegPopulator.isComposite()) {
            Iterator<?> populators = ((CompositeRegPopulator) jposRegPopulator).getPopulators();
            // The first child is read before the loop, so a list whose head is already the XML
            // populator returns it without further iteration.
            populator = (JposRegPopulator) populators.next();
            // Advance until the XML populator is found or the list runs out
            while (populators.hasNext() && !(populator instanceof XercesRegPopulator)) {
                populator = (JposRegPopulator) populators.next();
            }
        }
        return populator;
    }

    /**
     * Rejects a null or empty name, and any name equal to the logical name of an entry already in
     * the manager's list. The comparison is exact and case-sensitive, so "Printer1" and "printer1"
     * count as different. Both failures raise the same message, so callers cannot tell them apart
     * by text. The method returns normally only when the name is free.
     */
    void verifyLogicalName(JposEntryManager jposEntryManager, String logicalName) throws IllegalArgumentException {
        if (logicalName == null || logicalName.length() == 0) {
            throw new IllegalArgumentException("Invalid logical name.");
        }

        Enumeration<JposEntry> entries = jposEntryManager.getJposEntryList().getEntries();
        while (entries.hasMoreElements()) {
            JposEntry entry = entries.nextElement();
            if (entry.getLogicalName().equals(logicalName)) {
                throw new IllegalArgumentException("Invalid logical name.");
            }
        }
    }

    /**
     * Applies the four property groups in this order. An unknown category throws in the first
     * step, before any property is written. A null product name, however, is only detected in the
     * last step, after the service, category, version and vendor properties have already been
     * added to the entry.
     */
    void setStandardProperties(JposEntry entry, int deviceCategory, String productName) throws
            IllegalArgumentException {
        setCreationProperties(entry, deviceCategory);
        setJavaPOSProperties(entry, deviceCategory);
        setVendorProperties(entry);
        setProductProperties(entry, productName);
    }

    /**
     * The bus code is translated and checked before anything is written, so an invalid code leaves
     * the entry unchanged. The secure flag is stored only for the two Bluetooth buses: code 0 or 5
     * adds "secure", while code 1 (Ethernet) ignores the argument. The address is stored as given,
     * without any check.
     */
    void setBusProperties(JposEntry entry, int deviceBus, String address, boolean secure) throws
            IllegalArgumentException {
        String deviceBusString = getDeviceBusString(deviceBus);
        if (deviceBusString == null) {
            throw new IllegalArgumentException("Invalid device bus.");
        }

        entry.addProperty("deviceBus", deviceBusString);
        if (deviceBusString.equals("Bluetooth") || deviceBusString.equals("Bluetooth Low Energy")) {
            entry.addProperty("secure", Boolean.toString(secure));
        }
        entry.addProperty("address", address);
    }

    /**
     * Codes 0 to 4 pick the service implementation class for the category. They must stay in step
     * with setJavaPOSProperties, which maps the same codes to category names. The instance factory
     * property is added only for a valid category, because the default branch throws first.
     */
    private void setCreationProperties(JposEntry entry, int deviceCategory) throws IllegalArgumentException {
        switch (deviceCategory) {
            case 0:
                entry.addProperty("serviceClass", "com.fenvilia.services.cashdrawer.CashDrawerService");
                break;

            case 1:
                entry.addProperty("serviceClass", "com.fenvilia.services.msr.MSRService");
                break;

            case 2:
                entry.addProperty("serviceClass", "com.fenvilia.services.posprinter.POSPrinterService");
                break;

            case 3:
                entry.addProperty("serviceClass", "com.fenvilia.services.smartcardrw.SmartCardRWService");
                break;

            case 4:
                entry.addProperty("serviceClass", "com.fenvilia.services.localsmartcardrw.LocalSmartCardRWService");
                break;

            default:
                throw new IllegalArgumentException("Invalid device category.");
        }
        entry.addProperty("serviceInstanceFactoryClass", "com.fenvilia.loader.ServiceInstanceFactory");
    }

    /**
     * Uses the same 0 to 4 codes as setCreationProperties, so code 2 yields the printer service
     * class there and the "POSPrinter" category here. Every accepted entry is also tagged with the
     * fixed JavaPOS version string after the switch.
     */
    private void setJavaPOSProperties(JposEntry entry, int deviceCategory) throws IllegalArgumentException {
        switch (deviceCategory) {
            case 0:
                entry.addProperty("deviceCategory", "CashDrawer");
                break;

            case 1:
                entry.addProperty("deviceCategory", "MSR");
                break;

            case 2:
                entry.addProperty("deviceCategory", "POSPrinter");
                break;

            case 3:
                entry.addProperty("deviceCategory", "SmartCardRW");
                break;

            case 4:
                entry.addProperty("deviceCategory", "LocalSmartCardRW");
                break;

            default:
                throw new IllegalArgumentException("Invalid device category.");
        }
        entry.addProperty("jposVersion", "1.14");
    }

    /**
     * These values are the same for every entry, whatever its category or product.
     */
    private void setVendorProperties(JposEntry entry) {
        entry.addProperty("vendorName", "EXAMPLEVENDOR");
        entry.addProperty("vendorURL", "http://www.vendor.example");
    }

    /**
     * Only null is rejected. An empty name is accepted and, since it matches no known model,
     * receives the generic fallback description.
     */
    private void setProductProperties(JposEntry entry, String productName) throws IllegalArgumentException {
        if (productName == null) {
            throw new IllegalArgumentException("Invalid product name.");
        }

        entry.addProperty("productName", productName);
        entry.addProperty("productURL", "http://www.vendor.example");
        entry.addProperty("productDescription", getProductDescription(productName));
    }

    /**
     * Looks up a fixed description by exact, case-sensitive comparison of the product name.
     * Branches are checked top to bottom and the first match wins, and many models share one
     * description. Names that match no branch, including a known name with different
     * capitalisation, fall through to a generic printer description, so this method never returns
     * null.
     */
    private String getProductDescription(String productName) {
        if (productName.equals("SPP-R210") || productName.equals("SPP-R215")) {
            return "Slim yet Rugged 2 inch Thermal Mobile Portable Printer";
        } else if (productName.equals("SPP-R200II") || productName.equals("SPP-R200III") ||
                productName.equals("SPP-R200")) {
            return "Compact yet Rugged 2 inch Thermal Mobile Printer";
        } else if (productName.equals("SPP-C200")) {
            return "Compact yet Rugged 2 inch Thermal Mobile Printer";
        } else if (productName.equals("SPP-R300") || productName.equals("SPP-R310")) {
            return "Handy yet Rugged 3 inch Thermal Mobile Printer";
        } else if (productName.equals("SPP-C300")) {
            return "Handy yet Rugged 3 inch Thermal Mobile Printer";
        } else if (productName.equals("SPP-R400")) {
            return "Robust and Powerful 4 inch Thermal Mobile Printer";
        } else if (productName.equals("SPP-R410")) {
            return "Robust and Powerful 4 inch Thermal Mobile Printer";
        } else if (productName.equals("SPP-R418")) {
            return "Robust and Powerful 4 inch Thermal Mobile Printer";
        } else if (productName.equals("SRP-350IIOBE")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-350III") || productName.equals("SRP-350V")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-352III") || productName.equals("SRP-352V")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-380")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-382")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-380II")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-382II")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-383")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-Q300")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-Q302")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-QE300")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-QE302")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-E300")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-E302")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-B300")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-S200")) {
            return "More Flexibility 2 inch Thermal POS Printer";
        } else if (productName.equals("SRP-S300")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-S320")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("G30")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-340II")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-342II")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-350plusIII") || productName.equals("SRP-350plusV")) {
            return "Seamless Mobility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-352plusIII") || productName.equals("SRP-352plusV")) {
            return "Seamless Mobility 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-F310")) {
            return "First Real Waterproof 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-F312")) {
            return "First Real Waterproof 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-F310II")) {
            return "First Real Waterproof 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-F312II")) {
            return "First Real Waterproof 3 inch Thermal POS Printer";
        } else if (productName.equals("SRP-F313II")) {
            return "First Real Waterproof 3 inch Thermal POS Printer";
        } else if (productName.equals("STP-103III")) {
            return "2 inch Thermal POS Printer";
        } else if (productName.equals("SPP-100II")) {
            return "2 inch Thermal POS Printer";
        } else if (productName.equals("SRP-275III")) {
            return "Drop-in 3 inch Impact Dot POS Printer";
        } else if (productName.equals("BK3-2")) {
            return "Seamless Mobility 2 inch Thermal POS Printer";
        } else if (productName.equals("BK3-3")) {
            return "Seamless Mobility 3 inch Thermal POS Printer";
        } else if (productName.equals("BK5-3")) {
            return "Seamless Mobility 3 inch Thermal POS Printer";
        } else if (productName.equals("SLP X-Series") || productName.equals("SLP-DX420")) {
            return "Seamless Mobility 4 inch Thermal Label Printer";
        } else if (productName.equals("SPP-L410II")) {
            return "Seamless Mobility 4 inch Thermal Label Printer";
        } else if (productName.equals("XM7-40")) {
            return "Seamless Mobility 4 inch Thermal Label Printer";
        } else if (productName.equals("SRP-S3000")) {
            return "More Flexibility 3 inch Thermal POS Printer";
        } else if (productName.equals("CashDrawer")) {
            return "Cost-effective and Durable Cash Drawer";
        } else if (productName.equals("MSR")) {
            return "Optional integrated card reader (MSR)";
        } else if (productName.equals("SmartCardRW")) {
            return "Optional integrated card reader (SCR)";
        } else {
            return "POS Printers Products";
        }
    }

    /**
     * Returns null for codes outside 0 to 5 rather than throwing, which leaves the rejection to
     * setBusProperties. The returned strings are also compared there to decide whether the secure
     * flag applies, so renaming either Bluetooth label here changes that check.
     */
    private String getDeviceBusString(int deviceBus) {
        switch (deviceBus) {
            case 0:
                return "Bluetooth";
            case 1:
                return "Ethernet";
            case 2:
                return "USB";
            case 3:
                return "Wi-Fi";
            case 4:
                return "Wi-Fi Direct";
            case 5:
                return "Bluetooth Low Energy";
            default:
                return null;
        }
    }
}
