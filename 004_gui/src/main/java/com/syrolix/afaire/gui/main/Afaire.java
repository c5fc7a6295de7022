package com.syrolix.afaire.gui.main;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.services.UnableToCreateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.actions.LoadProjectAction;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.syrolix.afaire.gui.recent.RecentFilesManager;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.starter.Starter;
import com.syrolix.tools.security.license.License;
import com.syrolix.tools.security.license.LicenseException;
import com.syrolix.tools.security.license.LicenseManagerProvider;
import com.syrolix.tools.security.license.LicenseType;
import com.syrolix.tools.security.license.ProductInfo;
import com.syrolix.uitools.worker.WorkQueue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Currency;
import java.util.Date;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.jdesktop.swingx.icon.EmptyIcon;

/**
 * Application bootstrap: checks the launch path, the jar and the license, picks a look and feel
 * per platform, then builds the main frame on the event thread. Also holds the platform-dependent
 * widget and key helpers.
 */
public class Afaire
{
	/** The application's main frame */
	private MainFrame mainFrame;
	
	/** The current system properties */
	final Properties systemProperties = System.getProperties();
	
	/** The <code>ProductInfo</code> for the product instance */
	public static final ProductInfo PRODUCT_INFO = new ProductInfo()
	{
		private final String PRODUCT_NAME = "AltiProject";
		private final int[] VERSION = new int [] {1,0,4};
		public String getName() 
		{
			return PRODUCT_NAME;
		}

		public int[] getVersion() 
		{
			return VERSION;
		}

		public String getTitle() 
		{
			// Builds "<name> major.minor.patch" from VERSION; with {1,0,4} the suffix is " 1.0.4".
			return PRODUCT_NAME+" "+VERSION[0]+"."+VERSION[1]+"."+VERSION[2];
		}

		public String getDescription() 
		{
			return "";
		}
	};

	/** The directory where the default project is stored */
	private static final File EXAMPLES_DIR = new File("examples");
	
	/** The location of the default project file */
	private static final File DEFAULT_PROJECT_FILE = new File(EXAMPLES_DIR,"bathroom-renovation.aprjx");
	
	/** The main reference file used for application integrity checks */
	public static final File REFERENCE_FILE = new File("starter.jar");	

    /**
     * Checks if the given kind of usage violates the current limitations imposed by the license.
     * If the kind of usage is allowed, the method is silent. If it violates the restrictions, a dialog is raised warning about the community license project size limit.
     */
    public static final boolean violatesRestrictions(String feature)
    {
    	// A null validated license is treated as fatal and ends the JVM with status 1, so callers
    	// never see a result in that case.
    	License license = LicenseManagerProvider.getInstance().getLicenseManager(REFERENCE_FILE).getValidatedLicense();
    	if (license==null)
    	{
    		JOptionPane.showMessageDialog(MainFrame.getInstance(),"<html><center>Afaire detected a fatal licensing inconsistency. Please contact technical support. <br>Afaire will now exit.</center></html>",
    				"Fatal error",JOptionPane.ERROR_MESSAGE);
    		System.exit(1);
    	}
    	else
    	{
	    	// The check is ">=", so a project already at the limit is refused. With a limit of 50,
	    	// a project of 50 tasks triggers the warning and returns true; one of 49 returns
	    	// false.
	    	if ((license.getLicenseType()==LicenseType.COMMUNITY) &&
	    		(ProjectTaskManagementServiceImpl.getInstance().countTasks(SelectionManager.getCurrentProjectSelection())>=license.getCommunityLimit()))
	    	{
	    		JOptionPane.showMessageDialog(MainFrame.getInstance(),"<html><center>"+feature+"<br>"
						+"You are currently using Afaire with a free community license which limits the size of a project to "+license.getCommunityLimit()+" tasks.<br>"
						+"If you whish to test Afaire with larger projects please request a free 30 days evaluation license.</center></center>",
						"Community License Limits",JOptionPane.WARNING_MESSAGE);
	    		return true;
	    	}
    	}
    	// Also reached for non-community licenses, whatever the task count.
    	return false;
    }
	
	
	public static ProductInfo getProductInfo()
	{
		return PRODUCT_INFO;
	}

