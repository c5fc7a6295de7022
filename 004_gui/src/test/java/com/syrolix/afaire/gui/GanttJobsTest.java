/*
 * Drives the task and project Gantt charts and the task table of the running program on the event
 * thread, and checks what they show and create. Each test starts from a new portfolio holding the
 * project Roof and the tasks Walls, Beams and Tiles, all created in @Before. The charts, the task
 * table and the views are singletons shared by every test of the class, so a test that changes
 * zoom, resolution, sorting, scroll or the selected tab puts it back at its end. Waiting uses
 * settle between steps and, where layout happens later, loops with a bounded number of rounds.
 */
package com.syrolix.afaire.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.SubProject;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.gui.components.gantt.DayType;
import com.syrolix.afaire.gui.components.gantt.GanttPannel;
import com.syrolix.afaire.gui.components.gantt.GanttTask;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.gannt.ProjectGanttChartPannel;
import com.syrolix.afaire.gui.views.gannt.TaskGanttChartPannel;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Test;

/** Gantt charts and the task table's sorting. */
public class GanttJobsTest extends GuiFixture {

   Project project;
   /**
    * The task Walls as created in the setup, used to select it and to read it back.
    */
   Task walls;

   @Before
   public void portfolio() throws Exception {
      project = openNewPortfolio("Chalet" + System.nanoTime());
      // built on the event thread, as the menus' actions do
      onEdtAlone(() -> {
         SubProject sp = new SubProject();
         sp.setName("Roof");
         sp.setStartDate(day(2027, 3, 1));
         sp = PTMS.createSubProject(project, sp);
         for (String name : new String[] { "Walls", "Beams", "Tiles" }) {
            // The last argument is the length of each name, 5 for all three tasks.
            Task t = task(project, sp, name, name.length());
            if (name.equals("Walls")) {
               walls = t;
            }
         }
         return null;
      });
      settle();
   }

   static GanttPannel chart(java.awt.Container view) {
      // The first GanttPannel found inside the view.
      return find(view, GanttPannel.class, 0);
   }

   static List<String> labels(GanttPannel chart) {
      List<String> labels = new ArrayList<String>();
      // Labels follow the chart's order of tasks.
      for (GanttTask t : chart.getGanntTasks()) {
         labels.add(t.getLabel());
      }
      return labels;
   }

   @Test
   public void chartsShowTheTasksAndTheProjects() throws Exception {
      // containsAll lets the bars come in any order, while the projects chart must show Roof and
      // nothing else.
      assertTrue(labels(chart(TaskGanttChartPannel.getInstance())).containsAll(Arrays.asList("Walls", "Beams", "Tiles")));
      assertEquals(Arrays.asList("Roof"), labels(chart(ProjectGanttChartPannel.getInstance())));
   }

   @Test
   public void zoomAndResolutionAreKeptInTheGanttState() throws Exception {
      final GanttPannel chart = chart(TaskGanttChartPannel.getInstance());
      final int before = chart.getUnitLenght();
      onEdt(() -> {
         chart.zoomIn();
         chart.setResolutionToWeeks();
         return null;
      });
      settle();
      // One zoomIn widens a unit by 2. Zoom and resolution are also written to gantt-state.xml
      // under the user's home folder, which must then hold the week resolution and the new length.
      assertEquals(before + 2, chart.getUnitLenght());
      String state = new String(Files.readAllBytes(Paths.get(System.getProperty("user.home"), ".altiproject-1.0.x", "gantt-state.xml")), "UTF-8");
      assertTrue(state.contains("WEEK"));
      assertTrue(state.contains(String.valueOf(before + 2)));
      // Zoom and resolution are put back so later tests see days at the former width.
      onEdt(() -> {
         chart.zoomOut();
         chart.setResolutionToDays();
         return null;
      });
      settle();
   }

