/*
 * Drives the File menu actions through the running window and checks what they leave on disk, in
 * the recent-file list and in the current selection. Each test queues the dialogs it expects with
 * expect, then runs one action with perform, which fails if a queued dialog never shows. saw then
 * searches the messages of the dialogs answered. Portfolios are written into the test's temporary
 * folder, and each test opens the portfolios it works on, since the window and its selection carry
 * over from test to test.
 */
package com.syrolix.afaire.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.WorkCostType;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadProjectException;
import com.syrolix.afaire.gui.actions.DeleteProjectAction;
import com.syrolix.afaire.gui.actions.ExportProjectAction;
import com.syrolix.afaire.gui.actions.ImportProjectAction;
import com.syrolix.afaire.gui.actions.LoadProjectAction;
import com.syrolix.afaire.gui.actions.NewProjectAction;
import com.syrolix.afaire.gui.actions.SaveProjectAsTemplateAction;
import com.syrolix.afaire.gui.prefs.Preferences;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.recent.RecentFile;
import com.syrolix.afaire.gui.recent.RecentFilesManager;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.welcome.OpenRecentFileAction;

import java.io.File;
import java.io.FileWriter;
import java.util.Currency;

import org.junit.Test;

/** File menu jobs: new, open, recent files, template, import, export, delete. */
public class PortfolioFilesTest extends GuiFixture {

