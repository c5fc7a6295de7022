package com.syrolix.afaire.starter;

import com.syrolix.afaire.gui.main.Afaire;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Entry point of the application, packaged as starter.jar. Afaire only runs when started from
 * this main, and checks through verify that starter.jar is still in place.
 */
public class Starter
{
	public static void main(String[] args)
	{
		// On the main thread: Afaire's constructor looks for this frame on its stack.
		new Afaire(args.length > 0 ? args[0] : null);
	}

	/**
	 * Opens the jar with verification on and reads every entry, so that an altered signed entry
	 * is detected.
	 * @throws JarAuthException when the jar is absent or cannot be read and verified as a jar
	 */
	public static void verify(File jar) throws JarAuthException
	{
		if (!jar.isFile())
			throw new JarAuthException("missing: " + jar.getAbsolutePath(), null);
		byte[] buffer = new byte[8192];
		try (JarFile jarFile = new JarFile(jar, true))
		{
			for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();)
			{
				try (InputStream in = jarFile.getInputStream(entries.nextElement()))
				{
					while (in.read(buffer) != -1)
						;
				}
			}
		} catch (IOException | SecurityException e)
		{
			throw new JarAuthException(jar.getAbsolutePath(), e);
		}
	}

	public static class JarAuthException extends Exception
	{
		public JarAuthException(String message, Throwable cause)
		{
			super(message, cause);
		}
	}
}
