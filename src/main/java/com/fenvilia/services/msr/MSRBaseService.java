package com.fenvilia.services.msr;

import com.fenvilia.services.CommonService;

/**
 * The base of the MSR device service, which is not part of this code. open() tells the category
 * by this type.
 */
public abstract class MSRBaseService extends CommonService {
}
