/*
 * Exercises the Projects menu, the preferences dialog and the licence dialogs against the running
 * window. Each test queues answers with expect, runs one action with perform, and then reads back
 * the stored portfolio, the preferences file, the task table or the installed licence file.
 * Answers fill a dialog by position (first text field, spinner or combo box) and press a button by
 * its text. The licence helper copies the installed licence file aside and puts it back, so later
 * tests keep running under the evaluation licence the fixture set up.
 */
package com.syrolix.afaire.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.datamodel.v1.objects.ISOCurrencyDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.gui.actions.EditProjectAction;
import com.syrolix.afaire.gui.actions.LicenseRegistrationAction;
import com.syrolix.afaire.gui.actions.PreferencesAction;
import com.syrolix.afaire.gui.actions.RescheduleProjectAction;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.tools.security.license.License;
import com.syrolix.tools.security.license.LicenseManager;
import com.syrolix.tools.security.license.LicenseManagerProvider;
import com.syrolix.tools.security.license.LicenseType;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.junit.Test;

/** Projects menu, preferences and licence jobs. */
public class ProjectSettingsTest extends GuiFixture {

   /**
    * This answer sets the first text field, the first spinner and the currency whose symbol
    * matches, then presses the button. If no currency matches, the combo keeps its current
    * selection, and a later match overrides an earlier one.
    */
   static Answer editPortfolio(final String name, final int hours, final String currency, final String button) {
      return new Answer() {
         public void answer(Dialog dialog) {
            find(dialog, JTextField.class, 0).setText(name);
            find(dialog, JSpinner.class, 0).setValue(hours);
            JComboBox currencies = find(dialog, JComboBox.class, 0);
            for (int i = 0; i < currencies.getItemCount(); i++) {
               if (((ISOCurrencyDescriptor) currencies.getItemAt(i)).getSymbol().equals(currency)) {
                  currencies.setSelectedIndex(i);
               }
            }
            press(dialog, button);
         }
      };
   }

   @Test
   public void editPortfolioRefusesBadValuesAndSavesTheGoodOnes() throws Exception {
      Project project = openNewPortfolio("Villa");
      // The action is created on the event thread and reused for all four dialogs queued below.
      EditProjectAction action = onEdt(() -> new EditProjectAction());
      // One perform covers the whole exchange: after each Invalid data dialog the portfolio dialog
      // shows again, and only the fourth entry, which is valid, closes it.
      expect("Project Portfolio", editPortfolio("", 8, "USD", "Ok"));
      expect("Invalid data", click("OK"));
      // This name is over the 32-character limit that the checked message states.
      expect("Project Portfolio", editPortfolio("A name that is longer than thirty-two characters", 8, "USD", "Ok"));
      expect("Invalid data", click("OK"));
      // 30 lies outside the 1 to 24 range of hours per day, so the dialog refuses it.
      expect("Project Portfolio", editPortfolio("Villa", 30, "USD", "Ok"));
      expect("Invalid data", click("OK"));
      expect("Project Portfolio", editPortfolio("Villa Rosa", 6, "CHF", "Ok"));
      perform(action);
      assertTrue(saw("A project must have a name."));
      assertTrue(saw("A project name cannot be longer then 32 caracters."));
      assertTrue(saw("Hours per day must be between 1 and 24"));
      // The portfolio is read back through the service rather than the selection, to check what
      // was stored.
      Project saved = PTMS.readProject(project.getPk());
      assertEquals("Villa Rosa", saved.getName());
      assertEquals(6, saved.getHoursPerDay());
      assertEquals(Currency.getInstance("CHF"), saved.getCurrency());
   }