   @Test
   public void newPortfolioTakesThePreferencesAndRefusesABlankName() throws Exception {
      // The preferences are saved before the action so that the new portfolio can take its
      // currency, hours per day and cost type from them. The repository points at the temporary
      // folder, which is where the test then looks for Bathroom.aprjx.
      Preferences preferences = PreferencesManager.getPreferences();
      preferences.setDefaultCurrency("EUR");
      preferences.setHoursPerDay(7);
      preferences.setWorkCostType(WorkCostType.PER_PARTICIPANT);
      preferences.setRepository(folder.getRoot().getPath());
      PreferencesManager.save(preferences);

      // A name of two spaces counts as blank, so the refusal dialog follows the name dialog, and
      // one perform answers both.
      expect("New project portfolio", type(0, "  ", "OK"));
      expect("Unable to create project", click("OK"));
      perform(new NewProjectAction());
      assertTrue(saw("A name must be provided for any new project."));

      expect("New project portfolio", type(0, "Bathroom", "OK"));
      perform(new NewProjectAction());
      Project project = SelectionManager.getCurrentProjectSelection();
      assertEquals("Bathroom", project.getName());
      assertEquals(Currency.getInstance("EUR"), project.getCurrency());
      assertEquals(7, project.getHoursPerDay());
      assertEquals(WorkCostType.PER_PARTICIPANT, project.getWorkCostType());
      File file = new File(folder.getRoot(), "Bathroom.aprjx");
      assertTrue(file.isFile());
      // The file just created comes first in the recent-file list.
      assertEquals(file.getAbsolutePath(), RecentFilesManager.getInstace().getRecentFiles().get(0).getFile());

      // the same name again: the file is kept, or replaced by the new portfolio alone
      String bathroom = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
      // Answering No to the overwrite question must leave the file byte for byte as it was read
      // above.
      expect("New project portfolio", type(0, "Bathroom", "OK"));
      expect("Please confirm", click("No"));
      perform(new NewProjectAction());
      assertEquals(bathroom, new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
      expect("New project portfolio", type(0, "Bathroom", "OK"));
      // Yes replaces the file, and the confirm dialog's message names it.
      expect("Please confirm", click("Yes"));
      perform(new NewProjectAction());
      assertTrue(saw("Bathroom.aprjx already exists"));
      String replaced = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
      // The split counts occurrences: with the -1 limit, trailing empty parts are kept, so a file
      // with one name element splits into two parts and gives 1. The earlier portfolio's key must
      // also be gone.
      assertEquals(1, replaced.split("<name>Bathroom</name>", -1).length - 1);
      assertFalse(replaced.contains(project.getPk()));
   }

   @Test
   public void openLoadsAFileAndAnUnreadableOneGivesAMessage() throws Exception {
      // Second is opened last, so choosing First in the Open dialog must switch the selection back
      // to First.
      Project first = openNewPortfolio("First");
      openNewPortfolio("Second");
      expect("Open", choose(new File(folder.getRoot(), "First.aprjx")));
      perform(new LoadProjectAction());
      assertEquals(first, SelectionManager.getCurrentProjectSelection());

      File broken = folder.newFile("broken.aprjx");
      FileWriter w = new FileWriter(broken);
      // The unclosed elements make the file unreadable, and loading it brings up the error dialog
      // answered below.
      w.write("<afaire-prjdetails><projects>");
      w.close();
      expect("Open", choose(broken));
      expect("Unable to load project", click("OK"));
      perform(new LoadProjectAction());
      assertTrue(saw("broken.aprjx could not be opened"));
   }

   @Test
   public void recentFileOpensAndADeletedOneGivesTheMessage() throws Exception {
      Project first = openNewPortfolio("Recent1");
      openNewPortfolio("Recent2");
      RecentFile recent = null;
      // The loop keeps the last entry whose path ends with Recent1.aprjx, and recent stays null if
      // none matches.
      for (RecentFile f : RecentFilesManager.getInstace().getRecentFiles()) {
         if (f.getFile().endsWith("Recent1.aprjx")) {
            recent = f;
         }
      }
      // No dialog is expected here, so perform only runs the action, waits, and fails on any
      // System Error the watcher caught.
      perform(new OpenRecentFileAction(recent));
      assertEquals(first, SelectionManager.getCurrentProjectSelection());

      // With the file behind the entry removed, the same recent entry fails to load, and the
      // message names the file.
      new File(recent.getFile()).delete();
      expect("Unable to load project", click("OK"));
      perform(new OpenRecentFileAction(recent));
      assertTrue(saw("Recent1.aprjx"));

      RecentFilesManager.getInstace().clear();
      assertEquals(0, RecentFilesManager.getInstace().getRecentFiles().size());
   }

   @Test
   public void templateExportImportAndDelete() throws Exception {
      // The portfolio carries one sub-project with a two-day task through the template, export and
      // import steps.
      Project project = openNewPortfolio("Garage");
      SubProject sp = new SubProject();
      sp.setName("Roof");
      sp.setStartDate(new java.util.Date());
      PTMS.createSubProject(project, sp);
      task(project, sp, "Gutter", 2);

      File template = new File(folder.getRoot(), "Garage-template.aprjx");
      expect("Save", choose(template));
      perform(new SaveProjectAsTemplateAction());
      assertTrue(template.isFile());

      // Export asks for a target in a Save dialog, then reports success in a second dialog.
      File exported = new File(folder.getRoot(), "Garage.prjx");
      expect("Save", choose(exported));
      expect("Project exported", click("OK"));
      perform(new ExportProjectAction());
      assertTrue(exported.isFile());

      // Importing the exported file while Garage is still present asks for confirmation, and one
      // of the dialogs says Garage already exists.
      expect("Open", choose(exported));
      expect("Please confirm", click("Yes"));
      expect("Project imported", click("OK"));
      perform(new ImportProjectAction());
      assertTrue(saw("Garage already exists"));

      // Deleting asks for confirmation, and afterwards the service can no longer read the
      // portfolio by its key.
      expect("Please confirm", click("Yes"));
      perform(new DeleteProjectAction());
      try {
         PTMS.readProject(project.getPk());
         fail("the portfolio is deleted");
      } catch (UnableToReadProjectException e) {
         // expected
      }
      // the default portfolio is open, and the deleted one's file can no longer be opened
      assertEquals("My First Project", SelectionManager.getCurrentProjectSelection().getName());
      // Opening the deleted portfolio's file must throw IOException straight out of openProject.
      try {
         new LoadProjectAction().openProject(new File(folder.getRoot(), "Garage.aprjx"));
         fail("the file holds no portfolio");
      } catch (java.io.IOException e) {
         // MainFrame.loadLastProject opens the default portfolio then
      }
      // The test ends with a newly created portfolio open in place of the default one.
      openNewPortfolio("Next");
   }
}
