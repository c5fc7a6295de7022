/*
 * Holds one license's owner details, product, version range, expiry date, feature list and
 * signature, and serializes them in a fixed field order. writeExternalNoSig produces the bytes
 * that are signed and verified, writeExternal appends the signature to them, and readExternal must
 * read the same fields in the same order. isValid uses the version data, the license type and the
 * expiry date to decide whether the license is still usable.
 */
package com.syrolix.tools.security.license;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIStringEditorHints;

import java.awt.GridBagConstraints;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

@AutoUIEditable(orderBase=0, uiName="License")
public class License implements Externalizable
{
	/**
	 * Written first and checked on read; readExternal rejects any stream whose leading int
	 * differs.
	 */
	public static final int LIC_FORMAT_VERSION = 1;
	private final static int COMMUNITY_LIMIT = 25;
	
	private String serial;
	
	@AutoUIEditorLabel(uiLabel="First Name: ")
	@AutoUIStringEditorHints(cols=25)
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private String fname;
	@AutoUIEditorLabel(uiLabel="Last Name: ")
	@AutoUIStringEditorHints(cols=25)
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private String lname;
	@AutoUIEditorLabel(uiLabel="Company: ")
	@AutoUIStringEditorHints(cols=25)
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private String company;
	
	@AutoUIEditorLabel(uiLabel="Amount: ")
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private int amount;
	@AutoUIEditorLabel(uiLabel="Email: ")
	@AutoUIStringEditorHints(cols=25)
	@AutoUIEditorConstraints(gridwidth=GridBagConstraints.REMAINDER)
	private String email;
	
	private String product;
	/**
	 * Versions are {major, minor, patch}. valDate is {year, zero-based Calendar month, day of
	 * month}, the last day on which the license is valid.
	 */
	private int[] minVersion;
	private int[] maxVersion;
	private int[] valDate;
	private String[] functionalities;
	private byte[] signature;
	private LicenseType licenseType;
	