	/**
	 * Main Application Constructor
	 * 
	 * @param APRJXFile The optional project to open
	 */
	public Afaire(String APRJXFile)
	{		
		// ensure the application was launched from the starter
		Exception ex = new Exception();
		// The stack of this constructor is scanned for a Starter.main frame. Any other entry
		// point, including a direct call from another main, ends the JVM with status 0 after the
		// dialog.
		ex.fillInStackTrace();
		boolean launchedFromStarter = false;
		for (StackTraceElement e: ex.getStackTrace())
		{
			if (e.getClassName().equals("com.syrolix.afaire.starter.Starter"))
			{
				if (e.getMethodName().equals("main"))
				{
					launchedFromStarter = true;
					break;
				}
			}
		}
		if (!launchedFromStarter)
		{
			try {
				// invokeAndWait blocks until the dialog is dismissed, so the exit below waits for
				// the user.
				EventQueue.invokeAndWait(new Runnable(){
					public void run()
					{
						JOptionPane.showMessageDialog(null,"<html><center>Afaire failed to start, most probably because the install was tempered with.<br>Please repair your install or contact technical support if you need help.</center></html>","Fatal Error",JOptionPane.ERROR_MESSAGE);					
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			System.exit(0);
		}
		
		// ensure that the starter referent did not disapear
		boolean referentFound = true;
		try
		{
			// A JarAuthException from verifying starter.jar is the only failure that stops startup
			// here; the same exit path as above follows.
			Starter.verify(new File("starter.jar"));
		} catch (Starter.JarAuthException jex)
		{
			referentFound = false;
		}
		if (!referentFound)
		{
			try {
				EventQueue.invokeAndWait(new Runnable(){
					public void run()
					{
						JOptionPane.showMessageDialog(null,"<html><center>Afaire failed to start, one of its main components is missing.<br>Please repair your install or contact technical support if you need help.</center></html>","Fatal Error",JOptionPane.ERROR_MESSAGE);					
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			System.exit(0);
		}
		
		// seek for a valid license
		try
		{
			// On a license failure startup goes on. The dialog is modal and shown with
			// invokeAndWait, so the constructor waits until it is closed.
			LicenseManagerProvider.getInstance().getLicenseManager(REFERENCE_FILE).checkLicense(PRODUCT_INFO);
		}
		catch (final LicenseException licenseException)
		{
			final Runnable showMessageAndExit = new Runnable(){
				public void run()
				{
					JOptionPane.showMessageDialog(null,"<html>"+licenseException.getMessage()+"<br>AltiProject will work for 10 minutes to allow you to install a valid license and will then exit.<br>If you install a valid license you'll be able to use AltiProject again upen restart.</html>",
							"License Validation Error",JOptionPane.INFORMATION_MESSAGE);					
					
					if (licenseException.shouldExit())
					{
						// wait 10 minutes then exit
						final Timer exitTimer = new Timer(10*60*1000, new ActionListener(){
							public void actionPerformed(ActionEvent e) 
							{
								JOptionPane.showMessageDialog(null,"<html>"+licenseException.getMessage()+"<br>AltiProject will now exit.<br>If you installed a valid license you'll be able to use AltiProject again upen restart.</html>",
										"License Validation Error",JOptionPane.INFORMATION_MESSAGE);					
								System.exit(0);
							}
						});
						exitTimer.setRepeats(false);
						exitTimer.start();
					}
				}
			};
			try {
				// Interrupt and invocation failures are swallowed, so startup goes on even if the
				// message was not shown.
				EventQueue.invokeAndWait(showMessageAndExit);
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
			}
		}
		
		// specific Mac OS tweaks
		if (isMacOS())
		{
			loadMacSpecifics();
		}
		
		// enable Java 6 features
		String systemVersion = (String)systemProperties.get("java.version");
		// Only version strings starting with "1.6" or "1.7" match; "1.8" or "9" skip this step.
		if (systemVersion.startsWith("1.6") || systemVersion.startsWith("1.7"))
		{
			loadPost5Features();
		}
		
		// ensure the work queue is started as it is used below
		WorkQueue.getInstace();
		
		// start
		EventQueue.invokeLater(new Runnable(){
			public void run()
			{
				// temporarily contextualize
				ClassLoader oldcl = Thread.currentThread().getContextClassLoader();  
		        // The context class loader and the UIManager "ClassLoader" default are set to this
		        // class's loader so look-and-feel classes named by string can be loaded. The old
		        // loader is restored in the finally block even when installation fails.
		        ClassLoader cl = this.getClass().getClassLoader(); 	        
		        UIManager.getDefaults().put("ClassLoader", cl);  
		        Thread.currentThread().setContextClassLoader(cl); 
				
				try
		        {
					if (isMacOS())
					{
						// install the production look and feel
				        UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
				        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
				        LookAndFeelFactory.installJideExtension();
					} 
					else
					if (isLinux())
					{
						// for Linux keep the current L&F for now
					}
					else
					{
						// install the production look and feel
						UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				        // The style constant is passed as it stands to the JIDE factory.
				        LookAndFeelFactory.setDefaultStyle(3);
				        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
					}
			        
			        // configure the common aspects of any L&F
			        Color clr = new Color(255, 255, 255);
			        // These defaults are applied after any look and feel is installed, since
			        // installing one replaces the defaults table.
			        UIManager.getLookAndFeelDefaults().put("Viewport.background", clr);
			        UIManager.getLookAndFeelDefaults().put("SidePane.showSelectedTabText", true);
			        // make sure we keep only even borders
			        UIManager.getLookAndFeelDefaults().put("Panel.border", null);
			        UIManager.getLookAndFeelDefaults().put("ScrollPane.border", null);
		        } 
				catch (Exception e)
		        {
		                // A failed look-and-feel install is only printed; the UI is still built
		                // with whatever look and feel is active.
		                e.printStackTrace();        
		        } finally
				{
					// reset the context
					Thread.currentThread().setContextClassLoader(oldcl);
				}
				
		        // build the user interface
		        mainFrame = MainFrame.buildInstance(APRJXFile);
			}
		});
	}

	/**
	 * Supplementary initialization tasks for Java 6,7 versions
	 */
	private void loadPost5Features()
	{
	}
	
	/**
	 * Install specific Mac tweaks
	 */
	private void loadMacSpecifics()
	{
	}
	
	/**
	 * Returns true if the current platform is Mac OS
	 */
	public static final boolean isMacOS()
	{
		// Exact string match: only "Mac OS X" counts as Mac.
		return System.getProperties().getProperty("os.name").equals("Mac OS X");
	}

	/**
	 * Returns true if the current platform is Linux
	 */
	public static final boolean isLinux()
	{
		return System.getProperties().getProperty("os.name").equals("Linux");
	}
	
	/**
	 * Check if the given mouse event event is the one that should trigger a popup button action across all platforms (for Windows and Linux it is button3,
	 * for Mac OS button1 with ctrl)
	 */
	public static final boolean isPopupButtonTrigger(MouseEvent event)
	{
		// Checks the button and modifiers of this one event instead of MouseEvent.isPopupTrigger,
		// so the result is the same on press and release.
		if (isMacOS())
		{
			// ctrl on Mac OS
			if ((event.getButton()==MouseEvent.BUTTON1) && ((event.getModifiers()&InputEvent.CTRL_MASK)!=0))
			{
				return true;
			}
			return false;
		} else
		{
			// right on Windows and Linux
			if (event.getButton()==MouseEvent.BUTTON3)
			{
				return true;
			}
			return false;			
		}
	}
	
	/**
	 * Returns the KeyEvent Mask for the platform specific command key
	 */
	public static final int getPlatformCommandModifier()
	{
		return isMacOS()?InputEvent.META_DOWN_MASK:InputEvent.CTRL_DOWN_MASK;
	}

	/**
	 * Returns the KeyEvent Mask for the platform specific shift-command key (shift-command on Mac OS, ctrl-shift on Windows/Linux)
	 */
	public static final int getPlatformShiftCommandModifier()
	{
		return isMacOS()?(InputEvent.META_DOWN_MASK|InputEvent.SHIFT_DOWN_MASK):(InputEvent.CTRL_DOWN_MASK|InputEvent.SHIFT_DOWN_MASK);
	}
	
	/**
	 * If a default APRJX project file is found, dynamically generates a portfolio from it 
	 */
	public static void openDefaultProject()
	{
		if (DEFAULT_PROJECT_FILE.exists())
		{
			try
			{
				// The example file is read, installed as the current project and then saved under
				// the repository as "<project name>.aprjx". It is also recorded as a recent file,
				// so the copy, not the example, is what reopens later.
				Project project  = ProjectTaskManagementServiceImpl.getInstance().generateDefaultProject(DEFAULT_PROJECT_FILE);
				new LoadProjectAction().installProject(project);
				String repository = PreferencesManager.getPreferences().getRepository();
				final File destination = new File(new File(repository),SelectionManager.getCurrentProjectSelection().getName()+".aprjx");
				ProjectTaskManagementServiceImpl.getInstance().saveProject(destination);
				RecentFilesManager.getInstace().touchFile(destination.getAbsolutePath());
				
				// show welcome message
				EventQueue.invokeLater(new Runnable(){
					public void run()
					{
						// The frame may not exist yet at this point; the dialog then has no
						// parent.
						JOptionPane.showMessageDialog(MainFrame.isInitialized()?MainFrame.getInstance():null,"A demo project portfolio has been generated for evaluation purposes.","Welcome to AltiProject",JOptionPane.INFORMATION_MESSAGE);					
					}
				});
			} catch (IOException ex)
			{
				// unable to load the default project from disk -> go ahead and generate a new bland project
				createDefaultProject(DEFAULT_PROJECT_FILE);
				try
				{
					new LoadProjectAction().openProject(DEFAULT_PROJECT_FILE);
				} catch (IOException e)
				{
					showOpenError(e);
				}				
			}			
		} else
		{
			// no default project found -> generate a new bland project
			createDefaultProject(DEFAULT_PROJECT_FILE);
			try
			{
				new LoadProjectAction().openProject(DEFAULT_PROJECT_FILE);
			} catch (IOException e)
			{
				showOpenError(e);
			}
		}
	}

	/**
	 * Tells the user that the default project could not be opened
	 */
	private static void showOpenError(final IOException e)
	{
		EventQueue.invokeLater(new Runnable(){
			public void run()
			{
				JOptionPane.showMessageDialog(MainFrame.isInitialized()?MainFrame.getInstance():null,"Unable to open the default project: "+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Creates a new default project in the given file
	 */
	public static void createDefaultProject(File defaultProjectFile)
	{
		final Project py = new Project();
		py.setName("My First Project");
		// The new project starts today and uses US dollars.
		py.setStartDate(new Date());
		py.setCurrency(Currency.getInstance("USD"));
		try
		{
			ProjectTaskManagementServiceImpl.getInstance().createProject(py,defaultProjectFile);
		} catch (UnableToCreateProjectException upjex)
		{
			// Creation failure is not reported to the caller.
			ProjectTaskManagementServiceImpl.getInstance().dumpAllProjects();
		}
	}
	
	/**
	 * Wraps the given actions into a toolbar with default specific configuration. Additionally, inserts the optional component at the right 
	 */
	public static JComponent makeToolBar(JComponent trailer, Action... actions)
	{
		if (isMacOS())
		{
			return makeMacToolBar(trailer,actions);
		} else
		{
			return makeRegularToolBar(trailer,actions);
		}
	}

	/**
	 * Wraps the given actions into a toolbar with default specific configuration.  
	 */
	public static JComponent makeToolBar(Action... actions)
	{
		if (isMacOS())
		{
			return makeMacToolBar(null, actions);
		} else
		{
			return makeRegularToolBar(null, actions);
		}
	}

	/**
	 * A null entry in actions becomes a separator. The trailer, if any, follows one extra
	 * separator.
	 */
	private static JComponent makeRegularToolBar(JComponent trailer, Action... actions)
	{
		final JToolBar toolBare = new JToolBar();
		toolBare.setFloatable(false);
		for (Action a: actions)
		{
			if (a==null)
			{
				toolBare.addSeparator();
			} else
			{
				toolBare.add(a);
			}
		}
		if (trailer!=null)
		{
			toolBare.addSeparator();
			toolBare.add(trailer);
		}
		return toolBare;
	}
	
	/**
	 * Mac variant: a null entry becomes a 16x16 blank spacer instead of a separator. The trailer
	 * is appended with no gap and the whole box gets a 5 px empty border.
	 */
	private static JComponent makeMacToolBar(JComponent trailer, Action... actions)
	{
		final Box toolBox = Box.createHorizontalBox();
		for (int i=0;i<actions.length;i++)
		{
			// Copied into a final local so the anonymous action can reach the array slot.
			final int index=i;
			if (actions[index]==null)
			{
				toolBox.add(new JLabel(new EmptyIcon(16,16)));
			} else
			{
				// The wrapper has an empty name and only the small icon, so the button shows an
				// icon without text. Clicks are forwarded to the action at that index.
				final Action wrapper = new AbstractAction("", (Icon)actions[index].getValue(Action.SMALL_ICON))
				{
					public void actionPerformed(ActionEvent e) 
					{
						actions[index].actionPerformed(e);
					}
				};
				toolBox.add(new JideButton(wrapper));
			}
		}
		if (trailer!=null)
		{
			toolBox.add(trailer);
		}
		toolBox.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		return toolBox;
	}
	
	public static JTabbedPane makeTabbedPane()
	{
		final JTabbedPane tabbedPane = isMacOS()?new JTabbedPane():new JideTabbedPane();
		tabbedPane.setTabPlacement(JTabbedPane.TOP);
		if (!isMacOS())
		{
			// The cast holds only because on non-Mac platforms the pane above was created as a
			// JideTabbedPane.
			final JideTabbedPane ideTabbedPane = (JideTabbedPane)tabbedPane;
			ideTabbedPane.setTabShape(8);
		}
		return tabbedPane;
	}
	
	/**
	 * Delegates everything to the wrapped action except NAME, which reads as null so buttons built
	 * from it show no text.
	 */
	static class MacToobarActionWrapper implements Action
	{
		Action original;
		
		MacToobarActionWrapper(Action original)
		{
			this.original = original;
		}
		
		public Object getValue(String key) 
		{
			if (key.equals(Action.NAME))
				return null;
			return original.getValue(key);
		}

		public void putValue(String key, Object value) 
		{
			original.putValue(key, value);
		}

		public void setEnabled(boolean b) 
		{
			original.setEnabled(b);
		}

		public boolean isEnabled() 
		{
			return original.isEnabled();
		}

		public void addPropertyChangeListener(PropertyChangeListener listener) 
		{
			original.addPropertyChangeListener(listener);
		}

		public void removePropertyChangeListener(PropertyChangeListener listener) 
		{
			original.removePropertyChangeListener(listener);
		}

		public void actionPerformed(ActionEvent e) 
		{
			original.actionPerformed(e);
		} 
	}
}
