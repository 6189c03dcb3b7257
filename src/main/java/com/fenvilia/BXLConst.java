/*
 * Shared constants for a UnifiedPOS-style device SDK: version numbers, property keys, bus and
 * product names, device categories, paper and font sizes in dots, character set codes with their
 * code page names, smart card slot masks, service class names, error texts and network defaults.
 * Classes reach them by implementing or qualifying the interface. Nothing here holds state or runs
 * logic, so correctness depends only on the literal values.
 */
package com.fenvilia;

/**
 * Interface fields are implicitly public, static and final, and these literals are compile-time
 * constants, so the compiler copies them into every class that reads them; a changed value takes
 * effect there only after those classes are recompiled.
 */
@SuppressWarnings("CheckStyle")
public interface BXLConst {
    String SDK_VERSION = "V2.1.9";

    /**
     * Read as major times 1,000,000 plus minor times 1,000 plus build, 1014000 is version 1.14
     * build 0, the same 1.14 as JPOS_VERSION.
     */
    int DEVICE_VERSION114 = 1014000;

    /**
     * A constant expression evaluating to 1014110, which is major 1, minor 14, build 110.
     */
    int DEVICE_SERVICE_VERSION = DEVICE_VERSION114 + 110;

    //Property
    String ADDRESS_PROP_NAME = "address";
    String SECURE_PROP_NAME = "secure";
    String WIFI_DIRECT_PINCODE = "pincode";

    //DeviceBus
    String DEVICE_BUS_BLUETOOTH = "Bluetooth";
    /**
     * The literal text is the value, so the hyphen in "Wi-Fi" and the spaces in the longer names
     * are part of any match against them.
     */
    String DEVICE_BUS_WIFI = "Wi-Fi";
    String DEVICE_BUS_WIFI_DIRECT = "Wi-Fi Direct";
    String DEVICE_BUS_ETHERNET = "Ethernet";
    String DEVICE_BUS_USB = "USB";
    String DEVICE_BUS_BLUETOOTH_LE = "Bluetooth Low Energy";

    //Product name
    String SPP_100II = "SPP-100II";
    String SPP_R200 = "SPP-R200";
    String SPP_R210 = "SPP-R210";
    String SPP_R215 = "SPP-R215";
    String SPP_R220 = "SPP-R220";
    String SPP_R200II = "SPP-R200II";
    String SPP_R200III = "SPP-R200III";
    String SPP_C200 = "SPP-C200";
    String SPP_C300 = "SPP-C300";
    String SPP_R310 = "SPP-R310";
    String SPP_R318 = "SPP-R318";
    String SPP_R300 = "SPP-R300";
    String SPP_R400 = "SPP-R400";
    String SPP_R410 = "SPP-R410";
    String SPP_R418 = "SPP-R418";

    String SRP_350IIOBE = "SRP-350IIOBE";
    String SRP_350III = "SRP-350III";
    String SRP_352III = "SRP-352III";
    String SRP_350PLUSIII = "SRP-350plusIII";
    String SRP_352PLUSIII = "SRP-352plusIII";
    String SRP_350V = "SRP-350V";
    String SRP_352V = "SRP-352V";
    String SRP_350PLUSV = "SRP-350plusV";
    String SRP_352PLUSV = "SRP-352plusV";

    String STP_103III = "STP-103III";

    String SRP_380 = "SRP-380";
    String SRP_382 = "SRP-382";
    String SRP_380II = "SRP-380II";
    String SRP_382II = "SRP-382II";
    String SRP_383 = "SRP-383";

    String SRP_340II = "SRP-340II";
    String SRP_342II = "SRP-342II";
    String SRP_Q200 = "SRP-Q200";
    String SRP_Q300 = "SRP-Q300";
    String SRP_Q302 = "SRP-Q302";
    String SRP_QE300 = "SRP-QE300";
    String SRP_QE302 = "SRP-QE302";
    String SRP_E300 = "SRP-E300";
    String SRP_E302 = "SRP-E302";
    String SRP_B300 = "SRP-B300";

    String SRP_330II = "SRP-330II";
    String SRP_332II = "SRP-332II";
    String SRP_330III = "SRP-330III";
    String SRP_332III = "SRP-332III";

