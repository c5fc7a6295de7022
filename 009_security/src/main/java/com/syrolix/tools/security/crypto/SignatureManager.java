package com.syrolix.tools.security.crypto;

import com.syrolix.tools.security.license.License;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureManager
{
    /**
     * Verify a signature.
     *
     * @param       publicKey           public key encoded bytes
     * @param       message             message to be verified
     * @param       signature           signature to be verified
     * @return      true if this is a good signature
     */
    public static boolean verify(byte[] publicKey, byte[] message, byte[] signature)

        throws NoSuchAlgorithmException, InvalidKeySpecException,
               InvalidKeyException, SignatureException
    {
        // Decode the X.509 encoded public key bytes into a key spec.
		X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKey);
        // get a key factory
		KeyFactory kf = KeyFactory.getInstance("DSA");

        // generate the public key from the spec.
        PublicKey pubKey = kf.generatePublic(pubKeySpec);

        // Verify the data using the public key.
        // First, get a Signature object
        Signature sig = Signature.getInstance("SHA1withDSA");

        // Initialize the signature with the public key
        sig.initVerify(pubKey);

        // Update and verify the data
        sig.update(message);

        return sig.verify(signature);
    }
    
    public static byte[] generateSignedLicenseBytes(License lic) throws NoSuchAlgorithmException, NoSuchProviderException, IOException, SignatureException, InvalidKeyException, InvalidKeySpecException
    {
    	KeyPair pair = getKeyPair(Seed.SEED);
    	PrivateKey prk = pair.getPrivate();
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	ObjectOutputStream oos = new ObjectOutputStream(baos);
    	lic.writeExternalNoSig(oos);
    	oos.flush();
    	oos.close();
    	baos.flush();
    	baos.close();
    	lic.setSignature(LicenseSigner.sign(baos.toByteArray(), prk));
    	baos = new ByteArrayOutputStream();
    	oos = new ObjectOutputStream(baos);
    	lic.writeExternal(oos);
    	oos.flush();
    	oos.close();
    	baos.flush();
    	baos.close();
    	return baos.toByteArray();
    }

    
    public static KeyPair getKeyPair(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException 
    {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        random.setSeed(seed);
        keyGen.initialize(1024, random);
        KeyPair pair = keyGen.generateKeyPair();
        return pair;
    }
}