	/**
	 * Constructs a license of the given type, valid for 31 days from the given date
	 * @param currentDate
	 */
	public License(Date currentDate, LicenseType licenseType)
	{
		this.licenseType = licenseType;
		serial = UUID.randomUUID().toString();
		product = "AltiProject";
		// Expiry is 31 days after currentDate, stored as date parts; for example, a start on day 5
		// of a 31-day month gives day 5 of the following month.
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		cal.add(Calendar.DAY_OF_YEAR, 31);
		valDate = new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)};
		functionalities = null;
		// BETA covers 0.9.0 to 0.9.999; every other type covers 1.0.0 to 1.999.999.
		if (licenseType == LicenseType.BETA)
		{
			minVersion = new int[]{0, 9, 0};
			maxVersion = new int[]{0, 9, 999};
		}
		else
		{
			minVersion = new int[]{1, 0, 0};
			maxVersion = new int[]{1, 999, 999};
		}
	}
	
	public LicenseType getLicenseType()
	{
		return licenseType;
	}
	
	/**
	 * The signature follows the unsigned fields as an int length and then the raw bytes; a null
	 * signature is written as length 0 with no bytes.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		writeExternalNoSig(out);
		int len = signature == null ? 0 : signature.length;
		out.writeInt(len);
		if (len > 0)
			out.write(signature);
	}
	
	public void writeExternalNoSig(ObjectOutput out) throws IOException
	{
		out.writeInt(LIC_FORMAT_VERSION);
		out.writeUTF(serial);
		out.writeObject(licenseType);
		// Null strings are written as empty strings, so after a round trip they come back as ""
		// rather than null. writeUTF throws if a string's modified UTF-8 form exceeds 65535 bytes.
		out.writeUTF(fname == null ? "" : fname);
		out.writeUTF(lname == null ? "" : lname);
		out.writeUTF(company == null ? "" : company);
		out.writeInt(amount);
		out.writeUTF(email == null ? "" : email);
		out.writeUTF(product);
		// Arrays are written as a length followed by their elements, with null written as length
		// 0; readExternal turns length 0 back into null.
		out.writeInt(minVersion == null ? 0 : minVersion.length);
		if (minVersion != null)
			for (int i : minVersion)
				out.writeInt(i);
		out.writeInt(maxVersion == null ? 0 : maxVersion.length);
		if (maxVersion != null)
			for (int i : maxVersion)
				out.writeInt(i);
		// A boolean flag marks whether the three date parts follow.
		out.writeBoolean(valDate != null);
		if (valDate != null)
		{
			out.writeInt(valDate[0]);
			out.writeInt(valDate[1]);
			out.writeInt(valDate[2]);
		}
		out.writeInt(functionalities == null ? 0 : functionalities.length);
		if (functionalities != null)
		{
			for (String s : functionalities)
				out.writeUTF(s);
		}
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readInt();
		if (version != LIC_FORMAT_VERSION)
			throw new IOException("unknown license format version: " + version);
		serial = in.readUTF();
		// The enum was written with writeObject, so reading it needs the LicenseType class and may
		// throw ClassNotFoundException.
		licenseType = (LicenseType) in.readObject();
		fname = in.readUTF();
		lname = in.readUTF();
		company = in.readUTF();
		amount = in.readInt();
		email = in.readUTF();
		product = in.readUTF();
		int len = in.readInt();
		if (len == 0)
			minVersion = null;
		else
			minVersion = new int[len];
		for (int i=0; i < len; i++)
			minVersion[i] = in.readInt();
		len = in.readInt();
		if (len == 0)
			maxVersion = null;
		else
			maxVersion = new int[len];
		for (int i=0; i < len; i++)
			maxVersion[i] = in.readInt();
		if (in.readBoolean())
		{
			valDate = new int[3];
			valDate[0] = in.readInt();
			valDate[1] = in.readInt();
			valDate[2] = in.readInt();
		}
		else
			valDate = null;
		len = in.readInt();
		functionalities = len == 0 ? null : new String[len];
		if (len > 0)
			for (int i=0; i < len; i++)
				functionalities[i] = in.readUTF();
		// When the stored length is 0, the signature field keeps whatever value it had before this
		// call.
		len = in.readInt();
		if (len > 0)
		{
			signature = new byte[len];
			in.read(signature);
		}
	}
	
	public String getSerial()
	{
		return serial;
	}
	
	public void setSerial(String serial)
	{
		this.serial = serial;
	}
	
	public String getFname()
	{
		return fname;
	}
	
	public void setFname(String fname)
	{
		this.fname = fname;
	}
	
	public String getLname()
	{
		return lname;
	}
	
	public void setLname(String lname)
	{
		this.lname = lname;
	}
	
	public String getCompany()
	{
		return company;
	}
	
	public void setCompany(String company)
	{
		this.company = company;
	}
	
	public int getAmount()
	{
		return amount;
	}
	
	public void setAmount(int amount)
	{
		this.amount = amount;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public String getProduct()
	{
		return product;
	}
	
	public void setProduct(String product)
	{
		this.product = product;
	}
	
	public int[] getMinVersion()
	{
		return minVersion;
	}
	
	public void setMinVersion(int[] minVersion)
	{
		this.minVersion = minVersion;
	}
	
	public int[] getMaxVersion()
	{
		return maxVersion;
	}
	
	public void setMaxVersion(int[] maxVersion)
	{
		this.maxVersion = maxVersion;
	}
	
	/**
	 * A null maxVersion means there is no time limit; otherwise the result depends on the license
	 * type and the expiry date.
	 */
	public boolean isValid()
	{
		/*
		 * valid indef with version
		 */
		if (maxVersion == null)
			return true;
		return isDateValid();
	}
	
	/**
	 * Perpetual types pass at once. For the others, today is compared with valDate field by field:
	 * year, then month, then day. The stored day itself still counts as valid, and the day after
	 * it does not. Both sides use zero-based Calendar months, so they compare directly.
	 */
	private boolean isDateValid()
	{
		if (licenseType.isPerpetual())
			return true;
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		if (year < valDate[0])
			return true;
		if (year > valDate[0])
			return false;
		int month = now.get(Calendar.MONTH);
		if (month < valDate[1])
			return true;
		if (month > valDate[1])
			return false;
		int day = now.get(Calendar.DAY_OF_MONTH);
		if (day <= valDate[2])
			return true;
		return false;
	}

	public void setValidity(Date d)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		valDate = new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)};
	}
	
	/**
	 * Only year, month and day are set, so the returned Date carries the current time of day.
	 */
	public Date getExpiryDate()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, valDate[0]);
		cal.set(Calendar.MONTH, valDate[1]);
		cal.set(Calendar.DAY_OF_MONTH, valDate[2]);
		return cal.getTime();
	}
	
	public byte[] getSignature()
	{
		return signature;
	}
	
	public void setSignature(byte[] signature)
	{
		this.signature = signature;
	}
	
	public String[] getFunctionalities()
	{
		return functionalities;
	}
	
	public void setFunctionalities(String[] functionalities)
	{
		this.functionalities = functionalities;
	}
	
	public final int getCommunityLimit()
	{
		return COMMUNITY_LIMIT;
	}
}