    String SRP_S200 = "SRP-S200";
    String SRP_S300 = "SRP-S300";
    String SRP_S320 = "SRP-S320";
    String SRP_S3000 = "SRP-S3000";

    String G30 = "G30";

    String SRP_F310 = "SRP-F310";
    String SRP_F312 = "SRP-F312";
    String SRP_F310II = "SRP-F310II";
    String SRP_F312II = "SRP-F312II";
    String SRP_F313II = "SRP-F313II";

    String SRP_275III = "SRP-275III";

    String BK3_2 = "BK3-2";
    String BK3_3 = "BK3-3";
    String BK5_3 = "BK5-3";

    String SMB6350 = "SMB6350";

    /**
     * Unlike the other names, this one separates its parts with a space instead of a hyphen.
     */
    String SLP_X_SERIES = "SLP X-Series";
    String SLP_DX420 = "SLP-DX420";

    String SPP_L410II = "SPP-L410II";

    String XM7_40 = "XM7-40";

    //device category
    String CASH_DRAWER = "CashDrawer";
    String MSR = "MSR";
    String POS_PRINTER = "POSPrinter";
    String SMART_CARD_RW = "SmartCardRW";
    String LOCAL_SMART_CARD_RW = "LocalSmartCardRW";

    //Printer paper width in dots
    int LINE_WIDTH_2INCH = 384;
    int LINE_WIDTH_2INCH_203DPI = 432;
    int LINE_WIDTH_3INCH_180DPI = 512;
    int LINE_WIDTH_3INCH_203DPI = 576;
    int LINE_WIDTH_3INCH_300DPI = 864;
    int LINE_WIDTH_3INCH_203DPI_604DOT = 604;
    int LINE_WIDTH_4INCH = 832;
    int LINE_WIDTH_3INCH_80DPI = 400;

    //Printer font size
    int FONT_A_WIDTH = 12;
    int FONT_A_HEIGHT = 24;
    int FONT_B_WIDTH = 9;
    int FONT_B_HEIGHT = 17;
    int FONT_C_WIDTH = 9;
    int FONT_C_HEIGHT = 24;

    //300 DPI font size
    int FONT_A_WIDTH_300DPI = 18;
    int FONT_A_HEIGHT_300DPI = 32;
    int FONT_B_WIDTH_300DPI = 12;
    int FONT_B_HEIGHT_300DPI = 24;

    /**
     * Set 6 above the 24 of FONT_A_HEIGHT and FONT_C_HEIGHT, and 13 above FONT_B_HEIGHT.
     */
    int DEFAULT_LINE_SPACING = 30;

    //device
    String DEVICE_CONTROL_DESCRYPTION = "%s UnifiedPOS compatible Control, (C) 2014 BIXOLON";
    String DEVICE_SERVICE_DESCRIPTION = "%s Printer UnifiedPOS Compatible Service Driver, (c) 2014 BIXOLON";

    //PhysicalDevice
    String PHYSICAL_DEVICE_DESCRYPTION = "BIXOLON %s Printer, %s Version";
    String PHYSICAL_DEVICE_NAME = "BIXOLON %s Printer, %s";

    //Character set
    int CS_437_USA_STANDARD_EUROPE = 437;
    int CS_737_GREEK = 737;
    int CS_775_BALTIC = 775;
    int CS_850_MULTILINGUAL = 850;
    int CS_852_LATIN2 = 852;
    int CS_855_CYRILLIC = 855;
    int CS_857_TURKISH = 857;
    int CS_858_EURO = 858;
    int CS_860_PORTUGUESE = 860;
    int CS_862_HEBREW_DOS_CODE = 862;
    int CS_863_CANADIAN_FRENCH = 863;
    int CS_864_ARABIC = 864;
    int CS_865_NORDIC = 865;
    int CS_866_CYRILLIC2 = 866;
    int CS_928_GREEK = 928;
    int CS_1250_CZECH = 1250;
    int CS_1251_CYRILLIC = 1251;
    int CS_1252_LATIN1 = 1252;
    int CS_1253_GREEK = 1253;
    int CS_1254_TURKISH = 1254;
    int CS_1255_HEBREW_NEW_CODE = 1255;
    int CS_1256_ARABIC = 1256;
    int CS_1257_BALTIC = 1257;
    int CS_1258_VIETNAM = 1258;
    int CS_FARSI = 7065;
    int CS_KATAKANA = 7565;
    int CS_KHMER_CAMBODIA = 7572;
    int CS_THAI11 = 8411;
    int CS_THAI14 = 8414;
    int CS_THAI16 = 8416;
    int CS_THAI18 = 8418;
    int CS_THAI42 = 8442;
    int CS_KS5601 = 5601;
    int CS_BIG5 = 6605;
    int CS_GB2312 = 2312;
    int CS_SHIFT_JIS = 8374;
    int CS_TCVN_3_1 = 3031;
    int CS_TCVN_3_2 = 3032;