   @Test
   public void clickSelectsAndDoubleClickOnAWeekendIsRefused() throws Exception {
      final GanttPannel chart = chart(TaskGanttChartPannel.getInstance());
      GanttTask wallsShape = null;
      for (GanttTask t : chart.getGanntTasks()) {
         if (t.getLabel().equals("Walls")) {
            wallsShape = t;
         }
      }
      final GanttTask shape = wallsShape;
      onEdt(() -> {
         // A click count of 1 is a single click, which makes the bar's task the current selection.
         chart.getInteractionListener().taskClicked(shape, new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
         return null;
      });
      settle();
      assertEquals(walls, SelectionManager.getCurrentTaskSelection());

      // The dialog's answer is set up before the double click on a day passed as WEEK_END, which
      // must be refused with a message instead of creating a task.
      expect("Unable to create a task", click("OK"));
      perform(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            chart.getInteractionListener().dayClicked(day(2027, 3, 6), DayType.WEEK_END, new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
         }
      });
      assertTrue(saw("A task can only start on a working day."));

      expect("Task", fill("Name: ", "Gutter", "Ok"));
      perform(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            chart.getInteractionListener().dayClicked(day(2027, 3, 9), DayType.WEEK_DAY, new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
         }
      });
      // getAllTasks is read in creation order: index 3 is the fourth task, after the three from
      // the setup.
      Task gutter = PTMS.getAllTasks(project).get(3);
      assertEquals("Gutter", gutter.getShortDescription());
      assertEquals(day(2027, 3, 9), gutter.getStartDate().getDate());
   }

   @Test
   public void quickDoubleClickEditsTheBarsTask() throws Exception {
      final GanttPannel chart = chart(TaskGanttChartPannel.getInstance());
      GanttTask beams = null;
      for (GanttTask t : chart.getGanntTasks()) {
         beams = t.getLabel().equals("Beams") ? t : beams;
      }
      final GanttTask shape = beams;
      onEdt(() -> {
         // Walls is selected first, so the edit must follow the clicked bar and not the table's
         // selection.
         TasksView.selectTask(walls);
         return null;
      });
      settle();
      expect("Task", type(0, "Rafters", "Ok"));
      // both clicks before the task table's delay ends
      perform(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            chart.getInteractionListener().taskClicked(shape, new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            chart.getInteractionListener().taskClicked(shape, new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
         }
      });
      // The dialog edited Beams, whose label became Rafters, while Walls kept its description.
      assertEquals("Walls", PTMS.readTask(project, walls.getId()).getShortDescription());
      assertTrue(labels(chart).containsAll(Arrays.asList("Walls", "Rafters", "Tiles")));
   }

   @Test
   public void doubleClickInAWeeksColumnProposesADayOfThatWeek() throws Exception {
      onEdtAlone(() -> {
         // the chart runs over three weeks
         return task(project, PTMS.getSubProjects(project).get(0), "Gutter", 15);
      });
      final GanttPannel chart = chart(TaskGanttChartPannel.getInstance());
      onEdt(() -> {
         chart.setResolutionToWeeks();
         return null;
      });
      // the weeks' columns are laid out later on the event thread
      java.awt.Component week = null;
      // Up to 20 rounds of settle wait for the columns. The third week's column starts at twice
      // the unit length, after columns 0 and 1.
      for (int i = 0; i < 20 && week == null; i++) {
         settle();
         week = onEdt(() -> {
            for (java.awt.Component c : ((java.awt.Container) chart.getComponent(0)).getComponents()) {
               if (c.getClass().getSimpleName().equals("UnitPanel") && c.getX() == 2 * chart.getUnitLenght()) {
                  return c;
               }
            }
            return null;
         });
      }
      assertTrue("no third week's column", week != null);
      final java.awt.Component third = week;
      // A double click in the third week's column opens the Task dialog for a new task.
      expect("Task", fill("Name: ", "Flashing", "Ok"));
      perform(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            third.dispatchEvent(new MouseEvent(third, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
         }
      });
      // Resolution goes back to days before the assertion, so a failing check still leaves the
      // chart as the other tests expect.
      onEdt(() -> {
         chart.setResolutionToDays();
         return null;
      });
      // With the project starting on the 1st, the third week starts 14 days later on the 15th. The
      // new task, the fifth one, must start on that day.
      assertEquals(day(2027, 3, 15), PTMS.getAllTasks(project).get(4).getStartDate().getDate());
   }

   /**
    * Finds an item by the title of its menu and by its own text, and returns null when no menu
    * holds it.
    */
   static javax.swing.JMenuItem menuItem(String menu, String item) {
      javax.swing.JMenuBar bar = com.syrolix.afaire.gui.main.MainFrame.getInstance().getJMenuBar();
      for (int i = 0; i < bar.getMenuCount(); i++) {
         for (java.awt.Component c : bar.getMenu(i).getMenuComponents()) {
            if (bar.getMenu(i).getText().equals(menu) && c instanceof javax.swing.JMenuItem && item.equals(((javax.swing.JMenuItem) c).getText())) {
               return (javax.swing.JMenuItem) c;
            }
         }
      }
      return null;
   }

   /** Shows the Gantt tab, and returns its tabbed pane. */
   static javax.swing.JTabbedPane ganttTab() throws Exception {
      return onEdt(() -> {
         // Panes are taken by index until one whose third tab is titled Gantt. That tab is
         // selected and its pane is returned.
         for (int i = 0;; i++) {
            javax.swing.JTabbedPane pane = find(com.syrolix.afaire.gui.main.MainFrame.getInstance().getContentPane(), javax.swing.JTabbedPane.class, i);
            if (pane.getTabCount() > 2 && pane.getTitleAt(2).equals("Gantt")) {
               pane.setSelectedIndex(2);
               return pane;
            }
         }
      });
   }

   @Test
   public void selectingATaskBelowTheChartKeepsItsHorizontalScroll() throws Exception {
      final Task porch = onEdtAlone(() -> {
         SubProject roof = PTMS.getSubProjects(project).get(0);
         // Porch is created after 42 other new tasks and is linked with Frame through
         // addDependentTasks. The assertion below checks that its bar lies under the viewport.
         Task frame = task(project, roof, "Frame", 20);
         task(project, roof, "Scaffold", 200);
         for (int i = 0; i < 40; i++) {
            task(project, roof, "Post" + i, 1);
         }
         Task p = task(project, roof, "Porch", 1);
         PTMS.addDependentTasks(project, java.util.Collections.singleton(p), frame, new java.util.HashSet<Task>());
         return PTMS.readTask(project, p.getId());
      });
      final javax.swing.JTabbedPane tabs = ganttTab();
      settle();
      final GanttPannel chart = chart(TaskGanttChartPannel.getInstance());
      final javax.swing.JViewport viewport = TaskGanttChartPannel.getInstance().getGanntScrollPane().getViewport();
      final java.awt.Rectangle porchBounds = onEdt(() -> {
         for (GanttTask t : chart.getGanntTasks()) {
            if (t.getLabel().equals("Porch")) {
               return chart.getTaskBounds(t);
            }
         }
         return null;
      });
      assertTrue("Porch's bar lies below the viewport", porchBounds.y >= viewport.getHeight());
      onEdt(() -> {
         // scrolled right, up to just before Porch's bar
         viewport.setViewPosition(new java.awt.Point(porchBounds.x - 10, 0));
         TasksView.selectTask(porch);
         return null;
      });
      // Up to 10 rounds of settle wait for the vertical scroll that selecting Porch brings. The
      // horizontal position set just before must stay as it was.
      for (int i = 0; i < 10 && viewport.getViewPosition().y == 0; i++) {
         settle();
      }
      assertTrue(viewport.getViewPosition().y > 0);
      assertEquals(porchBounds.x - 10, viewport.getViewPosition().x);
      // The view position and the tab are put back for the other tests.
      onEdt(() -> {
         viewport.setViewPosition(new java.awt.Point(0, 0));
         tabs.setSelectedIndex(0);
         return null;
      });
   }

   @Test
   public void monthsHeadersMeetWhereTheMonthChanges() throws Exception {
      // A Gutter task with 30 as its last argument runs the chart into a second month, and the
      // loop waits up to 20 rounds for the months' header to get its second part.
      onEdtAlone(() -> task(project, PTMS.getSubProjects(project).get(0), "Gutter", 30));
      final GanttPannel chart = chart(TaskGanttChartPannel.getInstance());
      final java.awt.Container months = find(chart.getTimeHeader(), com.syrolix.afaire.gui.components.gantt.GroupHeaderPanel.class, 0);
      for (int i = 0; i < 20 && months.getComponentCount() < 2; i++) {
         settle();
      }
      // March, then April
      java.awt.Rectangle march = months.getComponent(0).getBounds();
      // The second month starts at the pixel where the first ends: a March at x 0 and width 620
      // puts April at x 620.
      assertEquals(march.x + march.width, months.getComponent(1).getX());
   }

   @Test
   public void printPrintsTheVisibleChartWhole() throws Exception {
      final GanttPannel tasks = chart(TaskGanttChartPannel.getInstance());
      final GanttPannel projects = chart(ProjectGanttChartPannel.getInstance());
      onEdtAlone(() -> task(project, PTMS.getSubProjects(project).get(0), "Gutter", 60));
      final javax.swing.JTabbedPane tabs = ganttTab();
      settle();
      onEdt(() -> {
         for (int i = 0; i < 20; i++) {
            // the tasks chart, wider than the projects chart by pages
            tasks.zoomIn();
         }
         menuItem("Gantt", "Show projects").doClick();
         return null;
      });
      settle();
      // Page counts below are computed at half scale: a width w fills w * 0.5 / imageable width
      // pages, cut down to a whole number.
      java.awt.print.PageFormat page = java.awt.print.PrinterJob.getPrinterJob().defaultPage();
      // the zoom at which the row labels take the projects chart onto one more page
      int zoomed = 0;
      // The projects chart is zoomed, at most 40 times, until adding the row labels' width changes
      // the whole number of pages. With an imageable width of 468, a chart 900 wide gives 0, and
      // with 100 more for labels it gives 1, which stops the loop.
      for (; zoomed < 40 && (int) (projects.getWidth() * 0.5 / page.getImageableWidth()) == (int) ((projects.getWidth() + projects.getTasksHeader().getWidth()) * 0.5 / page.getImageableWidth()); zoomed++) {
         onEdt(() -> {
            projects.zoomIn();
            return null;
         });
         settle();
      }
      // The height with the time header fits one page at half scale, so the print is a single row
      // of pages.
      assertTrue((projects.getHeight() + projects.getTimeHeader().getHeight()) * 0.5 < page.getImageableHeight());
      onEdt(() -> {
         // another tab, then the Gantt tab again
         tabs.setSelectedIndex(1);
         tabs.setSelectedIndex(2);
         return null;
      });
      // TestPrinter collects the printed pages and is emptied so that only this print is counted.
      // In the example above, the expected count is 1 + 1, two pages, because the row labels are
      // printed with the chart.
      TestPrinter.PAGES.clear();
      expect("Print", click("Print"));
      perform(menuItem("File", "Print").getAction());
      // one row of pages, as many as the chart with its row labels needs
      assertEquals(1 + (int) ((projects.getWidth() + projects.getTasksHeader().getWidth()) * 0.5 / page.getImageableWidth()), TestPrinter.PAGES.size());
      // The number of projects zoom steps is kept so they can be undone below.
      final int steps = zoomed;
      // Every zoom is undone, tasks are shown again and the first tab is selected, for the other
      // tests.
      onEdt(() -> {
         for (int i = 0; i < 20; i++) {
            tasks.zoomOut();
         }
         for (int i = 0; i < steps; i++) {
            projects.zoomOut();
         }
         menuItem("Gantt", "Show tasks").doClick();
         tabs.setSelectedIndex(0);
         return null;
      });
   }

   @Test
   public void headerClickSortsTheTaskTable() throws Exception {
      // Column 2 of the model is used through its view index, since columns may have been moved.
      final JXTable table = TasksView.getInstance().getTable();
      onEdt(() -> {
         // a click on the Task header
         table.toggleSortOrder(table.convertColumnIndexToView(2));
         return null;
      });
      settle();
      List<String> names = onEdt(() -> {
         List<String> l = new ArrayList<String>();
         for (int row = 0; row < table.getRowCount(); row++) {
            l.add(table.getValueAt(row, table.convertColumnIndexToView(2)).toString());
         }
         return l;
      });
      // One toggle sorts the names in ascending order.
      assertEquals(Arrays.asList("Beams", "Tiles", "Walls"), names);
      // The sort is reset so the table is unsorted again for the other tests.
      onEdt(() -> {
         table.resetSortOrder();
         return null;
      });
   }
}