   @Test
   public void rescheduleMovesATaskOffANewHoliday() throws Exception {
      Project project = openNewPortfolio("Barn");
      SubProject sp = new SubProject();
      sp.setName("Walls");
      // 1 March 2027 falls on a Monday, and clear() drops the time of day so that the dates
      // compare exactly.
      Calendar monday = Calendar.getInstance();
      monday.clear();
      monday.set(2027, Calendar.MARCH, 1);
      sp.setStartDate(monday.getTime());
      sp = PTMS.createSubProject(project, sp);
      Task model = new Task();
      model.setShortDescription("Brick");
      model.setStatus(TaskStatus.NOT_STARTED);
      // A floating start makes the task begin at the sub-project's start.
      model.setStartDate(new FloatingDate());
      model.getPlaningData().setEstimatedDuration(2);
      model.getPlaningData().setWorkForce(1);
      Task task = PTMS.createTask(model, null, sp, project);
      com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor holiday = new com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor();
      holiday.setName("Carnival");
      Calendar day = (Calendar) monday.clone();
      day.add(Calendar.DAY_OF_YEAR, 1);
      // Before any holiday, a two-day task starting Monday 1 March ends on Tuesday 2 March, the
      // day after its start.
      assertEquals(day.getTime(), PTMS.readTask(project, task.getId()).getEndDate());
      // a holiday on the task's second day: it ends a day later
      holiday.setDate(day.getTime());
      // The holiday falls on Tuesday 2 March, which is the task's second day.
      PTMS.registerHoliday(project, holiday);

      // After the reschedule, Tuesday is skipped and the end date moves to Wednesday 3 March.
      perform(onEdt(() -> new RescheduleProjectAction()));
      day.add(Calendar.DAY_OF_YEAR, 1);
      assertEquals(day.getTime(), PTMS.readTask(project, task.getId()).getEndDate());
      // and the task table shows it
      com.syrolix.afaire.gui.views.tasks.XecutiveTableModel rows = com.syrolix.afaire.gui.views.tasks.XecutiveTableModel.getInstance();
      // The task table's model, read at the task's row in its end-date column, must show the same
      // Wednesday.
      assertEquals(day.getTime(), rows.getValueAt(rows.getIndexOfTask(task), com.syrolix.afaire.datamodel.v1.services.XtendedTask.COLUMN_END_DATE));
   }

