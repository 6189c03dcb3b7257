package com.fenvilia.services.cashdrawer;

import com.fenvilia.services.CommonService;

/**
 * The base of the CashDrawer device service, which is not part of this code. open() tells the category
 * by this type.
 */
public abstract class CashDrawerBaseService extends CommonService {
}
