/*
 * Builds the application's single main window. It assembles a menu bar, a toolbar, a set of tabbed
 * perspectives (projects, tasks, Gantt, resources, reports) and a task filters panel that can be
 * docked left or right, float in its own frame, or be hidden. The constructor opens a daily error
 * log and installs a default uncaught-exception handler, creates the shared actions and the menu
 * bar, builds the perspectives and the top-level layout, and hands the menus to the plugin
 * manager. It then shows the window and queues loading of a project. Tab switches publish the
 * active view through SelectionManager, which enables or disables the Gantt menu entries, and they
 * point one shared print action at whatever can be printed. buildInstance must run exactly once
 * before getInstance.
 */
package com.syrolix.afaire.gui.main;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.NullPanel;
import com.syrolix.afaire.datamodel.v1.Registry;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateException;
import com.syrolix.afaire.gui.actions.AboutAction;
import com.syrolix.afaire.gui.actions.AddDependentTaskAction;
import com.syrolix.afaire.gui.actions.AddHumanResourceAction;
import com.syrolix.afaire.gui.actions.AddLeaveAction;
import com.syrolix.afaire.gui.actions.AddPrecedentTasksAction;
import com.syrolix.afaire.gui.actions.ApplyManagerAction;
import com.syrolix.afaire.gui.actions.ApplyProfileToTaskAction;
import com.syrolix.afaire.gui.actions.ClearFiltersAction;
import com.syrolix.afaire.gui.actions.DeleteLeaveAction;
import com.syrolix.afaire.gui.actions.DeleteTaskAction;
import com.syrolix.afaire.gui.actions.DuplicateSubProjectAction;
import com.syrolix.afaire.gui.actions.EditDurationWorkAmountAction;
import com.syrolix.afaire.gui.actions.EditProjectAction;
import com.syrolix.afaire.gui.actions.EditSubProjectAction;
import com.syrolix.afaire.gui.actions.EditTaskAction;
import com.syrolix.afaire.gui.actions.ExcelQuotationExportAction;
import com.syrolix.afaire.gui.actions.FullCostReportExcelExportAction;
import com.syrolix.afaire.gui.actions.ImportTaskFeedbackAction;
import com.syrolix.afaire.gui.actions.LicenseRegistrationAction;
import com.syrolix.afaire.gui.actions.LoadProjectAction;
import com.syrolix.afaire.gui.actions.NewProjectAction;
import com.syrolix.afaire.gui.actions.NewSubPRojectAction;
import com.syrolix.afaire.gui.actions.NewTaskAction;
import com.syrolix.afaire.gui.actions.PreferencesAction;
import com.syrolix.afaire.gui.actions.PrintTableAction;
import com.syrolix.afaire.gui.actions.RemoveHumanResourceAction;
import com.syrolix.afaire.gui.actions.RemoveManagerAction;
import com.syrolix.afaire.gui.actions.RemoveProfileFromTaskAction;
import com.syrolix.afaire.gui.actions.RemoveSubProjectAction;
import com.syrolix.afaire.gui.actions.RequestTaskFeedbackAction;
import com.syrolix.afaire.gui.actions.RescheduleProjectAction;
import com.syrolix.afaire.gui.actions.AddMaterialRealUsageAction;
import com.syrolix.afaire.gui.actions.SaveProjectAsAction;
import com.syrolix.afaire.gui.actions.SaveProjectAsTemplateAction;
import com.syrolix.afaire.gui.actions.ImportProjectAction;
import com.syrolix.afaire.gui.actions.ExportProjectAction;
import com.syrolix.afaire.gui.actions.DeleteProjectAction;
import com.syrolix.afaire.gui.actions.SelectViewAction;
import com.syrolix.afaire.gui.actions.ShowSubProjectAction;
import com.syrolix.afaire.gui.actions.trayicon.ExitAction;
import com.syrolix.afaire.gui.components.gantt.GanttStateManager;
import com.syrolix.afaire.gui.prefs.Preferences;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.recent.RecentFile;
import com.syrolix.afaire.gui.recent.RecentFilesManager;
import com.syrolix.afaire.gui.uiservices.DesktopUtil;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.calendars.CalendarManagementPanel;
import com.syrolix.afaire.gui.views.gannt.AbstractGanttChartPanel;
import com.syrolix.afaire.gui.views.gannt.ProjectGanttChartPannel;
import com.syrolix.afaire.gui.views.gannt.TaskGanttChartPannel;
import com.syrolix.afaire.gui.views.hr.HumanResourcesManagementPanel;
import com.syrolix.afaire.gui.views.hr.TaskWorkForceManagementPanel;
import com.syrolix.afaire.gui.views.materials.MaterialManagementPanel;
import com.syrolix.afaire.gui.views.materials.MaterialsTable;
import com.syrolix.afaire.gui.views.profiles.ProfilesManagementPanel;
import com.syrolix.afaire.gui.views.profiles.ProfilesTable;
import com.syrolix.afaire.gui.views.project.SubProjectsTable;
import com.syrolix.afaire.gui.views.project.SubProjectsView;
import com.syrolix.afaire.gui.views.reports.ReportPanel;
import com.syrolix.afaire.gui.views.reports.ReportsPanel;
import com.syrolix.afaire.gui.views.tasks.MaterialUsageTable;
import com.syrolix.afaire.gui.views.tasks.MaterialsUsagePanel;
import com.syrolix.afaire.gui.views.tasks.TaskDependenciesPanel;
import com.syrolix.afaire.gui.views.tasks.TaskFiltersPanel;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.units.UnitsManagemenPanel;
import com.syrolix.afaire.spi.AfairePluginContextFactory;
import com.syrolix.plugins.PluginDeploymentException;
import com.syrolix.plugins.PluginManager;
import com.syrolix.plugins.spi.PluginInitializationException;
import com.syrolix.plugins.spi.PluginStartupException;
import com.syrolix.uitools.tables.VersatileTable;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicLabelUI;

import org.jdesktop.swingx.JXPanel;

/**
 * Main window frame.
 * 
 */
public class MainFrame extends JFrame {
    /** Singleton instance. */
    private static MainFrame MAIN_FRAME;

    /** The default window size. */
    private static final Dimension DEFAULT_WINDOW_SIZE = new Dimension(1024, 700);

    /** The print action that prints the current table. */
    private PrintTableAction printTableAction;
    
    /** Aunified print action delegating to other actions. */
    private PrintAction printAction;

    /** Request task feedback */
    private RequestTaskFeedbackAction requestTaskFeedbackAction;

    /** Import task feedback */
    private ImportTaskFeedbackAction importTaskFeedbackAction;

    /** Export the full cost report as Excel file */
    private FullCostReportExcelExportAction fullCostReportExcelExportAction;

    /** Load a different project */
    private LoadProjectAction loadProjectAction;

    /** Save the project as a new file */
    private SaveProjectAsAction saveProjectAsAction;

    /** Component displaying resources. */
    private Component resourcesView;

    /** Top level view, task view or project view typically */
    private Component topView;

    /** The plugin manager supporting Afaire plugins */
    private PluginManager pluginManager;

    /** The label of Afaire plugins */
    private static final String PLUGIN_SPEC_TITLE = "Afaire Plugin Architecture";

    /** The views menu */
    private JMenu viewMenu;

    /** The file menu */
    private JMenu fileMenu;

    /** The project menu */
    private JMenu projectMenu;

    /** The tasks menu */
    private JMenu tasksMenu;

    /** The human resources menu */
    private JMenu hrMenu;

    /** The profiels menu */
    private JMenu profilesMenu;

    /** The materials menu */
    private JMenu materialssMenu;

    /** The production calendar menu */
    private JMenu calendarMenu;

    /** The units menu */
    private JMenu unitsMenu;

    /** The Gantt menu */
    private JMenu ganttMenu;

    /** The help menu */
    private JMenu helpMenu;

    /** Action to move to the projects view */
    private SelectViewAction selectProjectsViewAction;

    /** Action to move to the tasks view */
    private SelectViewAction selectTasksViewAction;

    /** Action to move to the task Gantt chart. */
    private SelectViewAction selectTasksGanttViewAction;

