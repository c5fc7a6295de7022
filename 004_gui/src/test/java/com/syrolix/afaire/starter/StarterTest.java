/*
 * Checks Starter.verify against three files made in a temporary folder. A well-formed jar with one
 * entry passes, while a file that does not exist and a file holding plain text are each refused
 * with Starter.JarAuthException. The TemporaryFolder rule gives every test a fresh folder, so each
 * test can create its own starter.jar.
 */
package com.syrolix.afaire.starter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StarterTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void readableJarPasses() throws Exception {
      File jar = folder.newFile("starter.jar");
      JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
      out.putNextEntry(new JarEntry("a.txt"));
      out.write("content".getBytes("UTF-8"));
      // Closing the stream writes the jar's central directory, so verify only sees a complete
      // archive after this call.
      out.close();
      Starter.verify(jar);
   }

   @Test(expected = Starter.JarAuthException.class)
   public void absentJarIsRefused() throws Exception {
      Starter.verify(new File(folder.getRoot(), "starter.jar"));
   }

   @Test(expected = Starter.JarAuthException.class)
   public void damagedJarIsRefused() throws Exception {
      File jar = folder.newFile("starter.jar");
      FileOutputStream out = new FileOutputStream(jar);
      out.write("not a jar at all".getBytes("UTF-8"));
      out.close();
      Starter.verify(jar);
   }
}
