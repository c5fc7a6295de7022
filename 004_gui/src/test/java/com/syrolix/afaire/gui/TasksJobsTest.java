/*
 * Runs sub-project and task jobs through the main window's actions, dialogs and tables, then reads
 * the stored results back through PTMS. Before each test a fresh portfolio gets a "Kitchen"
 * sub-project starting Monday 1 March 2027, holding the tasks Walls and Floor. Dialog answers are
 * queued with expect(...) in the order the dialogs will appear, before perform(...) runs the
 * action, and saw(...) then checks which messages were shown. Swing and model changes are made
 * inside onEdt, and settle() is called before any result is read.
 */
package com.syrolix.afaire.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.objects.TaskStatus;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.gui.actions.AddDependentTaskAction;
import com.syrolix.afaire.gui.actions.ApplyManagerAction;
import com.syrolix.afaire.gui.actions.DeleteTaskAction;
import com.syrolix.afaire.gui.actions.DuplicateSubProjectAction;
import com.syrolix.afaire.gui.actions.EditDurationWorkAmountAction;
import com.syrolix.afaire.gui.actions.EditSubProjectAction;
import com.syrolix.afaire.gui.actions.EditTaskAction;
import com.syrolix.afaire.gui.actions.ExcelQuotationExportAction;
import com.syrolix.afaire.gui.actions.NewSubPRojectAction;
import com.syrolix.afaire.gui.actions.NewTaskAction;
import com.syrolix.afaire.gui.actions.RemoveManagerAction;
import com.syrolix.afaire.gui.actions.RemoveSubProjectAction;
import com.syrolix.afaire.gui.actions.ShowSubProjectAction;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.project.SubProjectsTable;
import com.syrolix.afaire.gui.views.tasks.TaskFiltersPanel;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.Before;
import org.junit.Test;

/** Sub-project and task jobs, through the actions and tables of the main window. */
public class TasksJobsTest extends GuiFixture {

   /**
    * Recreated by portfolio() before every test, so each test starts from the same two tasks.
    */
   Project project;
   SubProject kitchen;
   Task walls, floor;

   /**
    * The nanoTime suffix gives each test's portfolio a distinct name.
    */
   @Before
   public void portfolio() throws Exception {
      project = openNewPortfolio("House" + System.nanoTime());
      // built on the event thread, as the menus' actions do
      onEdt(() -> {
         // The fixed start of 1 March is the base date that every later date assertion counts
         // working days from.
         SubProject sp = new SubProject();
         sp.setName("Kitchen");
         sp.setStartDate(day(2027, 3, 1));
         // The instance returned by createSubProject is the one kept, so later lookups and
         // selections use the stored sub-project.
         kitchen = PTMS.createSubProject(project, sp);
         walls = task(project, kitchen, "Walls", 2);
         floor = task(project, kitchen, "Floor", 3);
         return null;
      });
      // Lets the table refreshes caused by the creations run before the test begins.
      settle();
   }

   /** Selects the task's row in the task table, as a click does. */
   void select(final Task... tasks) throws Exception {
      // Clearing first makes the selection exactly the given tasks, even when a previous step left
      // other rows selected.
      onEdt(() -> {
         JTable table = TasksView.getInstance().getTable();
         table.clearSelection();
         for (Task t : tasks) {
            // getIndexOfTask gives a model row, and convertRowIndexToView maps it through any
            // sorting or filtering, so the row selected is the task's row in the displayed order.
            int view = table.convertRowIndexToView(XecutiveTableModel.getInstance().getIndexOfTask(t));
            table.addRowSelectionInterval(view, view);
         }
         return null;
      });
      settle();
   }


   /**
    * Linear scan by name that returns the first match, or null when no sub-project has that name,
    * which the removal test relies on.
    */
   SubProject subProject(String name) {
      for (SubProject sp : PTMS.getSubProjects(project)) {
         if (sp.getName().equals(name)) {
            return sp;
         }
      }
      return null;
   }

