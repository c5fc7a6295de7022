/*
 * Lazily creates one shared provider and one LocalLicenseManager. The file passed on the first
 * getLicenseManager call is the one kept, and later arguments are ignored.
 */
package com.syrolix.tools.security.license;

import java.io.File;

public class LicenseManagerProvider
{
	public static LicenseManagerProvider INSTANCE = null;
	
	public static synchronized LicenseManagerProvider getInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new LicenseManagerProvider();
		return INSTANCE;
	}
	
	private LocalLicenseManager localLicenseManager;
	
	public LicenseManager getLicenseManager(File referenceDateFile)
	{
		if (localLicenseManager ==null)
			localLicenseManager = new LocalLicenseManager(referenceDateFile);
		return localLicenseManager;
	}
}
