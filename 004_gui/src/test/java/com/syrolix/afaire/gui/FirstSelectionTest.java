/*
 * Checks that adding a material usage while two tasks are selected gives both tasks the usage. The
 * test builds a new portfolio holding one project, the tasks Axle and Paddles and the material
 * Oak, then selects both rows of the task table. It answers the Material Usage dialog with the
 * first material and a quantity of 4, and reads each task back from the service.
 */
package com.syrolix.afaire.gui;

import static org.junit.Assert.assertEquals;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.gui.views.tasks.MaterialUsageTable;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.tasks.XecutiveTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

/** The first task selection of a session: failsafe starts the program anew for each test class. */
public class FirstSelectionTest extends GuiFixture {

   @Test
   public void twoTasksUseAMaterialAtOnce() throws Exception {
      // The nanoTime suffix gives each run a portfolio name, and so a file, of its own.
      final Project project = openNewPortfolio("Mill" + System.nanoTime());
      final List<Task> tasks = onEdt(() -> {
         SubProject sp = new SubProject();
         sp.setName("Wheel");
         sp.setStartDate(day(2027, 3, 1));
         sp = PTMS.createSubProject(project, sp);
         List<Task> created = new ArrayList<Task>();
         for (String name : new String[] { "Axle", "Paddles" }) {
            created.add(task(project, sp, name, 1));
         }
         Material m = new Material();
         m.setName("Oak");
         m.setMaterialUnit(PTMS.getProjectUnits(project).get(0));
         m.setCurrentPrice(9);
         PTMS.createMaterial(project, m);
         return created;
      });
      settle();
      onEdt(() -> {
         JTable table = TasksView.getInstance().getTable();
         for (Task t : tasks) {
            // Each task's model row is turned into a view row, since the table may be sorted.
            // addRowSelectionInterval adds to the selection, so both tasks end up selected.
            int view = table.convertRowIndexToView(XecutiveTableModel.getInstance().getIndexOfTask(t));
            table.addRowSelectionInterval(view, view);
         }
         return null;
      });
      settle();
      // The answer to the dialog is registered before the action that opens it runs.
      expect("Material Usage", fill("Material: ", 0, "Estimated quantity: ", "4", "Ok"));
      perform(MaterialUsageTable.getInstance().getAddMaterialUsageAction());
      for (Task t : tasks) {
         assertEquals(4, PTMS.readTask(project, t.getId()).getPlaningData().getMaterials().get(0).getEstimatedQuantity());
      }
   }
}