   /**
    * The queued answers come in dialog order: a name of one space, dismissal of the refusal, then
    * "Garden"; this shows a whitespace-only name counts as blank and the dialog reopens after the
    * refusal.
    */
   @Test
   public void newSubProjectRefusesABlankName() throws Exception {
      expect("Project", type(0, " ", "Ok"));
      expect("Invalid data", click("OK"));
      expect("Project", type(0, "Garden", "Ok"));
      perform(onEdt(() -> new NewSubPRojectAction()));
      assertTrue(saw("Please specify a name"));
      assertEquals("Garden", subProject("Garden").getName());
   }

   /**
    * After an empty name is refused, the test edits the sub-project table model directly, with
    * column 0 as the name and column 1 as the start date.
    */
   @Test
   public void editSubProjectAndInCellEdits() throws Exception {
      expect("Project", type(0, "", "Ok"));
      expect("Invalid data", click("OK"));
      expect("Project", type(0, "Kitchen 2", "Ok"));
      onEdt(() -> {
         EditSubProjectAction.doEditSubProject(kitchen);
         return null;
      });
      settle();
      assertTrue(saw("Please specify a name"));
      assertEquals("Kitchen 2", PTMS.getSubProjects(project).get(0).getName());

      final ObjectTableModel<?> model = (ObjectTableModel<?>) SubProjectsTable.getInstance().getModel();
      onEdt(() -> {
         model.setValueAt("Scullery", 0, 0);
         model.setValueAt(day(2027, 3, 8), 0, 1);
         return null;
      });
      settle();
      SubProject edited = PTMS.getSubProjects(project).get(0);
      assertEquals("Scullery", edited.getName());
      assertEquals(day(2027, 3, 8), edited.getStartDate());
      // Moving the sub-project's start from 1 to 8 March also moves Walls' start to the 8th, so a
      // start change carries over to the sub-project's tasks.
      assertEquals(day(2027, 3, 8), PTMS.readTask(project, walls.getId()).getStartDate().getDate());
   }

   @Test
   public void copyRemoveShowAndQuotationWithoutSelection() throws Exception {
      selectRow(SubProjectsTable.getInstance(), "Kitchen");
      expect("Project", click("Ok"));
      perform(onEdt(() -> new DuplicateSubProjectAction()));
      SubProject copy = subProject("Kitchen(cloned)");
      // The clone carries copies of both tasks, so the project's task count goes from 2 to 4, then
      // back to 2 once the clone is removed.
      assertEquals(4, PTMS.getAllTasks(project).size());

      selectRow(SubProjectsTable.getInstance(), "Kitchen(cloned)");
      expect("Please confirm", click("Yes"));
      perform(onEdt(() -> new RemoveSubProjectAction()));
      assertNull(subProject("Kitchen(cloned)"));
      assertEquals(2, PTMS.getAllTasks(project).size());
      // the removal emptied the selection: the quotation asks for a project
      expect("Warning", click("OK"));
      perform(new ExcelQuotationExportAction());
      assertTrue(saw("Please select a project"));

      selectRow(SubProjectsTable.getInstance(), "Kitchen");
      perform(onEdt(() -> new ShowSubProjectAction()));
      // ShowSubProjectAction publishes the tasks view as the selected View.
      assertEquals(TasksView.getInstance(), ((java.util.Set<?>) SelectionManager.getInstance().getSelection(com.syrolix.afaire.gui.uiservices.View.class)).iterator().next());
      // with the tasks view shown, a sub-project selection leaves Delete off
      RemoveSubProjectAction remove = onEdt(() -> new RemoveSubProjectAction());
      onEdt(() -> {
         SelectionManager.getInstance().publishSelection(SubProject.class, subProject("Kitchen"));
         return null;
      });
      assertFalse(remove.isEnabled());
   }

   @Test
   public void rescheduleShowsTheNewDatesInEveryRow() throws Exception {
      // A holiday on Wednesday 3 March takes away one of the working days that the existing
      // schedule uses.
      com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor holiday = new com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor();
      holiday.setName("Fair");
      holiday.setDate(day(2027, 3, 3));
      PTMS.registerHoliday(project, holiday);
      select(walls);
      perform(onEdt(() -> new com.syrolix.afaire.gui.actions.RescheduleProjectAction()));
      XecutiveTableModel rows = XecutiveTableModel.getInstance();
      // Floor ran from 1 to 3 March; with the 3rd now a holiday, rescheduling pushes its end to
      // the 4th, and the sub-project's end (column 2 of its table) follows.
      assertEquals(day(2027, 3, 4), onEdt(() -> rows.getValueAt(rows.getIndexOfTask(floor), XtendedTask.COLUMN_END_DATE)));
      assertEquals(day(2027, 3, 4), onEdt(() -> SubProjectsTable.getInstance().getModel().getValueAt(0, 2)));
   }