   @Test
   public void preferencesAreSavedAndTheTaskTableShowsTheChosenColumns() throws Exception {
      openNewPortfolio("Loft");
      final String repository = folder.newFolder("repository").getAbsolutePath();
      expect("AltiProject Preferences", new Answer() {
         public void answer(Dialog dialog) {
            // the repository field is filled by its folder chooser
            for (int i = 0; find(dialog, JTextField.class, i) != null; i++) {
               JTextField field = find(dialog, JTextField.class, i);
               if (!field.isEditable() && field.getText().equals(PreferencesManager.getPreferences().getRepository())) {
                  field.setText(repository);
                  break;
               }
            }
            JComboBox currencies = find(dialog, JComboBox.class, 0);
            for (int i = 0; i < currencies.getItemCount(); i++) {
               if (((ISOCurrencyDescriptor) currencies.getItemAt(i)).getSymbol().equals("GBP")) {
                  currencies.setSelectedIndex(i);
               }
            }
            // The value 6 set here is what the saved file must then hold as hours per day.
            find(dialog, JSpinner.class, 0).setValue(6);
            // Unticking the Project checkbox is expected to hide a column of the task table.
            for (int i = 0; find(dialog, JCheckBox.class, i) != null; i++) {
               if ("Project".equals(find(dialog, JCheckBox.class, i).getText())) {
                  find(dialog, JCheckBox.class, i).setSelected(false);
               }
            }
            press(dialog, "Ok");
         }
      });
      perform(new PreferencesAction());
      // The preferences are stored as XML under .altiproject-1.0.x in the user's home, and the
      // test checks the raw element text.
      String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("user.home"), ".altiproject-1.0.x", "preferences.xml")), "UTF-8");
      assertTrue(xml.contains("<default-currency>GBP</default-currency>"));
      assertTrue(xml.contains("<hours-per-day>6</hours-per-day>"));
      assertTrue(xml.contains(repository));
      JXTable table = TasksView.getInstance().getTable();
      // getColumns(true) lists hidden columns too, so index 3 is counted over all of them, and
      // that column must no longer be visible.
      assertFalse(((TableColumnExt) ((TableColumnModelExt) table.getColumnModel()).getColumns(true).get(3)).isVisible());
   }

   @Test
   public void communityLimitIsSilentUnderTheEvaluationLicence() throws Exception {
      Project project = openNewPortfolio("Shed");
      // The 26 tasks sit at the portfolio's top level with no sub-project, and under the
      // evaluation licence the restriction check must still report no violation.
      for (int i = 0; i < 26; i++) {
         Task model = new Task();
         model.setShortDescription("T" + i);
         model.setStatus(TaskStatus.NOT_STARTED);
         model.setStartDate(new FloatingDate());
         PTMS.createTask(model, null, null, project);
      }
      assertEquals(LicenseType.EVAL, LicenseManagerProvider.getInstance().getLicenseManager(Afaire.REFERENCE_FILE).getValidatedLicense().getLicenseType());
      // The restriction check is called on the event thread, and false means it found nothing to
      // refuse.
      assertFalse(onEdt(() -> Afaire.violatesRestrictions("Unable to create a new task.")));
   }

   /** A licence file in LocalLicenseManager's own format. */
   File licenceFile(LicenseType type) throws Exception {
      LicenseManager manager = LicenseManagerProvider.getInstance().getLicenseManager(Afaire.REFERENCE_FILE);
      File installed = new File(System.getProperty("user.home"), ".altiproject-1.0.x/license.lic");
      File saved = folder.newFile("saved.lic");
      // A copy of the installed licence is kept aside first, because installLicense writes to
      // license.lic.
      Files.copy(installed.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
      License licence = new License(new Date(), type);
      licence.setSignature(new byte[] { 1, 2, 3 });
      // The manager writes the licence of the given type in its own format to license.lic, which
      // is then copied out under the type's name.
      manager.installLicense(licence);
      File file = folder.newFile(type + ".lic");
      Files.copy(installed.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      // Copying the saved file back leaves the installed licence as it was before the helper ran.
      Files.copy(saved.toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
      saved.delete();
      return file;
   }

   @Test
   public void licenceRegistrationInstallsOnlyALicenceThatPasses() throws Exception {
      // Each file comes from licenceFile, which restores the installed licence after writing its
      // own.
      File commercial = licenceFile(LicenseType.COMMERCIAL);
      File community = licenceFile(LicenseType.COMMUNITY);
      File evaluation = licenceFile(LicenseType.EVAL);
      File text = folder.newFile("notes.txt");
      Files.write(text.toPath(), "not a licence".getBytes("UTF-8"));
      File installed = new File(System.getProperty("user.home"), ".altiproject-1.0.x/license.lic");
      byte[] before = Files.readAllBytes(installed.toPath());

      // refused or unreadable: the installed licence and the session's stay as they were
      for (File refused : new File[] { text, commercial, community }) {
         // Three files are refused: plain text, a commercial licence and a community licence. For
         // each one, the installed file keeps its bytes and the session stays on the evaluation
         // licence.
         expect("Open", choose(refused));
         expect("License Validation Error", click("OK"));
         perform(new LicenseRegistrationAction());
         assertArrayEquals(before, Files.readAllBytes(installed.toPath()));
         assertEquals(LicenseType.EVAL, LicenseManagerProvider.getInstance().getLicenseManager(Afaire.REFERENCE_FILE).getValidatedLicense().getLicenseType());
      }
      // At least one of the refusals gives the technical-reasons message.
      assertTrue(saw("The program license cannot be authenticated for technical reasons."));

      // The evaluation file is accepted, and the registration dialog confirms that it was
      // installed.
      expect("Open", choose(evaluation));
      expect("License registration", click("OK"));
      perform(new LicenseRegistrationAction());
      assertTrue(saw("license was installed."));
   }
}
