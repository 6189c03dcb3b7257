// Stands in for outside code: the vendor PDF library's license holder.
package com.bixolon.pdflib;

public class License {
	private static final License INSTANCE = new License();
	private volatile boolean licenseKey;

	public static License getInstance() { return INSTANCE; }

	public void setIsLicenseKey(boolean licenseKey) { this.licenseKey = licenseKey; }
}
