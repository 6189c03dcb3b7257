package com.fenvilia.services.smartcardrw;

import com.fenvilia.services.CommonProperties;

/**
 * The SmartCardRW properties; open() creates them for a SmartCardRWBaseService.
 */
public class SmartCardRWProperties extends CommonProperties {
}