   /**
    * Answers the task dialog by typing into its first text field; with a non-null fixedStart it
    * also switches the start mode to "Fixed" and sets the first date picker, otherwise it leaves
    * the dialog's start mode untouched.
    */
   static Answer newTask(final String name, final Date fixedStart) {
      return new Answer() {
         public void answer(Dialog dialog) {
            find(dialog, JTextField.class, 0).setText(name);
            if (fixedStart != null) {
               // The scan stops at the first index where find returns null, so every radio button
               // is checked for the "Fixed" label.
               for (int i = 0; find(dialog, JRadioButton.class, i) != null; i++) {
                  if ("Fixed".equals(find(dialog, JRadioButton.class, i).getText())) {
                     find(dialog, JRadioButton.class, i).doClick();
                  }
               }
               find(dialog, JXDatePicker.class, 0).setDate(fixedStart);
            }
            press(dialog, "Ok");
         }
      };
   }

   /**
    * Four attempts in order: an empty name; a 26-character name, over the 16 limit; a start on
    * Saturday 6 March; and a valid start on Monday 8 March.
    */
   @Test
   public void newTaskRefusesBadNamesAndANonWorkingStart() throws Exception {
      select(walls);
      expect("Task", newTask("", null));
      expect("Invalid data", click("OK"));
      expect("Task", newTask("A name longer than sixteen", null));
      expect("Invalid data", click("OK"));
      expect("Task", newTask("Tiles", day(2027, 3, 6)));
      expect("Invalid data", click("OK"));
      expect("Task", newTask("Tiles", day(2027, 3, 8)));
      perform(onEdt(() -> new NewTaskAction()));
      assertTrue(saw("A task must have a name."));
      assertTrue(saw("A task name cannot be longer than 16 characters."));
      assertTrue(saw("A task can not start during a week end day"));
      // Index 2 is the new task because it comes after Walls and Floor in the list.
      Task tiles = PTMS.getAllTasks(project).get(2);
      assertEquals("Tiles", tiles.getShortDescription());
      assertEquals(day(2027, 3, 8), tiles.getStartDate().getDate());
   }

   /**
    * The task is selected again before each action, so the duration dialog acts on Walls.
    */
   @Test
   public void editTaskAndItsDuration() throws Exception {
      select(walls);
      expect("Task", type(0, "Wall paint", "Ok"));
      perform(onEdt(() -> new EditTaskAction()));
      assertEquals("Wall paint", PTMS.readTask(project, walls.getId()).getShortDescription());

      select(walls);
      expect("Task Duration", type(0, "0", "Ok"));
      expect("Invalid data", click("OK"));
      // After 0 is refused, 4 days from Monday 1 March ends on Thursday 4 March, which the last
      // assertion checks.
      expect("Task Duration", type(0, "4", "Ok"));
      perform(onEdt(() -> new EditDurationWorkAmountAction()));
      assertTrue(saw("Work duration must be a positive number"));
      assertEquals(4, PTMS.readTask(project, walls.getId()).getPlaningData().getEstimatedDuration(), 0);
      assertEquals(day(2027, 3, 4), PTMS.readTask(project, walls.getId()).getEndDate());
   }

   /**
    * Deleting one of two tasks asks a single confirmation.
    */
   @Test
   public void deleteTasksOffersToDeleteTheEmptyPortfolio() throws Exception {
      select(walls);
      expect("Please confirm", click("Yes"));
      perform(onEdt(() -> new DeleteTaskAction()));
      assertEquals(1, PTMS.getAllTasks(project).size());

      select(floor);
      // Deleting the last task asks twice: once for the task, then whether to delete the emptied
      // portfolio; both answers are Yes.
      expect("Please confirm", click("Yes"));
      expect("Please confirm", click("Yes"));
      perform(onEdt(() -> new DeleteTaskAction()));
      assertTrue(saw("has no tasks. Should it be deleted as well?"));
      // the default portfolio takes the deleted one's place
      assertEquals("My First Project", SelectionManager.getCurrentProjectSelection().getName());
   }

