/*
 * License kinds with a display label and an expiry flag. Only EVAL expires, so License checks an
 * expiry date only for EVAL licenses.
 */
package com.syrolix.tools.security.license;

public enum LicenseType
{
	BETA("Registered Beta", false),
	COMMUNITY("Community", false),
	EVAL("Evaluation", true),
	COMMERCIAL("Commercial", false),
	ANP("Academic / Non Profit", false);
	
	private String label;
	private boolean expires;
	
	private LicenseType(String label, boolean expires)
	{
		this.label = label;
		this.expires = expires;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public boolean expires()
	{
		return expires;
	}
	
	public boolean isPerpetual()
	{
		return ! expires;
	}
}
