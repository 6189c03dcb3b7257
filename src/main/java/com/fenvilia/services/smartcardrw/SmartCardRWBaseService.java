package com.fenvilia.services.smartcardrw;

import com.fenvilia.services.CommonService;

/**
 * The base of the SmartCardRW device service, which is not part of this code. open() tells the category
 * by this type.
 */
public abstract class SmartCardRWBaseService extends CommonService {
}
