/*
 * Loads the license from a hex file under Registry.REGISTRY_DIR, caches it, and checks it against
 * the running product. checkLicense verifies the DSA signature for COMMERCIAL and ANP licenses,
 * then checks product name, version range and expiry, throwing on the first failure. When the file
 * is missing, unreadable or holds a replaced type, a fresh evaluation license is cached and
 * written in its place, and a LicenseException tells the user.
 */
package com.syrolix.tools.security.license;

import com.syrolix.afaire.datamodel.v1.Registry;
import com.syrolix.tools.security.crypto.PublicKeySpec;
import com.syrolix.tools.security.crypto.SignatureManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class LocalLicenseManager implements LicenseManager
{
	private final static String LIC_FILE_NAME = Registry.REGISTRY_DIR + "/license.lic";

	private License license;
	private File referenceDateFile; 

	LocalLicenseManager(File referenceDateFile)
	{
		this.referenceDateFile = referenceDateFile;
	}
	
	public void checkLicense(ProductInfo productInfo) throws LicenseException
	{
		// Once a license is cached, even an evaluation one left by a failed load, the file is not
		// read again until remveLicense clears the cache.
		License lic = getLicense();
		/*
		 * first verify the asymetric signature.
		 */
		if (lic.getLicenseType() == LicenseType.COMMERCIAL || lic.getLicenseType() == LicenseType.ANP)
			checkSignature(lic);
		/*
		 * check that the license applies to this product
		 */
		if (! lic.getProduct().equals(productInfo.getName()))
			throw new LicenseException("Product mismatch. Product name is: " + productInfo.getName() +  ". License applies to " + lic.getProduct() + ".");
		/*
		 * compare the versions
		 */
		int[] minVer = lic.getMinVersion();
		int[] maxVer = lic.getMaxVersion();
		int[] prodVer = productInfo.getVersion();
		// Built before the checks, so every version failure throws the same exception, which has
		// its exit flag set.
		LicenseException le = makeVersionException(productInfo, lic);
		// The product version must lie between minVer and maxVer, compared component by component.
		// With a range of 1.0.0 to 1.999.999, product 1.2.3 passes both sides, while 2.0.0 fails
		// because maxVer[0] is 1.
		if (minVer[0] > prodVer[0])
			throw le;
		if (minVer[0] == prodVer[0] && minVer[1] > prodVer[1])
			throw le;
		if (minVer[0] == prodVer[0] && minVer[1] == prodVer[1] && minVer[2] > prodVer[2])
			throw le;
		if (maxVer[0] < prodVer[0])
			throw le;
		if (maxVer[0] == prodVer[0] && maxVer[1] < prodVer[1])
			throw le;
		if (maxVer[0] == prodVer[0] && maxVer[1] == prodVer[1] && maxVer[2] < prodVer[2])
			throw le;
		/*
		 * now check for validity in time
		 */
		if (! lic.isValid())
			throw makeValdateException(lic);
	}
	
	public License getLicense() throws LicenseException
	{
		if (license != null)
			return license;
		return getLicense(getFileName());
	}
	
	public License getLicense(String fname) throws LicenseException
	{
		try
		{
			Date referenceDate = getReferenceDate();
			// The placeholder's fields are overwritten by readExternal; if the read fails, the
			// handlers below replace the placeholder.
			license = new License(referenceDate, LicenseType.COMMERCIAL);
			byte[] licBytes = HexUtils._fromHexFile(fname);
			ByteArrayInputStream bais = new ByteArrayInputStream(licBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			license.readExternal(ois);
			ois.close();
			// COMMUNITY and BETA licenses found on disk are replaced by an evaluation license and
			// reported through an exception, so they are never returned.
			if (license.getLicenseType() == LicenseType.COMMUNITY || license.getLicenseType() == LicenseType.BETA)
			{
				installEvalLicense();
				throw new LicenseException("<html><center>AltiProject detected a Beta Evaluation License.<br>It was replaced by a Commercial Evaluation License.</center></html>");
			}
		}
		catch (IOException ioe)
		{
			// A missing or truncated file, or an unknown format version, ends up here; the new
			// evaluation license is cached and its expiry date is reported.
			installEvalLicense();
			String edx = SimpleDateFormat.getDateInstance().format(license.getExpiryDate());
			throw new LicenseException("<html><center>An Evaluation License has been installed.<br>It will expire on " + edx + ".</center></html>", ioe);
		}
		catch (ClassNotFoundException cnf)
		{
			// Unlike the other failures, this evaluation license is only cached and is not written
			// to disk.
			license = new License(getReferenceDate(), LicenseType.EVAL);
			throw new LicenseException(cnf);
		}
		catch (NumberFormatException nfe)
		{
			// Non-hex text in the file makes HexUtils throw NumberFormatException, which is
			// handled like an I/O failure.
			installEvalLicense();
			String edx = SimpleDateFormat.getDateInstance().format(license.getExpiryDate());
			throw new LicenseException("<html><center>An Evaluation License has been installed.<br>It will expire on " + edx + ".</center></html>", nfe);
		}
		return license;
	}
	
	private void installEvalLicense()
	{
		// The new license runs for 31 days from getReferenceDate. A write failure is ignored, so
		// the license still stays cached for this session.
		license = new License(getReferenceDate(), LicenseType.EVAL);
		if (license.getLicenseType() == LicenseType.EVAL)
			try
			{
				installLicense(license);
			}
			catch (IOException e)
			{
				;
			}
	}
	
	public License getValidatedLicense()
	{
		return license;
	}
	
	public void installLicense(License lic) throws IOException
	{
		// The full form, signature included, is serialized and then hex encoded into the license
		// file, replacing any existing one.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		lic.writeExternal(oos);
		oos.flush();
		oos.close();
		baos.flush();
		baos.close();
		String fname = getFileName();
        File f = new File(fname);
        if (f.exists())
            f.delete();
        File p = f.getParentFile();
        if (! p.exists())
        	p.mkdir();
        HexUtils._toHexFile(baos.toByteArray(), fname);
	}
	
	public void remveLicense()
	{
		// Clearing the cache makes the next getLicense read the file again; with the file gone,
		// that read fails and an evaluation license is installed.
		license = null;
		String fname = getFileName();
		File f = new File(fname);
		f.delete();
	}
	
	private LicenseException makeVersionException(ProductInfo productInfo, License lic) throws LicenseException
	{
		String sProd = versionToString(productInfo.getVersion());
		String minLic = versionToString(lic.getMinVersion());
		String maxLic = versionToString(lic.getMaxVersion());
		LicenseException lex = new LicenseException("Version missatch. Product is " + sProd + " while license applies to versions " + minLic + " to " + maxLic);
		lex.setExit(true);
		return lex;
	}

	private LicenseException makeValdateException(License lic) throws LicenseException
	{
		String sDate = DateFormat.getDateInstance(DateFormat.SHORT).format(lic.getExpiryDate());
		String licType = lic.getLicenseType().getLabel();
		LicenseException lex = new LicenseException("Your license has expired. Your " + licType + " license is good until " + sDate + ", inclusive.");
		lex.setExit(true);
		return lex;
	}
	
	private void checkSignature(License lic) throws LicenseException
	{
		if (lic.getLicenseType() == LicenseType.COMMUNITY)
			return;
		// The unsigned fields are serialized through an ObjectOutputStream just as
		// SignatureManager.generateSignedLicenseBytes does when signing, so the stream header and
		// field bytes match what was signed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream dos = new ObjectOutputStream(baos);
			lic.writeExternalNoSig(dos);
			dos.flush();
			dos.close();
			baos.flush();
			baos.close();
		}
		catch (IOException ioe)
		{
			throw new LicenseException("The license you have installed was is not a genuine one or it has been tempered with. Please contact product support.", ioe);
		}
		byte[] licBytes = baos.toByteArray();
		boolean ok;
		try
		{
			// The public key bytes are X.509 encoded, as SignatureManager.verify expects. A false
			// result and a SignatureException both reject the license as not genuine.
			ok = SignatureManager.verify(PublicKeySpec.PUBLIC_KEY_SPEC, licBytes, lic.getSignature());
			if (! ok)
				throw new LicenseException("The license you have installed is not a genuine one or it has been tempered with. Please contact product support.");
		}
		catch (NoSuchAlgorithmException nsa)
		{
			throw new LicenseException("The program license cannot be authenticated for technical reasons. Your system is probably corrupted. Please contact product support.", nsa);
		}
		catch (InvalidKeySpecException ikse)
		{
			throw new LicenseException("The program license cannot be authenticated for technical reasons. Your system is probably corrupted. Please contact product support.", ikse);
		}
		catch (InvalidKeyException ike)
		{
			throw new LicenseException("The program license cannot be authenticated for technical reasons. Your system is probably corrupted. Please contact product support.", ike);
		}
		catch (SignatureException se)
		{
			throw new LicenseException("The license you have installed is not a genuine one or it has been tempered with. Please contact product support.");
		}
	}
	
	private String versionToString(int[] v)
	{
		StringBuilder sb = new StringBuilder();
		// Expects at least three components; for example, {1, 2, 3} gives "1.2.3".
		sb.append(v[0]).append('.').append(v[1]).append('.').append(v[2]);
		return sb.toString();
	}
	
	public static String getFileName()
	{
		return LIC_FILE_NAME;
	}

	/**
	 * Current system time, used as the start of the 31-day window for every license created here.
	 */
	public Date getReferenceDate()
	{
		return new Date();
	}
}
