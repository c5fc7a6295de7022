package com.syrolix.tools.security.crypto;

public class Seed
{
	// Seed for the deterministic signing key pair (placeholder value)
	public static byte[] SEED = {0,0,0,0,0,0,0,0};
}
