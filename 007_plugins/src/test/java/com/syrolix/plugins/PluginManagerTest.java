/*
 * Tests PluginManager on jars written into ./plugins. Only jars whose manifest carries the
 * watermark passed to the constructor are loaded. A jar meant for another platform makes the
 * constructor throw PluginDeploymentException, and so does a folder that does not exist.
 * emptyPluginsFolder runs before each test, so jars from earlier tests never count. Each jar names
 * SamplePlugin as its Implementation-Class, and SamplePlugin does nothing in any phase.
 */
package com.syrolix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrolix.plugins.spi.Plugin;
import com.syrolix.plugins.spi.PluginContext;
import com.syrolix.plugins.spi.PluginDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Before;
import org.junit.Test;

/** PluginManager's rules, on ./plugins (the working directory is target/). */
public class PluginManagerTest {

   static final String WATERMARK = "Afaire Plugin Architecture";

   public static class SamplePlugin extends Plugin<PluginContext> {
      public SamplePlugin(PluginDescriptor descriptor) {
         super(descriptor);
      }

      public void init(PluginContext context) {
      }

      public void start() {
      }

      public void shutdown() {
      }
   }

   File plugins = new File("plugins");

   @Before
   public void emptyPluginsFolder() {
      plugins.mkdirs();
      // Clears files left by earlier tests, so each test sees only the jars it writes itself.
      for (File f : plugins.listFiles()) {
         f.delete();
      }
   }

   /** A plug-in jar; a null watermark writes no manifest. */
   void jar(String name, String watermark, String platform) throws Exception {
      JarOutputStream out;
      if (watermark == null) {
         out = new JarOutputStream(new FileOutputStream(new File(plugins, name)));
      } else {
         Manifest manifest = new Manifest();
         Attributes attributes = manifest.getMainAttributes();
         attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
         // This Specification-Title is the watermark that PluginManager compares with its second
         // constructor argument.
         attributes.putValue("Specification-Title", watermark);
         attributes.putValue("Implementation-Class", SamplePlugin.class.getName());
         attributes.putValue("Implementation-Title", name);
         attributes.putValue("Implementation-Platform", platform);
         out = new JarOutputStream(new FileOutputStream(new File(plugins, name)), manifest);
      }
      // Every jar gets one entry, so even the jar with no manifest is a readable, non-empty
      // archive.
      out.putNextEntry(new JarEntry("readme.txt"));
      out.write(name.getBytes("UTF-8"));
      out.close();
   }

   @Test
   public void onlyJarsWithTheWatermarkAreLoaded() throws Exception {
      // Writes three jars: one with the right watermark, one with another, and one with no
      // manifest. Only the first may load.
      jar("sample.jar", WATERMARK, "Any");
      jar("other.jar", "Another Architecture", "Any");
      jar("plain.jar", null, null);
      PluginManager manager = new PluginManager("plugins", WATERMARK);
      assertEquals(1, manager.getLoadedPlugins().size());
      assertEquals("sample.jar", manager.getLoadedPlugins().get(0).getDescriptor().getName());
   }

   @Test
   public void pluginForAnotherPlatformStopsTheDeployment() throws Exception {
      // SunOS differs from the current platform unless the tests run there, so this jar stops the
      // deployment. Only the message prefix is checked, because the message ends with the current
      // platform's name.
      jar("solaris.jar", WATERMARK, "SunOS");
      try {
         new PluginManager("plugins", WATERMARK);
         fail("a plug-in for another platform must be refused");
      } catch (PluginDeploymentException e) {
         assertTrue(e.getMessage().startsWith("Plugin 'solaris.jar' only supports 'SunOS', cannot run on '"));
      }
   }

   @Test(expected = PluginDeploymentException.class)
   public void missingPluginsFolderIsRefused() throws Exception {
      // There is no folder by this name under the working directory, so construction must fail.
      new PluginManager("no-such-folder", WATERMARK);
   }
}
