/*
 * Receives the outcome of LicenseChecker.verifyLicense; either branch gets the numeric result
 * code.
 */
package com.valnebex.w.license;

public interface LicenseCallback {

	public void onLicensed(int code);
	public void onUnlicensed(int code);
	
}
