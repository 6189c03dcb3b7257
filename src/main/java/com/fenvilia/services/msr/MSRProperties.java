package com.fenvilia.services.msr;

import com.fenvilia.services.CommonProperties;

/**
 * The MSR properties; open() creates them for a MSRBaseService.
 */
public class MSRProperties extends CommonProperties {
}
