package com.fenvilia.services.localsmartcardrw;

import com.fenvilia.services.CommonService;

/**
 * The base of the LocalSmartCardRW device service, which is not part of this code. open() tells the category
 * by this type.
 */
public abstract class LocalSmartCardRWBaseService extends CommonService {
}