    /** Action to move to the project Gantt chart. */
    private SelectViewAction selectProjectsGanttViewAction;

    /** Gantt view holder */
    private GanttHolder ganttHolder;

    /** Reference to the top level layout type */
    private DockType dockType;

    /** The main view selection. */
    private JTabbedPane viewsTabbedPane;

    /** The main toolbar. */
    private JComponent mainToolbar;

    /** Handle bounds saving and restoration. */
    private GeometryManager geometryManager;
    
    /**
     * Singleton accessor.
     * 
     * @return the main frame.
     */
    public static synchronized MainFrame getInstance() {
        // The frame is never created lazily here, because construction needs the file argument
        // that only buildInstance receives.
        if (MAIN_FRAME == null) {
            throw new IllegalStateException("instance doesn't exist yet");
        }
        return MAIN_FRAME;
    }

    /**
     * Build the singleton.
     * 
     * @param fileToOpen
     *            the project file to open; if not given the most recently
     *            opened project is shown.
     * @return the singleton.
     */
    public static synchronized MainFrame buildInstance(String fileToOpen) {
        // A second build is refused, so only one frame exists, with one set of global listeners
        // and one exception handler.
        if (MAIN_FRAME != null) {
            throw new IllegalStateException("instance already exists");
        }
        MAIN_FRAME = new MainFrame(fileToOpen);
        return MAIN_FRAME;
    }
    
    /**
     * @return true if the main frame was already initialized
     */
    public static boolean isInitialized() {
        // Lets callers check for the frame first, since getInstance throws while no frame exists.
        return MAIN_FRAME != null;
    }