   /** Edits a cell of the task table through its own editor, as typing into it does. */
   Action editCell(final Task task, final int column, final Object value) {
      // Runs the table's own editor so the value goes through the same conversion and checks as
      // typing into the cell does.
      return new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            JTable table = TasksView.getInstance().getTable();
            int row = table.convertRowIndexToView(XecutiveTableModel.getInstance().getIndexOfTask(task));
            // the click that starts an edit selects the row first
            table.setRowSelectionInterval(row, row);
            // The column index is converted from model to view because the displayed columns can
            // be reordered.
            table.editCellAt(row, table.convertColumnIndexToView(column));
            Component editor = table.getEditorComponent();
            // A date picker editor takes a Date; every other editor is cast to JTextField and
            // takes text.
            if (editor instanceof JXDatePicker) {
               ((JXDatePicker) editor).setDate((Date) value);
            } else {
               ((JTextField) editor).setText((String) value);
            }
            // stopCellEditing commits the editor's value to the model, which is what triggers the
            // validation and any dialogs.
            table.getCellEditor().stopCellEditing();
         }
      };
   }

   @Test
   public void inCellEditsAndAWeekendStartRefused() throws Exception {
      perform(editCell(floor, XtendedTask.COLUMN_TASK, "Parquet"));
      // The text "50%" is stored as a completion of 0.5, and a partly complete task moves to
      // IN_PROGRESS.
      perform(editCell(floor, XtendedTask.COLUMN_COMPLETION, "50%"));
      Task edited = PTMS.readTask(project, floor.getId());
      assertEquals("Parquet", edited.getShortDescription());
      assertEquals(0.5, edited.getCompletion(), 0);
      assertEquals(TaskStatus.IN_PROGRESS, edited.getStatus());

      // Created through PTMS with a start on Wednesday 10 March, so the in-cell start edits below
      // have a fixed date to change.
      Task model = new Task();
      model.setShortDescription("Skirting");
      model.setStatus(TaskStatus.NOT_STARTED);
      model.setStartDate(new FloatingDate(day(2027, 3, 10)));
      model.getPlaningData().setEstimatedDuration(1);
      Task fixed = PTMS.createTask(model, null, kitchen, project);
      settle();
      expect("Error", click("OK"));
      // Saturday 13 March is refused with an Error dialog, and the stored start stays on the 10th.
      perform(editCell(fixed, XtendedTask.COLUMN_START_DATE, day(2027, 3, 13)));
      assertTrue(saw("A task can not start during a week end day"));
      assertEquals(day(2027, 3, 10), PTMS.readTask(project, fixed.getId()).getStartDate().getDate());
      expect("Please confirm", click("Yes"));
      // Thursday 11 March is accepted once the question about adjusting the end date is answered
      // Yes.
      perform(editCell(fixed, XtendedTask.COLUMN_START_DATE, day(2027, 3, 11)));
      assertTrue(saw("Please specify if you want the end date to be adjusted automatically."));
      assertEquals(day(2027, 3, 11), PTMS.readTask(project, fixed.getId()).getStartDate().getDate());
   }

   @Test
   public void managerIsAssignedAndRemoved() throws Exception {
      HumanResource model = new HumanResource();
      model.setNickName("bob");
      final HumanResource bob = PTMS.createHumanResource(project, model);
      onEdt(() -> {
         // The manager actions read the person from the published HumanResource selection, here a
         // one-element set holding bob.
         SelectionManager.getInstance().publishSelection(HumanResource.class, Collections.singleton(bob));
         return null;
      });
      select(walls);
      // The Participants dialog is answered by picking its first entry, bob.
      expect("Participants", pick(0, "Select"));
      perform(onEdt(() -> new ApplyManagerAction(HumanResourcesManagementPanel.getInstance().getTable())));
      assertEquals("bob", PTMS.readXtendedTask(project, walls.getId()).getManager().getNickName());

      select(walls);
      // No dialog answer is queued for the removal.
      perform(onEdt(() -> new RemoveManagerAction(HumanResourcesManagementPanel.getInstance().getTable())));
      assertNull(PTMS.readXtendedTask(project, walls.getId()).getManager());
   }

   @Test
   public void flaggedTasksBecomeDependentsAndACycleIsRefused() throws Exception {
      XecutiveTableModel model = XecutiveTableModel.getInstance();
      onEdt(() -> {
         // Column 0 is the flag column; flagging Floor and then selecting Walls makes Floor a
         // dependent of Walls.
         model.setValueAt(true, model.getIndexOfTask(floor), 0);
         return null;
      });
      select(walls);
      perform(onEdt(() -> new AddDependentTaskAction(com.syrolix.afaire.gui.main.MainFrame.getInstance())));
      assertEquals(Collections.singletonList(PTMS.readTask(project, walls.getId())), PTMS.getPrecedent(PTMS.readTask(project, floor.getId())));
      // Floor now follows Walls' two days, 1 and 2 March, so it starts on the 3rd.
      assertEquals(day(2027, 3, 3), PTMS.readTask(project, floor.getId()).getStartDate().getDate());

      // walls flagged as a dependent of floor would close a cycle
      onEdt(() -> {
         model.clearFlags();
         model.setValueAt(true, model.getIndexOfTask(walls), 0);
         return null;
      });
      select(floor);
      // The refused cycle reports "Unable to fully complete operation", and Walls is left with no
      // precedent.
      expect("Unable to fully complete operation", click("OK"));
      perform(onEdt(() -> new AddDependentTaskAction(com.syrolix.afaire.gui.main.MainFrame.getInstance())));
      assertTrue(PTMS.getPrecedent(PTMS.readTask(project, walls.getId())).isEmpty());

      // the link removed from the dependents table of walls
      select(walls);
      // With Walls selected, its only dependent, Floor, is row 0 of this table.
      final org.jdesktop.swingx.JXTable dependents = com.syrolix.afaire.gui.views.tasks.DependentTasksTable.getInstance();
      onEdt(() -> {
         dependents.setRowSelectionInterval(0, 0);
         return null;
      });
      expect("Please confirm", click("Yes"));
      perform(com.syrolix.afaire.gui.views.tasks.DependentTasksTable.getInstance().getRemoveDependentTaskAction());
      assertTrue(PTMS.getPrecedent(PTMS.readTask(project, floor.getId())).isEmpty());

      // and walls flagged as a precedent of floor
      onEdt(() -> {
         model.clearFlags();
         model.setValueAt(true, model.getIndexOfTask(walls), 0);
         return null;
      });
      select(floor);
      // Flagging Walls and running the precedent action on Floor creates the same link from the
      // other side.
      perform(onEdt(() -> new com.syrolix.afaire.gui.actions.AddPrecedentTasksAction(com.syrolix.afaire.gui.main.MainFrame.getInstance())));
      assertEquals(Collections.singletonList(PTMS.readTask(project, walls.getId())), PTMS.getPrecedent(PTMS.readTask(project, floor.getId())));
   }

   @Test
   public void filtersNarrowTheTaskTable() throws Exception {
      SubProject sp = new SubProject();
      sp.setName("Garden");
      sp.setStartDate(day(2027, 3, 1));
      sp = PTMS.createSubProject(project, sp);
      // A third task in a second sub-project, so a filter on "Garden" can be told apart from no
      // filter at all.
      task(project, sp, "Fence", 1);
      settle();
      final SubProject garden = sp;
      // Counted before filtering: Walls, Floor and Fence make 3 rows.
      final int all = onEdt(() -> TasksView.getInstance().getTable().getRowCount());
      onEdt(() -> {
         TaskFiltersPanel.getInstance().filterForProject(garden);
         return null;
      });
      settle();
      assertEquals(1, (int) onEdt(() -> TasksView.getInstance().getTable().getRowCount()));
      assertEquals(3, all);
      // Clearing the filters brings back all 3 rows.
      perform(onEdt(() -> new com.syrolix.afaire.gui.actions.ClearFiltersAction()));
      assertEquals(3, (int) onEdt(() -> TasksView.getInstance().getTable().getRowCount()));
   }
}
