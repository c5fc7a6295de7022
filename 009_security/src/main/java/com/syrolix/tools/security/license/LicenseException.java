/*
 * Checked exception for license failures that also carries an exit flag, false unless setExit is
 * called; LocalLicenseManager sets it for version and expiry failures.
 */
package com.syrolix.tools.security.license;

public class LicenseException extends Exception
{
	boolean exit;
	
	public LicenseException()
	{
		super();
		exit = false;
	}

	public LicenseException(String message)
	{
		super(message);
	}

	public LicenseException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public LicenseException(Throwable cause)
	{
		super(cause);
	}
	
	public boolean shouldExit()
	{
		return exit;
	}
	
	public void setExit(boolean exit)
	{
		this.exit = exit;
	}
}