    /**
     * Hidden constructor.
     * @param fileToOpen the project file to open, or null to open the most recent project
     */
    private MainFrame(String fileToOpen) {
        // The window title is taken from the product info before any other setup runs.
        super(Afaire.PRODUCT_INFO.getTitle());
        
        // Runs before the Gantt holder and its chart panels are created further down in this
        // constructor.
        GanttStateManager.init();
        
        // save dimension and restore them the next time we start
        geometryManager = new GeometryManager(this, "app-frame-geometry.xml");
    
        // error log
        try {
            // The stamp is built by hand as year-month-day. One is added because Calendar.MONTH
            // counts from zero, and month and day are padded to two digits, so month index 2 and
            // day 5 give "-03-05".
            Calendar cal = Calendar.getInstance();
            int mon = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String monStr = mon < 10 ? "0" + mon : "" + mon;
            String dayStr = day < 10 ? "0" + day : "" + day;
            String dateStr = cal.get(Calendar.YEAR) + "-" + monStr + "-" + dayStr;
            // There is one log file per calendar day in the registry directory, so several runs on
            // the same day share a file.
            final String logFile = Registry.REGISTRY_DIR + "/error-log-" + dateStr + ".txt";
            // The writer is opened in append mode and stays open, because the handler below
            // captures it and writes to it for the rest of the process.
            final PrintWriter out = new PrintWriter(new FileWriter(logFile, true));
            out.println("AltiProject starting up: " + DateFormat.getDateTimeInstance().format(new Date()));
            out.flush();
    
            //Default exception handler
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    // Only the direct cause is examined, so an UnableToUpdateException nested more
                    // deeply falls into the silent branch.
                    if (e instanceof IllegalStateException) {
                        Throwable die = ((IllegalStateException) e).getCause();
                        if (die instanceof UnableToUpdateException) {
                            final UnableToUpdateException same = (UnableToUpdateException) die;
                            // The dialog is posted to the event queue because the handler may run
                            // on a worker thread, and Swing components must be used on the event
                            // dispatch thread.
                            EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    JOptionPane.showMessageDialog(MainFrame.getInstance(),
                                            "<html>An error occured while trying to save the current project.<br>" +
                                            "Please note that example projects are read only.<br>" +
                                            "You should try to save the project to another location, such as your \"Documents\" folder.</html>", "Error",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            });
                        }
                    } else {
                        // any other exception is reported to the user
                        EventQueue.invokeLater(new Runnable() {
                            // The message includes the full log file path, so the user can find
                            // the file that the lines below write to.
                            public void run() {
                                JOptionPane.showMessageDialog(MainFrame.getInstance(), "<html><center>" +
                                        "We have to apologize, a system error has occured. " +
                                        "In order to preserve your privacy, AltiProject doesn't send any automatic error reports back home.<br>" +
                                        "Therefore the AltiProject team would highly appreciate if you could mail us the following file so we can analyze and fix the problem.<br>" +
                                        logFile +
                                        "</center></html>", "System Error",
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                    // Logging runs after either branch, so every uncaught throwable is recorded
                    // with its thread name and stack trace. The flush keeps the file readable
                    // while the application is still running.
                    out.println("*** error cought: " + DateFormat.getDateTimeInstance().format(new Date()));
                    out.println("Thread: " + t.getName());
                    e.printStackTrace(out);
                    out.flush();
                }
            });
        } catch (IOException e) {
            // If the log file cannot be opened, no default handler is installed and startup
            // continues with the rest of the UI.
            e.printStackTrace();
        }
    
        // *** UI preparation ***
    
        // make sure we get a cross-platform closing protocol
        addWindowListener(new WindowAdapter() {
            // Closing the window goes through ExitAction, so the close box and the Exit menu item
            // follow the same shutdown path.
            public void windowClosing(WindowEvent evt) {
                // provide a cross-platform way of exiting the application
                (new ExitAction()).actionPerformed(null);
            }
        });
        // DO_NOTHING_ON_CLOSE stops Swing from hiding or disposing the frame on its own, which
        // leaves the decision to the ExitAction called above.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    
        // use JXDatePicker for data input
        UIManager.put("DatePickerUI", "org.jdesktop.swingx.plaf.basic.BasicDatePickerUI");
    
        // the main frame's icon
        setIconImage(IconFactory.getInstance().getIcon("afaire16.png").getImage());
    
        // set frame size either from preferences or to default size
        if (PreferencesManager.getPreferences().isSaveGeometry()) {
            try {
                setBounds(geometryManager.load());
            } catch (Exception e) {
                setSize(DEFAULT_WINDOW_SIZE);
            }
        } else {
            setSize(DEFAULT_WINDOW_SIZE);
        }
    
        // UI components
        JXPanel taskPanel = TasksView.getInstance().prepareTaskTablePanel();
        final ProfilesManagementPanel profilesManagementPanel = ProfilesManagementPanel.getInstance();
        final MaterialManagementPanel materialManagementPanel = MaterialManagementPanel.getInstance();
        final CalendarManagementPanel calendarManagementPanel = CalendarManagementPanel.getInstance();
        // The holder must exist before makeMenuBar, because selecting the default Gantt radio item
        // there calls ganttHolder right away. It must also exist before the perspectives, which
        // add it as the Gantt tab.
        ganttHolder = new GanttHolder();
    
        // These actions are created once and shared between menus and toolbar, so both show the
        // same enabled state. They must exist before makeMenuBar adds them.
        requestTaskFeedbackAction = new RequestTaskFeedbackAction();
        loadProjectAction = new LoadProjectAction();
        printAction = new PrintAction();
        printTableAction = new PrintTableAction();
        // A null delegate disables Print until a table or chart is assigned later in construction.
        printAction.setDelegate(null);
        importTaskFeedbackAction = new ImportTaskFeedbackAction();
        fullCostReportExcelExportAction = new FullCostReportExcelExportAction();
        saveProjectAsAction = new SaveProjectAsAction();
        // Besides installing the menus, this sets the menu fields that the perspectives and the
        // plugin registration below rely on, viewMenu in particular.
        setJMenuBar(makeMenuBar());
    
        // tasks view: task table above the task detail tabs
        final JideSplitPane taskViewPanel = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        taskViewPanel.add(taskPanel);
        JTabbedPane tasksTabbedPane = Afaire.makeTabbedPane();
        taskViewPanel.add(tasksTabbedPane);
        // Must run after makeMenuBar, because it fills viewMenu with view selection actions, and
        // before the layout, which places viewsTabbedPane in the center.
        viewsTabbedPane = makePerspectivesTabbedPane(tasksTabbedPane, profilesManagementPanel, materialManagementPanel,
                calendarManagementPanel, taskViewPanel, viewMenu);
        // The saved dock type decides where the filters panel goes. This call also writes the type
        // back to the preferences.
        makeTopLevelLayout(PreferencesManager.getPreferences().getFiltersDockType());
    
        // load plugins
        try {
            // Plugin problems are reported without stopping startup. init and start collect their
            // per-plugin failures into the two lists instead of throwing.
            pluginManager = new PluginManager("plugins", PLUGIN_SPEC_TITLE);
            List<PluginStartupException> emptyList = new ArrayList<PluginStartupException>();
            List<PluginInitializationException> initArgs = new ArrayList<PluginInitializationException>();
            AfairePluginContextFactory ctxFactory = new AfairePluginContextFactory(new AboutAction(), new PreferencesAction(), new ExitAction());
            // The indexes follow the menu bar order left to right, skipping the Gantt menu: File
            // 0, Projects 1, Tasks 2, Human resources 3, Work types 4, Materials 5, Calendar 6,
            // Units 7, View 8, Help 9.
            ctxFactory.registerMenu(6, calendarMenu);
            ctxFactory.registerMenu(0, fileMenu);
            ctxFactory.registerMenu(9, helpMenu);
            ctxFactory.registerMenu(3, hrMenu);
            ctxFactory.registerMenu(5, materialssMenu);
            ctxFactory.registerMenu(4, profilesMenu);
            ctxFactory.registerMenu(1, projectMenu);
            ctxFactory.registerMenu(2, tasksMenu);
            ctxFactory.registerMenu(7, unitsMenu);
            ctxFactory.registerMenu(8, viewMenu);
            pluginManager.init(ctxFactory, initArgs);
            pluginManager.start(emptyList);
            // Initialization failures are reported first, then startup failures, with one modal
            // warning per error.
            List<Throwable> pluginErrors = new ArrayList<Throwable>(initArgs);
            pluginErrors.addAll(emptyList);
            for (Throwable pluginError : pluginErrors) {
                pluginError.printStackTrace();
                JOptionPane.showMessageDialog(MainFrame.this, "<html> unable to start plugin.<br>" + pluginError.getMessage() + "</html>", "Warning", JOptionPane.ERROR_MESSAGE);
            }
        } catch (PluginDeploymentException e) {
            // A deployment failure shows one warning, and the constructor then goes on to finish
            // the window.
            JOptionPane.showMessageDialog(MainFrame.this, "<html> unable to deploy plugins.<br>" + e.getMessage() + "</html>", "Warning", JOptionPane.ERROR_MESSAGE);
        }
    
        // print the projects table by default
        setMainTable(SubProjectsTable.getInstance());
    
        setVisible(true);
    
        // The project is loaded through the shared work queue instead of inline in the
        // constructor, after the window has been made visible.
        WorkQueue.getInstace().schedule(new Runnable() {
            public void run() {
                loadLastProject(fileToOpen);
            }
        });
    }

    /**
     * Create a titled panel with a dismiss button.
     * 
     * @param name
     *            the panel's title
     * @param icon
     *            the panel's icon
     * @param component
     *            the panel's content
     * @param dockType
     *            the docking position
     * @return the titled panel
     */
    private JComponent makeTitledPanel(String name, Icon icon, JComponent component, final DockType dockType) {
        // The component becomes the only tab of a tabbed pane, so the docked filters get a caption
        // with a title and an icon.
        JTabbedPane pane = Afaire.makeTabbedPane();
        pane.addTab(name, icon, component);
    
        // system builtin decoration on OS X
        if (!Afaire.isMacOS()) {
            // Outside OS X, Afaire.makeTabbedPane yields a JIDE pane, which is what makes this
            // cast and the trailing buttons possible.
            JideTabbedPane jidePane = (JideTabbedPane) pane;
    
            // close button
            Action closeAction = new AbstractAction("", IconFactory.getInstance().getIcon("cancel.png")) {
                public void actionPerformed(ActionEvent e) {
                    // Hiding goes through makeTopLevelLayout, which also stores HIDDEN as the
                    // preferred dock type.
                    makeTopLevelLayout(DockType.HIDDEN);
                }
            };
            final JideButton closeButton = new JideButton(closeAction);
    
            // open in a window
            Action detachAction = new AbstractAction("", IconFactory.getInstance().getIcon("application.png")) {
                public void actionPerformed(ActionEvent e) {
                    MainFrame.getInstance().makeTopLevelLayout(DockType.FLOATING);
                }
            };
            final JideButton detachButton = new JideButton(detachAction);
    
            // dock left
            Action dockLeftAction = new AbstractAction("", IconFactory.getInstance().getIcon("application_side_contract.png")) {
                public void actionPerformed(ActionEvent e) {
                    MainFrame.getInstance().makeTopLevelLayout(DockType.LEFT);
                }
            };
            final JideButton dockLeftButton = new JideButton(dockLeftAction);
    
            // dock right
            Action dockRightAction = new AbstractAction("", IconFactory.getInstance().getIcon("application_side_expand.png")) {
                public void actionPerformed(ActionEvent e) {
                    MainFrame.getInstance().makeTopLevelLayout(DockType.RIGHT);
                }
            };
            final JideButton dockRightButton = new JideButton(dockRightAction);
    
            // The anonymous subclass builds its content in an instance initializer. The flexible
            // empty panel takes up the spare width, so the fixed buttons line up at the trailing
            // edge. The button for the side the panel is already on is left out, so a panel docked
            // LEFT shows dock right, detach and close.
            TrailingPanel trail = new TrailingPanel() {
                {
                    setLayout(new JideBoxLayout(this));
                    add(new JPanel(), "flexible");
                    if (dockType != DockType.LEFT) {
                        add(dockLeftButton, "fix");
                    }
                    add(detachButton, "fix");
                    if (dockType != DockType.RIGHT) {
                        add(dockRightButton, "fix");
                    }
                    add(closeButton, "fix");
                }
            };
            jidePane.setTabTrailingComponent(trail);
        }
    
        return pane;
    }

    /**
     * Load the project specified as parameter or alternatively
     * load most recently opened project.
     * 
     * @param fileToOpen
     *            the project file to open, ignored if null
     */
    private void loadLastProject(String fileToOpen) {
        // Only a name ending in ".aprjx" is opened directly. A null or other argument, such as
        // "plan.txt", falls through to the recent files list. Any IOException, whether in the
        // direct open, in reading the recent list, or in opening the recent file, ends in the
        // default project.
        if (fileToOpen != null && fileToOpen.endsWith(".aprjx")) {
            try {
                new LoadProjectAction().openProject(new File(fileToOpen));
            } catch (IOException e) {
                Afaire.openDefaultProject();
            }
        } else {
            try {
                List<RecentFile> recentFiles = RecentFilesManager.getInstace().getRecentFiles();
                // Only the first entry of the recent list is tried, and an empty list goes
                // straight to the default project.
                if (recentFiles.size() > 0) {
                    File file = new File(recentFiles.get(0).getFile());
                    try {
                        new LoadProjectAction().openProject(file);
                    } catch (IOException e) {
                        Afaire.openDefaultProject();
                    }
                } else {
                    Afaire.openDefaultProject();
                }
            } catch (IOException e) {
                Afaire.openDefaultProject();
            }
        }
    }

    /**
     * @return the project selection action
     */
    public SelectViewAction getSelectProjectsViewAction() {
        return selectProjectsViewAction;
    }

    /**
     * @return the task selection view action
     */
    public SelectViewAction getSelectTasksViewAction() {
        return selectTasksViewAction;
    }

    /**
     * Create the subprojects and tasks perspectives
     * @param tasksTabbedPane the task tabulated pane
     * @param profilesManagementPanel the profiles management panel
     * @param materialManagementPanel the materials management panel
     * @param calendarManagementPanel the calendar management panel
     * @param taskViewPanel the task view panel
     * @param viewsMenu the views menu
     * @return the created perspectives
     */
    private JTabbedPane makePerspectivesTabbedPane(JTabbedPane tasksTabbedPane, final ProfilesManagementPanel profilesManagementPanel, final MaterialManagementPanel materialManagementPanel, final CalendarManagementPanel calendarManagementPanel, final JPanel taskViewPanel, JMenu viewsMenu) {
        // This pane becomes viewsTabbedPane. Its tab positions are used as fixed indexes by every
        // SelectViewAction and by both change listeners below.
        JTabbedPane tabbedPane = Afaire.makeTabbedPane();
        // outside OS X the tabbed pane is a JIDE pane, configure its tab shape
        if (!Afaire.isMacOS()) {
            JideTabbedPane jidePane = (JideTabbedPane) tasksTabbedPane;
            jidePane.setTabShape(8);
        }
        // The task detail tabs are in the order dependencies 0, materials usage 1, work force 2,
        // and the view actions below point at those positions.
        tasksTabbedPane.addTab("Task Dependencies", TaskDependenciesPanel.getInstance().getIcon(), TaskDependenciesPanel.getInstance(), "Manage task dependencies");
        tasksTabbedPane.addTab("Materials Usage", MaterialsUsagePanel.getInstance().getIcon(), MaterialsUsagePanel.getInstance(), "Manage task material usage");
        tasksTabbedPane.addTab("Work Force", TaskWorkForceManagementPanel.getInstance().getIcon(), TaskWorkForceManagementPanel.getInstance(), "Manage the task's work force");
    
        // Each SelectViewAction pairs a tabbed pane with the tab index to select in it, outermost
        // pane first. The dependencies entry, for example, selects tab 1 (Tasks) and then tab 0 of
        // the task detail tabs.
        selectProjectsViewAction = new SelectViewAction(SubProjectsView.getInstance(), new JTabbedPane[] {
            tabbedPane
        }, new int[] {
            0
        });
        viewsMenu.add(selectProjectsViewAction);
        selectTasksViewAction = new SelectViewAction(TasksView.getInstance(), new JTabbedPane[] {
            tabbedPane
        }, new int[] {
            1
        });
        viewsMenu.add(selectTasksViewAction);
        viewsMenu.add(new SelectViewAction(TaskDependenciesPanel.getInstance(), new JTabbedPane[] {
            tabbedPane,
            tasksTabbedPane
        }, new int[] {
            1,
            0
        }));
        viewsMenu.add(new SelectViewAction(MaterialsUsagePanel.getInstance(), new JTabbedPane[] {
            tabbedPane,
            tasksTabbedPane
        }, new int[] {
            1,
            1
        }));
        viewsMenu.add(new SelectViewAction(TaskWorkForceManagementPanel.getInstance(), new JTabbedPane[] {
            tabbedPane,
            tasksTabbedPane
        }, new int[] {
            1,
            2
        }));
        viewsMenu.addSeparator();
        // The Gantt entries are subclasses, because besides selecting tab 2 they must also switch
        // the holder to the right chart and update the Gantt radio items and the print target.
        selectTasksGanttViewAction = new GanttTasksViewSelectionAction(tabbedPane);
        viewsMenu.add(selectTasksGanttViewAction);
        selectProjectsGanttViewAction = new GanttProjectViewSelectionAction(tabbedPane);
        viewsMenu.add(selectProjectsGanttViewAction);
    
        // Both branches place the resource tabs on the right side. Outside OS X the JIDE tab shape
        // is set as well.
        final JTabbedPane resourcesPanel = Afaire.makeTabbedPane();
        // resource panel placement is side on
        if (Afaire.isMacOS()) {
            // OS X integrated tab selection
            resourcesPanel.setTabPlacement(JTabbedPane.RIGHT);
        } else {
            resourcesPanel.setTabPlacement(JTabbedPane.RIGHT);
    
            // outside OS X the tabbed pane is a JIDE pane, configure its tab shape
            JideTabbedPane jidePane = (JideTabbedPane) resourcesPanel;
            jidePane.setTabShape(8);
        }
        // The resource tabs are in the order human resources 0, work types 1, materials 2, units
        // 3, holidays 4, which matches the second index in the view actions added below.
        resourcesPanel.addTab("Human Resources", HumanResourcesManagementPanel.getInstance().getIcon(), HumanResourcesManagementPanel.getInstance(), "Define and manage human resources");
        resourcesPanel.addTab("Work Types", profilesManagementPanel.getIcon(), profilesManagementPanel, "Define and manage work types");
        resourcesPanel.addTab("Materials", materialManagementPanel.getIcon(), materialManagementPanel, "Define and manage materials");
        resourcesPanel.addTab("Units", UnitsManagemenPanel.getInstance().getIcon(), UnitsManagemenPanel.getInstance(), "Define and manage measurement units");
        resourcesPanel.addTab("Holidays", calendarManagementPanel.getIcon(), calendarManagementPanel, "Define and manage holiday calendars");
        // Switching resource tabs records the chosen panel and publishes it as the active view, so
        // listeners follow selection inside the Resources tab too.
        resourcesPanel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                resourcesView = resourcesPanel.getSelectedComponent();
                publishViewSelection(resourcesView);
            }
        });
    
        // The main tab order is Projects 0, Tasks 1, Gantt 2, Resources 3, Reports 4. Inserting or
        // reordering a tab means updating every hard-coded index in this method and in the Gantt
        // selection actions. decorate adds the white margin around each tab's content.
        tabbedPane.addTab("Projects", SubProjectsView.getInstance().getIcon(), decorate(SubProjectsView.getInstance()), "Manage projects contained in the current portfolio");
        tabbedPane.addTab("Tasks", TasksView.getInstance().getIcon(), decorate(taskViewPanel), "Manage tasks");
        tabbedPane.addTab("Gantt", TaskGanttChartPannel.getInstance().getIcon(), decorate(ganttHolder), "Gantt charts showing tasks and projects");
        tabbedPane.addTab("Resources", IconFactory.getInstance().getIcon("basket.png"), decorate(resourcesPanel), "Define and manage project resources");
    
        tabbedPane.addTab("Reports", IconFactory.getInstance().getIcon("chart_pie.png"), decorate(ReportsPanel.getInstance()), "Project analysis and reports");
        viewsMenu.addSeparator();
        viewsMenu.add(new SelectViewAction(HumanResourcesManagementPanel.getInstance(), new JTabbedPane[] {
            tabbedPane,
            resourcesPanel
        }, new int[] {
            3,
            0
        }));
        viewsMenu.add(new SelectViewAction(profilesManagementPanel, new JTabbedPane[] {
            tabbedPane,
            resourcesPanel
        }, new int[] {
            3,
            1
        }));
        viewsMenu.add(new SelectViewAction(materialManagementPanel, new JTabbedPane[] {
            tabbedPane,
            resourcesPanel
        }, new int[] {
            3,
            2
        }));
        viewsMenu.add(new SelectViewAction(UnitsManagemenPanel.getInstance(), new JTabbedPane[] {
            tabbedPane,
            resourcesPanel
        }, new int[] {
            3,
            3
        }));
        viewsMenu.add(new SelectViewAction(calendarManagementPanel, new JTabbedPane[] {
            tabbedPane,
            resourcesPanel
        }, new int[] {
            3,
            4
        }));
    
        viewsMenu.addSeparator();
    
        // One view entry is added per report panel, and the loop index matches that panel's tab
        // position in the reports tabbed pane.
        List<ReportPanel> panels = ReportsPanel.getInstance().getReportPanels();
        for (int i = 0; i < panels.size(); i++) {
            viewsMenu.add(new SelectViewAction(panels.get(i).getView(), new JTabbedPane[] {
                tabbedPane,
                ReportsPanel.getInstance().getTabbedPane()
            }, new int[] {
                4,
                i
            }));
        }
    
        // menu for putting filters where you want them
        viewsMenu.addSeparator();
        // Hidden is not offered here. The panel is hidden through the close button on its caption,
        // and this menu brings it back.
        JMenu filtersMenu = new JMenu("Filters panel placement");
        filtersMenu.setIcon(IconFactory.getInstance().getIcon("magnifier.png"));
        filtersMenu.add(new FilterDockingAction(DockType.LEFT, IconFactory.getInstance().getIcon("application_side_contract.png")));
        filtersMenu.add(new FilterDockingAction(DockType.RIGHT, IconFactory.getInstance().getIcon("application_side_expand.png")));
        filtersMenu.add(new FilterDockingAction(DockType.FLOATING, IconFactory.getInstance().getIcon("application.png")));
        viewsMenu.add(filtersMenu);
    
        // interactively work on the publication selection model
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                topView = tabbedPane.getSelectedComponent();
                if (topView instanceof JTabbedPane) {
                    publishViewSelection(((JTabbedPane) topView).getSelectedComponent());
                } else {
                    if (tabbedPane.getSelectedIndex() == 0) {
                        publishViewSelection(SubProjectsView.getInstance());
                    } else if (tabbedPane.getSelectedIndex() == 1) {
                        publishViewSelection(TasksView.getInstance());
                    } else if (tabbedPane.getSelectedIndex() == 2) {
                        publishViewSelection(TaskGanttChartPannel.getInstance());
                    }
                }
            }
        });
    
        // initial view selection
        publishViewSelection(SubProjectsView.getInstance());
    
        // wire main table selection to the printing action
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Tabs 0 and 1 print their table and the Gantt tab prints through the visible chart's
                // action. Index 4 leaves the current delegate in place and only activates the
                // reports panel.
                int idx = tabbedPane.getSelectedIndex();
                if (idx == 0) {
                    // subprojects table
                    setMainTable(SubProjectsTable.getInstance());
                } else if (idx == 1) {
                    // tasks table
                    setMainTable(TasksView.getInstance().getTable());
                } else if (idx == 2) {
                    // The chart's own print action becomes the delegate. If that action is null,
                    // Print is disabled.
                    printAction.setDelegate(ganttHolder.getVisibleChart().getPrintAction());
                } else if (idx == 3) {
                    // resources: nothing to print
                    printAction.setDelegate(null);
                } else {
                    // reports
                    ReportsPanel.getInstance().activate();
                }
            }
        });
    
        return tabbedPane;
    }
    
    /**
     * @param delegate injects a print action instance
     */
    public void setPrintActionDelegate(Action delegate) {
        // Passing null disables the shared Print action. Any other action enables it and receives
        // its clicks.
        printAction.setDelegate(delegate);
    }
    
    /**
     * Lay out all root level views.
     * @param dockType the docking strategy.
     */
    public void makeTopLevelLayout(DockType dockType) {
        // The content pane is rebuilt from scratch on each call: the toolbar goes north, the
        // filters go west or east for LEFT or RIGHT, and the views go in the center. Adding the
        // single TaskFiltersPanel instance to a new container takes it out of its old parent, so
        // re-docking moves it.
        this.dockType = dockType;
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());
        // The toolbar is cached, so rebuilding the layout reuses the same component and actions
        // instead of making new ones.
        getContentPane().add(makeToolBar(), BorderLayout.NORTH);
        switch (dockType) {
            case LEFT:
            // The floating frame is hidden whenever the panel is embedded, so the filters never
            // show in two places.
            FloatingFiltersFrameManager.getInstance().hide();
            getContentPane().add(makeTitledPanel("Task Filters", IconFactory.getInstance().getIcon("magnifier.png"), TaskFiltersPanel.getInstance(), DockType.LEFT), BorderLayout.WEST);
            break;
    
            case RIGHT:
            FloatingFiltersFrameManager.getInstance().hide();
            getContentPane().add(makeTitledPanel("Task Filters", IconFactory.getInstance().getIcon("magnifier.png"), TaskFiltersPanel.getInstance(), DockType.RIGHT), BorderLayout.EAST);
            break;
    
            case FLOATING:
            FloatingFiltersFrameManager.getInstance().show();
            break;
    
            case HIDDEN:
            FloatingFiltersFrameManager.getInstance().hide();
            break;
        }
        getContentPane().add(viewsTabbedPane, BorderLayout.CENTER);
        // The container is laid out and repainted at once, because components were swapped in an
        // already visible frame.
        getContentPane().doLayout();
        getContentPane().repaint();
    
        // memorize the filters panel's docking position
        PreferencesManager.getPreferences().setFiltersDockType(dockType);
        try {
            PreferencesManager.save(PreferencesManager.getPreferences());
        } catch (IOException e) {
            // INGNORED
        }
    }

    /**
     * @return the main toolbar.
     */
    private JComponent makeToolBar() {
        // Built only on the first call. Later calls, one per layout rebuild, return the same
        // component.
        if (mainToolbar == null) {
            mainToolbar = Afaire.makeToolBar(new NewProjectAction(), new LoadProjectAction(), saveProjectAsAction, null, new EditProjectAction(), null, new NewSubPRojectAction(), new EditSubProjectAction(),
                    new RemoveSubProjectAction(), null, new NewTaskAction(), new EditTaskAction(), new DeleteTaskAction(), null, new RescheduleProjectAction(), new ClearFiltersAction(), null, requestTaskFeedbackAction, importTaskFeedbackAction, fullCostReportExcelExportAction,
                    null, printAction);
        }
        return mainToolbar;
    }

    /**
     * publish a new selection for the <em>currently active</em> view.
     * 
     * @param view
     *            the view to be publish
     */
    private void publishViewSelection(Component view) {
        // The published value is always a Set holding zero or one component. A null view gives an
        // empty set, not null.
        Set<Component> selection = new HashSet<Component>();
        if (view != null) {
            selection.add(view);
        }
        SelectionManager.getInstance().publishSelection(View.class, selection);
    }

    /**
     * @return the main menu bar
     */
    @SuppressWarnings("serial")
    private JMenuBar makeMenuBar() {
        // Builds each menu and stores it in a field so the perspectives and plugins can add to it
        // later. The menu bar order here is the order the plugin menu indexes follow.
        JMenuBar menuBar = new JMenuBar();
    
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic('f');
        fileMenu.add(new JMenuItem(new NewProjectAction()));
        fileMenu.add(new JMenuItem(loadProjectAction));
        try {
            // If the recent files cannot be read, the File menu is built without that submenu.
            fileMenu.add(RecentFilesManager.getInstace().getRecentFilesMenu());
        } catch (IOException e) {
            // INGNORED for the moment
        }
        fileMenu.add(new JMenuItem(saveProjectAsAction));
        fileMenu.add(new JMenuItem(new SaveProjectAsTemplateAction()));
        fileMenu.add(new JMenuItem(new ImportProjectAction()));
        fileMenu.add(new JMenuItem(new ExportProjectAction()));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(requestTaskFeedbackAction));
        fileMenu.add(new JMenuItem(importTaskFeedbackAction));
        fileMenu.addSeparator();
        fileMenu.add(fullCostReportExcelExportAction);
        fileMenu.addSeparator();
        fileMenu.add(printAction);
        // On OS X the File menu has no Preferences or Exit entries, and the Help menu below has no
        // About entry.
        if (!Afaire.isMacOS()) {
            fileMenu.addSeparator();
            fileMenu.add(new PreferencesAction());
            fileMenu.addSeparator();
            fileMenu.add(new ExitAction());
        }
        menuBar.add(fileMenu);
    
        projectMenu = new JMenu("Projects");
        projectMenu.setMnemonic('p');
        projectMenu.add(new JMenuItem(new EditProjectAction()));
        projectMenu.add(new JMenuItem(new RescheduleProjectAction()));
        projectMenu.add(new JMenuItem(new DeleteProjectAction()));
        projectMenu.addSeparator();
        projectMenu.add(new NewSubPRojectAction());
        projectMenu.add(new EditSubProjectAction());
        projectMenu.add(new DuplicateSubProjectAction());
        projectMenu.add(new RemoveSubProjectAction());
        projectMenu.addSeparator();
        projectMenu.add(new ExcelQuotationExportAction());
        projectMenu.addSeparator();
        projectMenu.add(new ShowSubProjectAction());
        menuBar.add(projectMenu);
    
        tasksMenu = new JMenu("Tasks");
        tasksMenu.setMnemonic('t');
        tasksMenu.add(new NewTaskAction());
        tasksMenu.add(new EditTaskAction());
        tasksMenu.add(new EditDurationWorkAmountAction());
        tasksMenu.add(new DeleteTaskAction());
        tasksMenu.addSeparator();
        tasksMenu.add(new AddDependentTaskAction(this));
        tasksMenu.add(new AddPrecedentTasksAction(this));
        menuBar.add(tasksMenu);
    
        hrMenu = new JMenu("Human resources");
        // The human resources table is fetched once and shared by the four actions that work on
        // its rows.
        final VersatileTable table = HumanResourcesManagementPanel.getInstance().getTable();
        hrMenu.setMnemonic('p');
        hrMenu.add(new AddHumanResourceAction(table));
        hrMenu.add(new RemoveHumanResourceAction(table));
        hrMenu.addSeparator();
        hrMenu.add(new AddLeaveAction());
        hrMenu.add(new DeleteLeaveAction());
        hrMenu.addSeparator();
        hrMenu.add(new ApplyManagerAction(table));
        hrMenu.add(new RemoveManagerAction(table));
    
        menuBar.add(hrMenu);
    
        profilesMenu = new JMenu("Work types");
        profilesMenu.setMnemonic('w');
        profilesMenu.add(ProfilesTable.getInstance().getDefineProfileAction());
        profilesMenu.add(ProfilesTable.getInstance().getRemoveProfileAction());
        profilesMenu.addSeparator();
        profilesMenu.add(new ApplyProfileToTaskAction());
        profilesMenu.add(new RemoveProfileFromTaskAction());
        menuBar.add(profilesMenu);
    
        materialssMenu = new JMenu("Materials");
        materialssMenu.setMnemonic('m');
        materialssMenu.add(new JMenuItem(MaterialsTable.getInstance().getDefineMaterialAction()));
        materialssMenu.add(new JMenuItem(MaterialsTable.getInstance().getRemoveMaterialAction()));
        materialssMenu.addSeparator();
        materialssMenu.add(new JMenuItem(MaterialUsageTable.getInstance().getAddMaterialUsageAction()));
        materialssMenu.add(new JMenuItem(new AddMaterialRealUsageAction(MaterialUsageTable.getInstance())));
        materialssMenu.add(new JMenuItem(MaterialUsageTable.getInstance().getRemoveMaterialUsageAction()));
        materialssMenu.add(new JMenuItem(MaterialUsageTable.getInstance().getDropAllTaskMaterialsAction()));
        menuBar.add(materialssMenu);
    
        calendarMenu = new JMenu("Calendar");
        calendarMenu.setMnemonic('c');
        calendarMenu.add(new JMenuItem(CalendarManagementPanel.getInstance().getHolidaysTable().getDefineHolidayAction()));
        calendarMenu.add(new JMenuItem(CalendarManagementPanel.getInstance().getHolidaysTable().getRemoveHolidayAction()));
        menuBar.add(calendarMenu);
    
        // The Gantt menu goes between Calendar and Units. It is not registered with the plugin
        // context.
        makeGanttMenu(menuBar);
    
        unitsMenu = new JMenu("Units");
        unitsMenu.setMnemonic('U');
        unitsMenu.add(new JMenuItem(UnitsManagemenPanel.getInstance().getAddUnitAction()));
        unitsMenu.add(new JMenuItem(UnitsManagemenPanel.getInstance().getRemoveUnitAction()));
        unitsMenu.add(new JMenuItem(UnitsManagemenPanel.getInstance().getEditUnitAction()));
        menuBar.add(unitsMenu);
    
        // The View menu is left empty here. makePerspectivesTabbedPane fills it with one entry per
        // view after this method returns.
        viewMenu = new JMenu("View");
        viewMenu.setMnemonic('v');
        menuBar.add(viewMenu);
    
        helpMenu = new JMenu("Help");
        // The user's guide entry appears only when desktop file opening is supported. If opening
        // the PDF fails, a warning dialog is shown.
        if (DesktopUtil.isDesktopSupported()) {
            helpMenu.add(new AbstractAction("User's guide") {
                public void actionPerformed(ActionEvent e) {
                    if (!DesktopUtil.open(new File("help/AltiProjectGuide.pdf"))) {
                        JOptionPane.showMessageDialog(MainFrame.this, "<html><center>Help if not supported on this platform. Please make sure<br>you have a program installed that can read PDF files.</center></html>", "Help unavailable",
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            });
        }
        if (!Afaire.isMacOS()) {
            helpMenu.add(new AboutAction());
        }
        helpMenu.add(new LicenseRegistrationAction());
        menuBar.add(helpMenu);
    
        return menuBar;
    }

    /**
     * @param menuBar the application menu bar.
     */
    private void makeGanttMenu(JMenuBar menuBar) {
        ganttMenu = new JMenu("Gantt");
    
        // switches between diffrent Gantt chart views
        final JRadioButtonMenuItem projectsCB = new JRadioButtonMenuItem("Show projects");
        projectsCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ganttHolder.showProjects();
                    setPrintActionDelegate(ganttHolder.getVisibleChart().getPrintAction());
                }
            }
        });
        final JRadioButtonMenuItem tasksCB = new JRadioButtonMenuItem("Show tasks");
        tasksCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ganttHolder.showTasks();
                    setPrintActionDelegate(ganttHolder.getVisibleChart().getPrintAction());
                }
            }
        });
        ButtonGroup group = new ButtonGroup();
        group.add(projectsCB);
        group.add(tasksCB);
        // Selecting the tasks item fires its listener right away, which calls showTasks and sets
        // the print delegate. That is why ganttHolder and printAction must exist before
        // makeMenuBar runs.
        tasksCB.setSelected(true);
        // The tasks item is added first, at index 0, and projects at index 1.
        // GanttTasksViewSelectionAction and GanttProjectViewSelectionAction depend on these
        // positions through getItem.
        ganttMenu.add(tasksCB);
        ganttMenu.add(projectsCB);
    
        ganttMenu.addSeparator();
    
        // enable the Gantt view switches only while a Gantt chart is shown
        SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
            public void selectionChanged(Object selection) {
                if (selection == null) {
                    return;
                }
                boolean enable = ((Set) selection).contains(TaskGanttChartPannel.getInstance()) || ((Set) selection).contains(ProjectGanttChartPannel.getInstance());
                projectsCB.setEnabled(enable);
                tasksCB.setEnabled(enable);
            }
        });
    
        // basic Gantt menu actions
        final AbstractAction zoomInAction = new AbstractAction("Zoom in") {
            public void actionPerformed(ActionEvent e) {
                ganttHolder.getVisibleChart().zoomIn();
            }
        };
        ganttMenu.add(zoomInAction);
        final AbstractAction zoomOutAction = new AbstractAction("Zoom out") {
            public void actionPerformed(ActionEvent e) {
                ganttHolder.getVisibleChart().zoomOut();
            }
        };
        ganttMenu.add(zoomOutAction);
        final AbstractAction zoomToFitAction = new AbstractAction("Zoom to fit") {
            public void actionPerformed(ActionEvent e) {
                ganttHolder.getVisibleChart().zoomToFit();
            }
        };
        ganttMenu.add(zoomToFitAction);
        ganttMenu.addSeparator();
        final AbstractAction showDaysAction = new AbstractAction("Show days") {
            public void actionPerformed(ActionEvent e) {
                ganttHolder.getVisibleChart().showDays();
            }
        };
        ganttMenu.add(showDaysAction);
        final AbstractAction showWeeksAction = new AbstractAction("Show weeks") {
            public void actionPerformed(ActionEvent e) {
                ganttHolder.getVisibleChart().showWeeks();
            }
        };
        ganttMenu.add(showWeeksAction);
        final AbstractAction showMonthsAction = new AbstractAction("Show months") {
            public void actionPerformed(ActionEvent e) {
                ganttHolder.getVisibleChart().showMonths();
            }
        };
        ganttMenu.add(showMonthsAction);
    
        menuBar.add(ganttMenu);
    
        // enable the Gantt actions only while the tasks Gantt chart is shown
        SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
            public void selectionChanged(Object selection) {
                boolean ena = false;
                if (selection != null) {
                    ena = ((Set) selection).contains(TaskGanttChartPannel.getInstance());
                }
                zoomInAction.setEnabled(ena);
                zoomOutAction.setEnabled(ena);
                zoomToFitAction.setEnabled(ena);
                showDaysAction.setEnabled(ena);
                showMonthsAction.setEnabled(ena);
                showWeeksAction.setEnabled(ena);
            }
        });
    }

    /**
     * Set the current table to be printed
     * @param table the table to be printed
     */
    public void setMainTable(JTable table) {
        // The table is configured before it becomes the delegate, so Print never fires for a table
        // that was not set up. Setting the delegate also enables Print.
        printTableAction.configure(table);
        printAction.setDelegate(printTableAction);
    }

    /**
     * Build a top oriented label for a component.
     * 
     * @param label
     *            the label
     * @param component
     *            the labaled component
     * @return the labed component
     */
    public static JComponent verticalLabeledComponent(JLabel label, JComponent component) {
        // Two pixels of space go above the label and four below it, to separate the caption from
        // the component under it.
        label.setBorder(BorderFactory.createEmptyBorder(2, 0, 4, 0));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.NORTH);
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }
    
    /**
     * Build a top oriented label with a toolbar for a component.
     * 
     * @param label
     *            the label
     * @param tbar
     *            the toolbar shown to the right of the label
     * @param component
     *            the labaled component
     * @return the labed component
     */
    public static JComponent verticalLabeledComponent(JLabel label, final JComponent tbar, JComponent component) {
        label.setBorder(BorderFactory.createEmptyBorder(2, 0, 4, 0));
        JPanel panel = new JPanel(new BorderLayout());
        // The header row puts the label on the left and the toolbar on the right, with a NullPanel
        // in the center taking up the spare width.
        panel.add(new JPanel() {
            {
                setLayout(new BorderLayout());
                add(label, BorderLayout.WEST);
                add(new NullPanel(), BorderLayout.CENTER);
                add(tbar, BorderLayout.EAST);
            }
        }, BorderLayout.NORTH);
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Adds a white matte border to the component.
     * @param component the component to decorate
     * @return the decorated component
     */
    private static JComponent decorate(JComponent component) {
        // Changes the given component in place and returns it, replacing any border it had with a
        // five pixel white margin on every side.
        component.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.WHITE));
        return component;
    }

    /**
     * Menu action to modify filters docking position.
     */
    private class FilterDockingAction extends AbstractAction {

        /** The docking's position */
        DockType dockType;

        /**
         * The menu text is the dock type's label, so the entries read Left, Right and Floating.
         */
        protected FilterDockingAction(DockType dockType, Icon icon) {
            super(dockType.getLabel(), icon);
            this.dockType = dockType;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // makeTopLevelLayout already stores and saves the dock type. The lines below set and
            // save it once more, and a failed save is ignored.
            MainFrame.this.makeTopLevelLayout(dockType);
            Preferences prefs = PreferencesManager.getPreferences();
            prefs.setFiltersDockType(dockType);

            // persist the filters layout choice the user made
            try {
                PreferencesManager.save(prefs);
            } catch (IOException e1) {
                // NO HANDLING FOR THE MOMENT
            }
        }
    }

    /**
     * Types of filters panel placement
     */
    public enum DockType {
        /**
         * HIDDEN is used by the caption's close button. Each label is the text shown for that type
         * in the filters placement menu.
         */
        HIDDEN("Hidden"), LEFT("Left"), RIGHT("Right"), FLOATING("Floating");

        /** the label of this type */
        String label;

        /**
         * Hidden constructor.
         * 
         * @param label
         */
        private DockType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Selecting the tasks Gantt view.
     */
    private class GanttTasksViewSelectionAction extends SelectViewAction {

        /**
         * Hidden constructor.
         * 
         * @param tabbedPane
         *            the views tabbed pane holding the Gantt chart
         */
        public GanttTasksViewSelectionAction(JTabbedPane tabbedPane) {
            // Selects the Gantt tab at index 2 of the main pane, and registers the tasks chart
            // panel as the view.
            super(TaskGanttChartPannel.getInstance(), new JTabbedPane[] {
                tabbedPane
            }, new int[] {
                2
            });
            putValue(NAME, "Tasks Gantt Chart");
        }

        public void actionPerformed(ActionEvent e) {
            // The superclass first switches tabs. Then the holder shows the tasks chart, radio
            // item 0 is selected so the Gantt menu matches, and Print is pointed at the tasks
            // chart.
            super.actionPerformed(e);
            ganttHolder.showTasks();
            ganttMenu.getItem(0).setSelected(true);
            setPrintActionDelegate(ganttHolder.getVisibleChart().getPrintAction());
        }
    }

    /**
     * Selecting the projects Gantt view.
     */
    private class GanttProjectViewSelectionAction extends SelectViewAction {

        /**
         * Hidden constructor.
         * 
         * @param tabbedPane
         *            the views tabbed pane holding the Gantt chart
         */
        public GanttProjectViewSelectionAction(JTabbedPane tabbedPane) {
            // This action also registers the tasks chart panel as its view. It differs from the
            // tasks action only in what it does on activation.
            super(TaskGanttChartPannel.getInstance(), new JTabbedPane[] {
                tabbedPane
            }, new int[] {
                2
            });
            putValue(NAME, "Projects Gantt Chart");
        }

        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            ganttHolder.showProjects();
            // Radio item 1 is the projects entry. Selecting it also fires that item's listener,
            // which shows projects and sets the print delegate as well.
            ganttMenu.getItem(1).setSelected(true);
            setPrintActionDelegate(ganttHolder.getVisibleChart().getPrintAction());
        }
    }

    /**
     * A simple JPanel having UIResource as Marker Interface
     */
    private static class TrailingPanel extends JPanel implements UIResource {

    }

    /**
     * Gantt view holder that can switch between different views.
     */
    private static class GanttHolder extends JPanel {
        /** Currently active gantt chart display. */
        private AbstractGanttChartPanel currentGantt;

        /**
         * Hidden constructor.
         */
        private GanttHolder() {
            // A one by one grid makes the single chart fill the whole holder. Showing tasks in the
            // constructor means getVisibleChart is never null once the holder exists.
            setLayout(new GridLayout(1, 1));
            showTasks();
        }

        /**
         * Show the tasks gannt chart.
         */
        public void showTasks() {
            // The holder's content is cleared before the new chart is added, so only one chart is
            // a child at a time. Revalidating lays the holder out again for the swapped child.
            removeAll();
            currentGantt = TaskGanttChartPannel.getInstance();
            add(currentGantt);
            repaint();
            revalidate();
        }

        /**
         * Show the projects gannt chart.
         */
        public void showProjects() {
            removeAll();
            currentGantt = ProjectGanttChartPannel.getInstance();
            add(currentGantt);
            repaint();
            revalidate();
        }
        
        public AbstractGanttChartPanel getVisibleChart() {
            return currentGantt;
        }

    }

    /**
     * The print action.
     */
    private static class PrintAction extends AbstractAction {
        
        /** The delegate */
        private Action delegate;
        
        /**
         * Hidden constructor.
         */
        public PrintAction() {
            // The shortcut is stored under the custom key CUSTOM_ACCELERATOR, not under
            // Action.ACCELERATOR_KEY. It uses P with the platform's command modifier.
            super("Print");

            putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_P, Afaire.getPlatformCommandModifier()));
            putValue(SMALL_ICON, IconFactory.getInstance().getIcon("printer.png"));
        }

        /**
         * @param delegate the delegate action to use
         */
        public void setDelegate(Action delegate) {
            // The action is enabled exactly when a delegate is set, so menus and toolbar grey out
            // Print while nothing is printable.
            this.delegate = delegate;
            setEnabled(delegate != null);
        }
        
        public void actionPerformed(ActionEvent e) {
            // Forwards the event unchanged. The delegate is non-null whenever this action is
            // enabled.
            this.delegate.actionPerformed(e);
        }

    }

    /**
     * a simple titled panel for left/right/floating docking.
     */
    static class TitledPanel extends JPanel {

        /** label holding the caption title */
        JLabel label;

        /** the caption panel */
        CaptionPanel captionPanel;

        /** A button to minimize/expand the panel. */
        JideButton showHideButton;

        /**
         * Hidden constructor.
         * 
         * @param title
         *            the caption title
         * @param icon
         *            the captiion icon
         * @param component
         *            the component below the panel's caption
         */
        TitledPanel(String title, Icon icon, JComponent component) {
            // The show/hide action is created before the caption panel because the caption hosts
            // its button. The action only touches captionPanel when it fires, by which time the
            // field is set.
            setLayout(new BorderLayout());
            showHideButton = new JideButton(new MinimizeMaximizeAction(title, icon, component));
            captionPanel = new CaptionPanel(title, icon, showHideButton);
            add(captionPanel, BorderLayout.NORTH);
            add(component, BorderLayout.CENTER);

            setBackground(UIManager.getColor("activeCaption"));
            // Three pixels of empty space on the right sit outside a one pixel frame drawn in the
            // active caption color.
            setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 3), new MatteBorder(1, 1, 1, 1, UIManager.getColor("activeCaption"))));
        }

        /**
         * The sidebar panel's caption panel
         */
        private class CaptionPanel extends JPanel {

            /** flag whether panel is expanded or collapsed */
            boolean expanded = true;

            /** unused placeholder panel */
            JPanel captionDummy = new JPanel();

            /**
             * Hidden constructor.
             * 
             * @param title
             *            the title
             * @param icon
             *            the icon
             * @param showHideButton
             *            the show/hide button
             */
            private CaptionPanel(String title, Icon icon, JButton showHideButton) {
                setOpaque(true);
                setBackground(UIManager.getColor("activeCaption"));

                // Assigns the enclosing TitledPanel's label field, which toggle later hides and
                // shows.
                label = new JLabel(title);
                // On OS X the caption label has no icon and is transparent. Elsewhere it shows the
                // icon on an opaque background.
                if (!Afaire.isMacOS()) {
                    label.setIcon(icon);
                }
                label.setOpaque(!Afaire.isMacOS());
                label.setBackground(UIManager.getColor("activeCaption"));
                label.setForeground(UIManager.getColor("activeCaptionText"));

                Color borderColor = UIManager.getColor("Panel.background");
                // From outside in, the border is a four pixel bottom gap in the panel background
                // color, then a one pixel caption-colored bottom line, then four pixels of padding
                // on every side.
                setBorder(new CompoundBorder(new MatteBorder(0, 0, 4, 0, borderColor), new CompoundBorder(new MatteBorder(0, 0, 1, 0, UIManager.getColor("activeCaption")), new EmptyBorder(4, 4, 4, 4))));
                setLayout(new BorderLayout());
                add(label, BorderLayout.CENTER);
                add(showHideButton, BorderLayout.EAST);
            }

            /**
             * Toggle from expanded to collapsed state and vice-versa.
             */
            private void toggle() {
                // Only the title label is hidden when collapsed. The show/hide button stays
                // visible, so the panel can be expanded again.
                expanded = !expanded;
                label.setVisible(expanded);
            }

        }

        /**
         * Action to swap between collapsed and expanded state of a side panel.
         */
        private class MinimizeMaximizeAction extends AbstractAction {
            boolean expanded;

            JLabel collapsedLabel;

            private final JComponent content;

            public MinimizeMaximizeAction(String title, Icon icon, JComponent content) {
                this.content = content;

                // initial state is expanded
                expanded = true;
                collapsedLabel = new JLabel(title);
                collapsedLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
                collapsedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                collapsedLabel.setIcon(icon);
                collapsedLabel.setOpaque(true);
                collapsedLabel.setBackground(UIManager.getColor("inactiveCaption"));
                collapsedLabel.setForeground(UIManager.getColor("activeCaptionText"));
                collapsedLabel.setUI(new VerticalLabelUI(false));
                putValue(SHORT_DESCRIPTION, "Hide");
                putValue(SMALL_ICON, IconFactory.getInstance().getIcon("arrow_in.png"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The unqualified remove and add calls go to the enclosing TitledPanel. Collapsing
                // swaps the content out of the center for the vertical label, expanding does the
                // reverse, and the icon and tooltip flip each time.
                if (expanded) {
                    putValue(SMALL_ICON, IconFactory.getInstance().getIcon("arrow_out.png"));
                    putValue(SHORT_DESCRIPTION, "Show");
                    // remove content
                    remove(content);
                    captionPanel.toggle();
                    // as a replacement insert the vertical label
                    add(collapsedLabel, BorderLayout.CENTER);
                    expanded = false;
                } else {
                    putValue(SMALL_ICON, IconFactory.getInstance().getIcon("arrow_in.png"));
                    putValue(SHORT_DESCRIPTION, "Hide");
                    // recover status expanded
                    captionPanel.toggle();
                    remove(collapsedLabel);
                    // restore the original content
                    add(content, BorderLayout.CENTER);
                    expanded = true;
                }
                // The panel is revalidated so its layout picks up the component swapped into the
                // center.
                revalidate();
            }

        }

        /**
         * A label with vertically rendered text.
         */
        static class VerticalLabelUI extends BasicLabelUI {
            protected boolean clockwise;
            static {
                labelUI = new VerticalLabelUI(false);
            }

            /**
             * Hidden constructor.
             * 
             * @param clockwise
             */
            VerticalLabelUI(boolean clockwise) {
                super();
                this.clockwise = clockwise;
            }

            @Override
            public Dimension getPreferredSize(JComponent c) {
                // Width and height are swapped because the text is drawn rotated. A label laid out
                // 80 wide and 16 tall asks for 16 by 80.
                Dimension dim = super.getPreferredSize(c);
                return new Dimension(dim.height, dim.width);
            }

            /**
             * These scratch objects are shared by every instance and reset at the start of each
             * paint call.
             */
            private static Rectangle paintIconR = new Rectangle();

            private static Rectangle paintTextR = new Rectangle();

            private static Rectangle paintViewR = new Rectangle();

            private static Insets paintViewInsets = new Insets(0, 0, 0, 0);

            @Override
            public void paint(Graphics g, JComponent c) {
                JLabel label = (JLabel) c;
                String text = label.getText();
                // A disabled label paints its disabled icon.
                Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

                // With neither icon nor text there is nothing to draw, and the graphics transform
                // is left untouched.
                if ((icon == null) && (text == null)) {
                    return;
                }

                FontMetrics fm = g.getFontMetrics();
                paintViewInsets = c.getInsets(paintViewInsets);

                paintViewR.x = paintViewInsets.left;
                paintViewR.y = paintViewInsets.top;

                // Use inverted height & width
                paintViewR.height = c.getWidth() - (paintViewInsets.left + paintViewInsets.right);
                paintViewR.width = c.getHeight() - (paintViewInsets.top + paintViewInsets.bottom);

                paintIconR.height = paintIconR.width = paintIconR.x = paintIconR.y = 0;
                paintTextR.height = paintTextR.width = paintTextR.x = paintTextR.y = 0;

                // layoutCL places the icon and text inside the rotated view and may shorten the
                // text with an ellipsis when it does not fit.
                String clippedText = layoutCL(label, fm, text, icon, paintViewR, paintIconR, paintTextR);

                Graphics2D g2 = (Graphics2D) g;
                AffineTransform tr = g2.getTransform();
                // The translation maps the rotated layout back into the component.
                // Counterclockwise, a layout point (x, y) lands at (y, height minus x), so the
                // text reads bottom to top. Clockwise, it lands at (width minus y, x).
                if (clockwise) {
                    g2.rotate(Math.PI / 2);
                    g2.translate(0, -c.getWidth());
                } else {
                    g2.rotate(-Math.PI / 2);
                    g2.translate(-c.getHeight(), 0);
                }

                if (icon != null) {
                    // The icon is painted through g, which is the same object as g2, so the
                    // rotation applies to it as well.
                    icon.paintIcon(c, g, paintIconR.x, paintIconR.y);
                }

                if (text != null) {
                    int textX = paintTextR.x;
                    // Text is drawn at its baseline, so the font ascent is added to the top of the
                    // text rectangle.
                    int textY = paintTextR.y + fm.getAscent();

                    if (label.isEnabled()) {
                        paintEnabledText(label, g, clippedText, textX, textY);
                    } else {
                        paintDisabledText(label, g, clippedText, textX, textY);
                    }
                }
                // The saved transform is restored so any later painting on this Graphics is not
                // rotated.
                g2.setTransform(tr);
            }
        }
    }
}
