/*
 * Stand-in: the maker's public key, which verifies the signature of COMMERCIAL and ACADEMIC
 * licences, is not in the tree, and no key may be made for it. This empty key spec can verify no
 * signature, so every such licence is refused with LocalLicenseManager's own message. The
 * evaluation and COMMUNITY licences do not read it.
 */
package com.syrolix.tools.security.crypto;

public class PublicKeySpec
{
	public static final byte[] PUBLIC_KEY_SPEC = new byte[0];
}
