/*
 * Operations to load, check, install and remove the current license; LocalLicenseManager
 * implements them, and LicenseManagerProvider hands out that implementation.
 */
package com.syrolix.tools.security.license;

import java.io.IOException;

public interface LicenseManager
{
	void checkLicense(ProductInfo productInfo)throws LicenseException;
	License getLicense(String fileName) throws LicenseException, IOException, ClassNotFoundException;
	License getLicense() throws LicenseException, IOException, ClassNotFoundException;
	void installLicense(License lic) throws IOException;
	void remveLicense();
	License getValidatedLicense();
}
