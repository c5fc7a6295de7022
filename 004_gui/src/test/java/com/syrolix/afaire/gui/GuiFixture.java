package com.syrolix.afaire.gui;

import static org.junit.Assert.assertNotNull;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.actions.LoadProjectAction;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.tools.security.license.LicenseException;
import com.syrolix.tools.security.license.LicenseManagerProvider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The program started by Starter.main (behind the evaluation licence the code installs), in the
 * working directory target/gui-tests, and the means to answer its dialogs: a test lists
 * the dialogs it expects, in order, and what to do in each, then runs an action on the event
 * thread.
 */
public abstract class GuiFixture {

   public interface Answer {
      void answer(Dialog dialog) throws Exception;
   }

   static final ProjectTaskManagementServiceImpl PTMS = ProjectTaskManagementServiceImpl.getInstance();

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /** A dialog nobody answers fails the test instead of blocking the run. */
   @Rule
   public Timeout timeout = Timeout.seconds(60);

   private final List<String> expectedTitles = Collections.synchronizedList(new ArrayList<String>());
   private final List<Answer> answers = Collections.synchronizedList(new ArrayList<Answer>());
   /** The messages of the dialogs answered, in order. */
   protected final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
   private Thread watcher;
   private volatile Throwable failure;

   @BeforeClass
   public static void mainWindow() throws Exception {
      if (MainFrame.isInitialized()) {
         return;
      }
      new File(System.getProperty("user.home")).mkdirs();
      new File("plugins").mkdirs();
      new File("examples").mkdirs();
      try {
         LicenseManagerProvider.getInstance().getLicenseManager(Afaire.REFERENCE_FILE).checkLicense(Afaire.getProductInfo());
      } catch (LicenseException e) {
         // the evaluation licence has been installed
      }
      // the program's start, from a folder holding its starter.jar
      java.nio.file.Files.copy(new File("../afaire/starter.jar").toPath(), new File("starter.jar").toPath(),
            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      com.syrolix.afaire.starter.Starter.main(new String[0]);
      for (int i = 0; i < 100 && SelectionManager.getCurrentProjectSelection() == null; i++) {
         Thread.sleep(100);
      }
      assertNotNull(SelectionManager.getCurrentProjectSelection());
      settle();
   }

   static java.util.Date day(int year, int month, int day) {
      java.util.Calendar c = java.util.Calendar.getInstance();
      c.clear();
      c.set(year, month - 1, day);
      return c.getTime();
   }

   /** Waits until the event thread and the work queue have done what was queued. */
   public static void settle() throws Exception {
      for (int i = 0; i < 3; i++) {
         Thread.sleep(150);
         EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
         });
      }
   }

   /** A new portfolio in a new file, opened in the window as File > Open does. */
   protected Project openNewPortfolio(String name) throws Exception {
      final Project model = new Project();
      model.setName(name);
      model.setStartDate(new java.util.Date());
      final File file = new File(folder.getRoot(), name + ".aprjx");
      EventQueue.invokeAndWait(new Runnable() {
         public void run() {
            try {
               PTMS.createProject(model, file);
               new LoadProjectAction().openProject(file);
            } catch (Exception e) {
               throw new IllegalStateException(e);
            }
         }
      });
      settle();
      return SelectionManager.getCurrentProjectSelection();
   }

   /** A task of the given days, floating from its sub-project's start. */
   static Task task(Project project, SubProject sp, String name, double days) throws Exception {
      Task model = new Task();
      model.setShortDescription(name);
      model.setStatus(TaskStatus.NOT_STARTED);
      model.setStartDate(new FloatingDate());
      model.setWorkCostType(project.getWorkCostType());
      model.getPlaningData().setEstimatedDuration(days);
      model.getPlaningData().setWorkForce(1);
      return PTMS.createTask(model, null, sp, project);
   }

   /** @return whether a dialog answered so far said this. */
   protected boolean saw(String text) {
      for (String message : seen) {
         if (message.contains(text)) {
            return true;
         }
      }
      return false;
   }

   /** The next dialog to come has this title, and is answered so. */
   protected void expect(String title, Answer answer) {
      expectedTitles.add(title);
      answers.add(answer);
   }

   @Before
   public void startWatcher() {
      watcher = new Thread("dialog-answers") {
         public void run() {
            while (!isInterrupted()) {
               try {
                  Thread.sleep(100);
                  final Dialog crash = showing("System Error");
                  if (crash != null) {
                     failure = new AssertionError("System Error: " + text(crash));
                     EventQueue.invokeLater(new Runnable() {
                        public void run() {
                           crash.dispose();
                        }
                     });
                  }
                  if (expectedTitles.isEmpty()) {
                     continue;
                  }
                  final Dialog dialog = showing(expectedTitles.get(0));
                  if (dialog == null) {
                     continue;
                  }
                  expectedTitles.remove(0);
                  final Answer answer = answers.remove(0);
                  seen.add(text(dialog));
                  // not waited for: an answer may open the next modal dialog
                  EventQueue.invokeLater(new Runnable() {
                     public void run() {
                        try {
                           answer.answer(dialog);
                        } catch (Throwable t) {
                           failure = t;
                        }
                     }
                  });
                  Thread.sleep(400);
               } catch (InterruptedException e) {
                  return;
               } catch (Throwable t) {
                  failure = t;
               }
            }
         }
      };
      watcher.setDaemon(true);
      watcher.start();
   }

   @After
   public void stopWatcher() throws Exception {
      watcher.interrupt();
      watcher.join();
      // close what a failed test left open
      EventQueue.invokeAndWait(new Runnable() {
         public void run() {
            for (Window w : Window.getWindows()) {
               if (w instanceof Dialog && w.isShowing()) {
                  w.dispose();
               }
            }
         }
      });
   }

   /** Runs the action on the event thread, through every dialog expected. */
   protected void perform(final Action action) throws Exception {
      EventQueue.invokeAndWait(new Runnable() {
         public void run() {
            action.actionPerformed(null);
         }
      });
      // dialogs of work done later (work queue, event queue) come after the action returns
      for (int i = 0; i < 100 && !expectedTitles.isEmpty(); i++) {
         Thread.sleep(100);
      }
      settle();
      if (failure != null) {
         throw new AssertionError(failure);
      }
      if (!expectedTitles.isEmpty()) {
         throw new AssertionError("dialog not shown: " + expectedTitles.get(0));
      }
   }

   static Dialog showing(String title) {
      for (Window w : Window.getWindows()) {
         if (w instanceof Dialog && w.isShowing() && title.equals(String.valueOf(((Dialog) w).getTitle()).trim())) {
            return (Dialog) w;
         }
      }
      return null;
   }

   /** The texts of the dialog's labels and option pane message. */
   static String text(Container c) {
      StringBuilder sb = new StringBuilder();
      for (Component child : c.getComponents()) {
         if (child instanceof JOptionPane && ((JOptionPane) child).getMessage() != null) {
            sb.append(((JOptionPane) child).getMessage()).append(' ');
         } else if (child instanceof javax.swing.JLabel) {
            sb.append(((javax.swing.JLabel) child).getText()).append(' ');
         }
         if (child instanceof Container) {
            sb.append(text((Container) child));
         }
      }
      return sb.toString();
   }

   /** The component of the given type, the index-th in the dialog's tree order. */
   static <T extends Component> T find(Container c, Class<T> type, int index) {
      List<T> found = new ArrayList<T>();
      collect(c, type, found);
      return found.size() > index ? found.get(index) : null;
   }

   private static <T extends Component> void collect(Container c, Class<T> type, List<T> found) {
      for (Component child : c.getComponents()) {
         if (type.isInstance(child)) {
            found.add(type.cast(child));
         }
         if (child instanceof Container) {
            collect((Container) child, type, found);
         }
      }
   }

   /** Answer: press the button with this text. */
   protected static Answer click(final String button) {
      return new Answer() {
         public void answer(Dialog dialog) {
            press(dialog, button);
         }
      };
   }

   static void press(Container c, String button) {
      List<AbstractButton> buttons = new ArrayList<AbstractButton>();
      collect(c, AbstractButton.class, buttons);
      for (AbstractButton b : buttons) {
         if (button.equals(b.getText())) {
            b.doClick();
            return;
         }
      }
      throw new IllegalStateException("no button " + button);
   }

   /** Answer: type into the index-th text field (a banner's text is no field), then press the button. */
   protected static Answer type(final int field, final String text, final String button) {
      return new Answer() {
         public void answer(Dialog dialog) {
            find(dialog, JTextField.class, field).setText(text);
            press(dialog, button);
         }
      };
   }

   /** The editor of an AutoDialog field: the component after the field's label. */
   static Component editor(Container dialog, String label) {
      Component[] components = find(dialog, com.syrolix.uitools.autoui.AutoPanel.class, 0).getComponents();
      for (int i = 0; i < components.length - 1; i++) {
         if (components[i] instanceof javax.swing.JLabel && label.equals(((javax.swing.JLabel) components[i]).getText())) {
            return components[i + 1];
         }
      }
      throw new IllegalStateException("no field " + label);
   }

   /** Enters a value into an editor as a user would: text, spinner, date, or the combo's item (or index). */
   static void enter(Component editor, Object value) {
      if (editor instanceof JTextField) {
         ((JTextField) editor).setText(String.valueOf(value));
      } else if (editor instanceof javax.swing.JSpinner) {
         ((javax.swing.JSpinner) editor).setValue(value instanceof String ? Integer.valueOf((String) value) : value);
      } else if (editor instanceof org.jdesktop.swingx.JXDatePicker) {
         ((org.jdesktop.swingx.JXDatePicker) editor).setDate((java.util.Date) value);
      } else if (editor instanceof javax.swing.JComboBox) {
         javax.swing.JComboBox combo = (javax.swing.JComboBox) editor;
         if (value instanceof Integer) {
            combo.setSelectedIndex((Integer) value);
         } else {
            for (int i = 0; i < combo.getItemCount(); i++) {
               if (value.equals(combo.getItemAt(i)) || value.toString().equals(String.valueOf(combo.getItemAt(i)))) {
                  combo.setSelectedIndex(i);
               }
            }
         }
      } else if (find((Container) editor, javax.swing.JComboBox.class, 0) != null) {
         enter(find((Container) editor, javax.swing.JComboBox.class, 0), value);
      } else if (find((Container) editor, org.jdesktop.swingx.JXDatePicker.class, 0) != null) {
         enter(find((Container) editor, org.jdesktop.swingx.JXDatePicker.class, 0), value);
      } else {
         ((javax.swing.text.JTextComponent) find((Container) editor, javax.swing.text.JTextComponent.class, 0)).setText(String.valueOf(value));
      }
   }

   /** Answer: label, value pairs for the fields, then the button to press. */
   protected static Answer fill(final Object... labelsValuesButton) {
      return new Answer() {
         public void answer(Dialog dialog) {
            for (int i = 0; i + 1 < labelsValuesButton.length; i += 2) {
               enter(editor(dialog, (String) labelsValuesButton[i]), labelsValuesButton[i + 1]);
            }
            press(dialog, (String) labelsValuesButton[labelsValuesButton.length - 1]);
         }
      };
   }

   /** Selects the row with a cell that reads so, as a click does. */
   static void selectRow(final javax.swing.JTable table, final String text) throws Exception {
      onEdt(() -> {
         table.clearSelection();
         for (int row = 0; row < table.getRowCount(); row++) {
            for (int col = 0; col < table.getColumnCount(); col++) {
               if (text.equals(String.valueOf(table.getValueAt(row, col)))) {
                  table.setRowSelectionInterval(row, row);
               }
            }
         }
         return null;
      });
      settle();
   }

   /** Answer: choose the index-th item of the dialog's list, then press the button. */
   static Answer pick(final int index, final String button) {
      return new Answer() {
         public void answer(Dialog dialog) {
            find(dialog, javax.swing.JList.class, 0).setSelectedIndex(index);
            press(dialog, button);
         }
      };
   }

   /** Answer: choose this file in the dialog's file chooser. */
   protected static Answer choose(final File file) {
      return new Answer() {
         public void answer(Dialog dialog) {
            JFileChooser chooser = find(dialog, JFileChooser.class, 0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
         }
      };
   }

   static <T> T onEdt(final java.util.concurrent.Callable<T> call) throws Exception {
      final AtomicReference<T> result = new AtomicReference<T>();
      EventQueue.invokeAndWait(new Runnable() {
         public void run() {
            try {
               result.set(call.call());
            } catch (Exception e) {
               throw new IllegalStateException(e);
            }
         }
      });
      return result.get();
   }

   /**
    * onEdt while the work queue holds its jobs: a batch of edits, which a user makes one at a
    * time, is not read halfway by a background refresh of the reports.
    */
   static <T> T onEdtAlone(final java.util.concurrent.Callable<T> call) throws Exception {
      final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
      final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
      com.syrolix.uitools.worker.WorkQueue.getInstace().schedule(new Runnable() {
         public void run() {
            held.countDown();
            try {
               release.await();
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
            }
         }
      });
      held.await();
      try {
         return onEdt(call);
      } finally {
         release.countDown();
      }
   }
}
