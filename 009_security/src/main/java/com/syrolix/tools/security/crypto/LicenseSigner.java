package com.syrolix.tools.security.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

public class LicenseSigner
{
	public static byte[] sign(byte[] msg, PrivateKey privateKey) throws SignatureException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
	{
	    // Get a Signature object
	    Signature sig = Signature.getInstance("SHA1withDSA");

	    // Initialize the signature with the private key
	    sig.initSign(privateKey);

	    // Update and sign the data
	    sig.update(msg);
	    
	    return sig.sign();
	}
}
