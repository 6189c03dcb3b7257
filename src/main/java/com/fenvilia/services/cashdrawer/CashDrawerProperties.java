package com.fenvilia.services.cashdrawer;

import com.fenvilia.services.CommonProperties;

/**
 * The CashDrawer properties; open() creates them for a CashDrawerBaseService.
 */
public class CashDrawerProperties extends CommonProperties {
}
