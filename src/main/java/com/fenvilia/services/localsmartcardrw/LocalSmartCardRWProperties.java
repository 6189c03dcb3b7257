package com.fenvilia.services.localsmartcardrw;

import com.fenvilia.services.CommonProperties;

/**
 * The LocalSmartCardRW properties; open() creates them for a LocalSmartCardRWBaseService.
 */
public class LocalSmartCardRWProperties extends CommonProperties {
}
