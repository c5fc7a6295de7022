package com.syrolix.afaire.gui.main;

import com.syrolix.afaire.datamodel.v1.Registry;
import com.syrolix.afaire.gui.prefs.PreferencesManager;
import com.thoughtworks.xstream.XStream;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Saves and restores a frame's bounds as XML in the registry directory. Each instance is added to
 * a JVM-wide list used by saveAll and dropAll.
 */
public class GeometryManager 
{
    /** The collection of managers that are active for the current JVM */
    private static ArrayList<GeometryManager> geometryManagers = new ArrayList<GeometryManager>();

	/** The geometry file the manager points to */
	private String GEOMETRY_FILE_NAME;
	
	/** The managed frame */
	private JFrame frame;
	
	/**
	 * Registers the given GeometryManager instance. The register is used by other methods available on the entire collection
	 */
	private static synchronized void register(GeometryManager geometryManager)
	{
		geometryManagers.add(geometryManager);
	}

	/**
	 * Removes the given GeometryManager instance from the register
	 */
	private static synchronized void unregister(GeometryManager geometryManager)
	{
		geometryManagers.remove(geometryManager);
	}

	/** 
	 * Saves all managed geometries within the JVM
	 */
	public static synchronized void saveAll()
	{
		for (GeometryManager geometryManager: geometryManagers)
		{
			geometryManager.save();
		}
	}
	
	/**
	 * Drop all geometry files at once
	 */
	public static synchronized void dropAll()
	{
		for (GeometryManager geometryManager: geometryManagers)
		{
			geometryManager.drop();
		}
	}
	
	/**
	 * Creates a new GeometryManager instance and registers it
	 */
	public GeometryManager(final JFrame frame, String fileName)
	{
		this.frame = frame;
		// Path is Registry.REGISTRY_DIR, then "/", then the given file name.
		GEOMETRY_FILE_NAME = Registry.REGISTRY_DIR+"/"+fileName;
		
		// register the current instance (so that it is included in the global saveAll() method)
		register(this);
		
		// for performance reasons we set up a Swing timer to perform the event after the user
		// is done with its adjustments
		final Timer timer = new Timer(1000, new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				// The preference is read when the timer fires, so turning it off also stops
				// pending saves.
				if (PreferencesManager.getPreferences().isSaveGeometry())
				{
					save();
				}
			}});
		timer.setRepeats(false);
		
		final ComponentListener componentListener = new ComponentListener(){
			public void componentHidden(ComponentEvent e) {}
			public void componentMoved(ComponentEvent e) {timer.restart();}
			public void componentResized(ComponentEvent e) {timer.restart();}
			public void componentShown(ComponentEvent e) {}};
		frame.addComponentListener(componentListener);
		
		frame.addWindowListener(new WindowListener(){
			public void windowActivated(WindowEvent e) {}
			public void windowClosed(WindowEvent e) 
			{
				// Stops further timer restarts once the window is closed.
				frame.removeComponentListener(componentListener);
				unregister(GeometryManager.this);
			}
			public void windowClosing(WindowEvent e) {}
			public void windowDeactivated(WindowEvent e) {}
			public void windowDeiconified(WindowEvent e) {}
			public void windowIconified(WindowEvent e) {}
			public void windowOpened(WindowEvent e) {}
		});
	}
	
	
	/** 
	 * Drops the geometry file
	 */
	public void drop()
	{
		// removing the file lets the default geometry take over upon next open
		new File(GEOMETRY_FILE_NAME).delete();
	}
	
	
	public void save()
	{
		FileWriter fw = null;
		try {
			fw = new FileWriter(new File(GEOMETRY_FILE_NAME));
			// Write failures are silently ignored; the previous file may be left truncated.
			getGeometryXStream().toXML(frame.getBounds(), fw);
		} catch (IOException ioex) 
		{
		} finally 
		{
			if (fw != null) 
			{
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	
	/**
	 * A missing file surfaces as FileNotFoundException; content that cannot be parsed or does not
	 * hold a Rectangle fails with a runtime exception.
	 */
	public Rectangle load() throws FileNotFoundException
	{
		FileReader fr = null;
		try {
			fr = new FileReader(GEOMETRY_FILE_NAME);
			final Rectangle rc = (Rectangle) getGeometryXStream().fromXML(fr);
			return rc;
		} finally 
		{
			if (fr != null) 
			{
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private XStream getGeometryXStream()
	{
		final XStream xStream = new XStream();
		// save and load both use this alias, so the root element must stay "geometry" for existing
		// files to load.
		xStream.alias("geometry", Rectangle.class);
		return xStream;
	}
}