    //Character encoding
    int CE_ASCII = 0;
    int CE_UTF8 = 1;
    int CE_UTF16BE = 2;
    int CE_UTF32 = 4;

    //CodePage
    String CODE_PAGE_437_USA_STANDARD_EUROPE = "PC437";
    String CODE_PAGE_737_GREEK = "PC737";
    String CODE_PAGE_775_BALTIC = "PC775";
    String CODE_PAGE_850_MULTILINGUAL = "PC850";
    String CODE_PAGE_852_LATIN2 = "PC852";
    String CODE_PAGE_855_CYRILLIC = "PC855";
    String CODE_PAGE_857_TURKISH = "PC857";
    String CODE_PAGE_858_EURO = "PC858";
    String CODE_PAGE_860_PORTUGUESE = "PC860";
    String CODE_PAGE_862_HEBREW_DOS_CODE = "PC862";
    String CODE_PAGE_863_CANADIAN_FRENCH = "PC863";
    String CODE_PAGE_864_ARABIC = "PC864";
    String CODE_PAGE_865_NORDIC = "PC865";
    String CODE_PAGE_866_CYRILLIC2 = "PC866";
    String CODE_PAGE_928_GREEK = "PC928";
    String CODE_PAGE_1250_CZECH = "WPC1250";
    String CODE_PAGE_1251_CYRILLIC = "WPC1251";
    String CODE_PAGE_1252_LATIN1 = "WPC1252";
    String CODE_PAGE_1253_GREEK = "WPC1253";
    String CODE_PAGE_1254_TURKISH = "WPC1254";
    String CODE_PAGE_1255_HEBREW_NEW_CODE = "WPC1255";
    String CODE_PAGE_1256_ARABIC = "WPC1256";
    String CODE_PAGE_1257_BALTIC = "WPC1257";
    String CODE_PAGE_1258_VIETNAM = "WPC1258";
    String CODE_PAGE_FARSI = "FARSI";
    String CODE_PAGE_KATAKANA = "KATAKANA";
    String CODE_PAGE_KHMER_CAMBODIA = "KHMER";
    String CODE_PAGE_THAI11 = "THAI11";
    String CODE_PAGE_THAI14 = "THAI14";
    String CODE_PAGE_THAI16 = "THAI16";
    String CODE_PAGE_THAI18 = "THAI18";
    String CODE_PAGE_THAI42 = "THAI42";
    String CODE_PAGE_KS5601 = "KS5601";
    String CODE_PAGE_BIG5 = "BIG5";
    String CODE_PAGE_GB2312 = "GB2312";
    String CODE_PAGE_SHIFT_JIS = "SHIFT-JIS";
    String CODE_PAGE_TCVN3_1 = "TCVN-3(1)";
    String CODE_PAGE_TCVN3_2 = "TCVN-3(2)";

    //Smart card slot.
    int SC_SMART_CARD = 0x30;
    int SC_SAM1 = 0x31;
    int SC_SAM2 = 0x32;

    /**
     * Each slot is a single bit counted down from the top, so slots combine with bitwise OR, e.g.
     * SLOT1 | SLOT2 is 0xC0000000. SLOT1 is the sign bit and so negative as an int, so tests must
     * use (mask & SLOT1) != 0 and not a comparison with zero.
     */
    int SMART_CARD_SLOT1 = 0x80000000;
    int SMART_CARD_SLOT2 = 0x40000000;
    int SMART_CARD_SLOT3 = 0x20000000;

    //CheckHealth
    String INTERNAL_CHECK_HEALTH_COMPLETE = "Internal HCheck: Complete";
    String EXTERNAL_CHECK_HEALTH_COMPLETE = "External HCheck: Complete";

