/*
 * Deploys the built plug-in jar into ./plugins before each test and makes sure the user.home
 * folder exists. loadOn builds the manager while os.name briefly reads the given platform name.
 * The first test calls init with an AboutAction and two counting actions, then calls start, then
 * fires About, Preferences and Quit in turn and checks what each reached. The second test checks
 * that the same jar stops the deployment when the platform reads Linux.
 */
package com.syrolix.afaire.macosxfeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.syrolix.afaire.gui.actions.AboutAction;
import com.syrolix.afaire.spi.AfairePluginContextFactory;
import com.syrolix.plugins.PluginDeploymentException;
import com.syrolix.plugins.PluginManager;
import com.syrolix.plugins.spi.PluginInitializationException;
import com.syrolix.plugins.spi.PluginStartupException;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays the Mac host's part: the real PluginManager loads the built plug-in from ./plugins (the
 * working directory is target/), and the application menu's About, Preferences and Quit reach the
 * context's actions.
 */
public class MacOSXPluginIT {

   /**
    * An action that only counts its runs, so the test can tell how many times the Preferences or
    * Quit menu item reached it.
    */
   static class CountingAction extends AbstractAction {
      int runs;

      public void actionPerformed(ActionEvent e) {
         runs++;
      }
   }

   @Before
   public void deployPlugin() throws Exception {
      File plugins = new File("plugins");
      plugins.mkdirs();
      // With REPLACE_EXISTING the copy can run before every test even when a jar is already in
      // ./plugins; without it, Files.copy throws once the target exists.
      Files.copy(new File("macosxfeatures-plugin.jar").toPath(), new File(plugins, "macosxfeatures-plugin.jar").toPath(),
            StandardCopyOption.REPLACE_EXISTING);
      new File(System.getProperty("user.home")).mkdirs();
   }

   static PluginManager loadOn(String osName) throws PluginDeploymentException {
      String realOsName = System.getProperty("os.name");
      // The manager checks the platform while it is being constructed, so os.name is swapped only
      // around the constructor. The finally block restores the real value even when deployment
      // throws.
      System.setProperty("os.name", osName);
      try {
         return new PluginManager("plugins", "Afaire Plugin Architecture");
      } finally {
         System.setProperty("os.name", realOsName);
      }
   }

   static Dialog aboutBox() {
      for (Window w : Window.getWindows()) {
         // Only a dialog that is showing and whose title begins with About counts, so hidden or
         // unrelated dialogs are passed over.
         if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith("About")) {
            return (Dialog) w;
         }
      }
      return null;
   }

   @Test
   public void macMenuReachesTheContextActions() throws Exception {
      PluginManager manager = loadOn("Mac OS X");
      assertEquals(1, manager.getLoadedPlugins().size());
      CountingAction preferences = new CountingAction();
      CountingAction exit = new CountingAction();
      List<PluginInitializationException> initErrors = new ArrayList<PluginInitializationException>();
      List<PluginStartupException> startErrors = new ArrayList<PluginStartupException>();
      // init must come before start. Failures from each phase are collected in the given lists,
      // and both lists must stay empty.
      manager.init(new AfairePluginContextFactory(new AboutAction(), preferences, exit), initErrors);
      manager.start(startErrors);
      assertTrue(initErrors.isEmpty() && startErrors.isEmpty());

      // the About box is modal: the menu's event waits until it is closed
      final ApplicationEvent[] about = new ApplicationEvent[1];
      // A separate thread fires About, which keeps the test thread free to find the box and close
      // it. fireAbout does not return until the box has been closed.
      Thread menu = new Thread() {
         public void run() {
            about[0] = Application.getApplication().fireAbout();
         }
      };
      menu.start();
      Dialog box = null;
      // Polls up to 100 times at 100 ms intervals, about ten seconds in all, for the box to
      // appear.
      for (int i = 0; i < 100 && box == null; i++) {
         Thread.sleep(100);
         box = aboutBox();
      }
      assertTrue("the About box is shown", box != null);
      final Dialog shown = box;
      // The box is disposed on the event dispatch thread, and invokeAndWait returns only after
      // that has been done.
      EventQueue.invokeAndWait(new Runnable() {
         public void run() {
            shown.dispose();
         }
      });
      // Waits at most ten seconds for fireAbout to return; if it has not returned, about[0] is
      // still null and the next line fails.
      menu.join(10000);
      assertTrue(about[0].isHandled());

      assertTrue(Application.getApplication().firePreferences().isHandled());
      assertEquals(1, preferences.runs);
      // the quit is left to the program's exit action
      assertFalse(Application.getApplication().fireQuit().isHandled());
      assertEquals(1, exit.runs);
   }

   @Test
   public void pluginForAnotherPlatformIsRefused() throws Exception {
      try {
         // A plug-in limited to Mac OS X must be refused while os.name reads Linux. The message
         // names the jar, the platform it supports and the current platform.
         loadOn("Linux");
         fail("a Mac OS X plug-in must be refused on Linux");
      } catch (PluginDeploymentException e) {
         assertEquals("Plugin 'macosxfeatures-plugin.jar' only supports 'Mac OS X', cannot run on 'Linux'", e.getMessage());
      }
   }
}