    //Service class path
    String SERVICE_CLASS_CASH_DRAWER = "com.fenvilia.services.cashdrawer.CashDrawerService";
    String SERVICE_CLASS_MSR = "com.fenvilia.services.msr.MSRService";
    String SERVICE_CLASS_POS_PRINTER = "com.fenvilia.services.posprinter.POSPrinterService";
    String SERVICE_CLASS_SMART_CARD_RW = "com.fenvilia.services.smartcardrw.SmartCardRWService";
    String SERVICE_CLASS_LOCAL_SMART_CARD_RW = "com.fenvilia.services.localsmartcardrw.LocalSmartCardRWService";
    String SERVICE_INSTANCE_FACTORY_CLASS = "com.fenvilia.loader.ServiceInstanceFactory";

    //ServiceMethod
    String JPOS_VERSION = "1.14";

    String VENDOR_NAME = "BIXOLON";
    String VENDOR_URL = "http://www.vendor.example";

    //Exception messages
    String ERROR_INVALID_LOGICCAL_NAME = "Invalid logical name.";
    String ERROR_INVALID_DEVICE_BUS = "Invalid device bus.";
    String ERROR_INVALID_DEVICE_CATEGORY = "Invalid device category.";
    String ERROR_INVALID_PRODUCT_NAME = "Invalid product name.";
    String ERROR_METHOD_NOT_SUPPORTED = "The specified method is not supported by the UnifiedPOS Service.";
    String ERROR_CANNOT_BE_CLAIMED = "This device cannot be claimed for exclusive access.";
    String ERROR_NOT_HAVE_EXCLUSIVE_ACCESS = "The application does not have exclusive access to the device.";
    String ERROR_CLAIM_TIMEOUT = "Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.";
    String ERROR_DEVICE_NOT_ENABLED = "The device is not enabled.";
    String ERROR_HEALTH_CHECK_LEVEL_NOT_SUPPORTED = "The specified health check level is not supported by the UnifiedPOS Service.";

    String ERROR_TEXT_NULL_OR_LENGTH_ZERO = "Specified text is null or length is zero";
    String ERROR_BAR_CODE_DATA = "Not all characters in data are supported by symbology";
    String ERROR_BAR_CODE_HEIGHT_WIDTH = "Height or width is zero or too big";
    String ERROR_BAR_CODE_SYMBOLOGY = "Symbology is not supported";
    String ERROR_BAR_CODE_ALIGNMENT = "Alignment is invalid or too big";
    String ERROR_BAR_CODE_TEXT_POSITION = "textPosition is invalid";
    String ERROR_BITMAP_FILE_NAME = "fileName was not found";
    String ERROR_BITMAP_WIDTH = "width parameter is invalid or too big";
    String ERROR_BITMAP_ALIGNMENT = "Alignment is invalid or too big";
    String ERROR_INVALID_PARAMETER = "Invalid parameter";
    String ERROR_COMMAND_INVALID = "Command is invalid";
    String ERROR_INVALID_LICENSE = "Invalid license";

    String ERROR_MSR_NOT_AUTO = "MSR setting value is not read mode AUTO trigger";

    String ERROR_SCR_NOT_VALID_COUNT = "The count value is not valid for the smart card present in the SCR/W.";
    String ERROR_SCR_NOT_VALID_ACTION = "The action is not valid for the type of smart card present in the SCR/W.";
    String ERROR_SCR_BUFFER_NOT_ENOUGH = "Buffer not large enough";
    String ERROR_SCR_RESPONSE_INVALID = "The response of SCR/W is invalid";

    String ERROR_FILE_NOT_EXIST_OR_DIRECTORY = "File does not exist or File is a directory.";
    String ERROR_ILLEGAL_PARAMETER = "An invalid parameter value was used.";

    //Network address
    String PORT_DELIMITER = ":";
    int DEFAULT_PORT = 9100;

    //Bluetooth
    String MANUFACTURER = "_BIXOLON";

    //Custom service
    enum CUSTOM_SERVICE {
        NONE,
        SECTOR,
        PAX
    }

    /**
     * As an interface field this is implicitly static and final, so it cannot be reassigned at run
     * time and stays NONE unless the initializer here is changed and dependent code recompiled.
     */
    CUSTOM_SERVICE customService = CUSTOM_SERVICE.NONE;
}
