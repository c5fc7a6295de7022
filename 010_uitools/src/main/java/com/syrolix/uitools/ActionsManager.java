/*
 * Keeps one shared registry that binds Swing actions to components. Each registered action goes
 * into the component's ActionMap under its own class, and a KeyStroke stored in the action under
 * ACCELLERATOR_KEY goes into the component's InputMap under that same class key, so the stroke
 * resolves to the action. On creation it reads hotkeys.properties from the classpath, and
 * translateHotKey maps hotkey names to KeyEvent codes.
 */
package com.syrolix.uitools;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class ActionsManager
{
	/**
	 * Created eagerly when the class initializes, so hotkeys.properties is read once, before any
	 * caller can get the instance.
	 */
	public static final ActionsManager INSTANCE = new ActionsManager();

	public static ActionsManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * registerAction casts whatever an action stores under this key to KeyStroke, so any other
	 * value type throws ClassCastException.
	 */
	public final static String ACCELLERATOR_KEY = "CUSTOM_ACCELERATOR";

	private final static String DELETE_KEY = "delete";
	private final static String INSERT_KEY = "insert";
	private final static String ENTER_KEY = "enter";

	private final static String UP_KEY = "up";
	private final static String DOWN_KEY = "down";

	private final static String HOME_KEY = "home";
	private final static String END_KEY = "end";

	private final static String F1_KEY = "f1";
	private final static String F2_KEY = "f2";
	private final static String F3_KEY = "f3";
	private final static String F4_KEY = "f4";
	private final static String F5_KEY = "f5";
	private final static String F6_KEY = "f6";
	private final static String F7_KEY = "f7";
	private final static String F8_KEY = "f8";
	private final static String F9_KEY = "f9";
	private final static String F10_KEY = "f10";
	private final static String F11_KEY = "f11";
	private final static String F12_KEY = "f12";

	private JFrame frame;
	private Properties props;

	private Locale locale = Locale.getDefault();

	private String platform = "unix";

	/**
	 * Grows by one on every registerAction call, duplicates included.
	 */
	private List<Action> actions = new ArrayList<Action>();

	private ActionsManager()
	{
		// When the resource is missing, in is null and props stays null.
		InputStream in = getClass().getClassLoader().getResourceAsStream("hotkeys.properties");
		if (props == null && in != null)
		{
			props = new Properties();
			try
			{
				props.load(in);
			} catch (IOException e)
			{
				// Drops any entries read before the failure, leaving an empty but non-null table.
				props.clear();
			} finally
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					// nothing more to do once the properties are read
				}
			}
		}
	}

	public void registerAction(JComponent component, Action action)
	{
		actions.add(action);
		// Because the class is the key, a second action of the same class on the same component
		// replaces the first in the ActionMap.
		Class actionClass = action.getClass();
		ActionMap am = component.getActionMap();
		am.put(actionClass, action);

		// look if there's an accelerator
		KeyStroke accKs = (KeyStroke) action.getValue(ACCELLERATOR_KEY);
		if (accKs != null)
		{
			// With this condition the stroke fires whenever focus is anywhere inside component,
			// not only on component itself.
			InputMap wim1 = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			wim1.put(accKs, actionClass);
		}

	}

	public void registerActions(JComponent component, Action[] actions)
	{
		for (Action action : actions)
			registerAction(component, action);
	}

	private int translateHotKey(String key)
	{
		// Names must match the lowercase constants exactly; any other name is read as a letter
		// from its first char, so "c" gives VK_A + 2, which is VK_C because VK_A to VK_Z are
		// consecutive, and an empty string throws from charAt.
		if (key.equals(DELETE_KEY))
			return KeyEvent.VK_DELETE;
		else if (key.equals(INSERT_KEY))
			return KeyEvent.VK_INSERT;
		else if (key.equals(ENTER_KEY))
			return KeyEvent.VK_ENTER;
		else if (key.equals(UP_KEY))
			return KeyEvent.VK_UP;
		else if (key.equals(DOWN_KEY))
			return KeyEvent.VK_DOWN;
		else if (key.equals(HOME_KEY))
			return KeyEvent.VK_HOME;
		else if (key.equals(END_KEY))
			return KeyEvent.VK_END;
		else if (key.equals(F1_KEY))
			return KeyEvent.VK_F1;
		else if (key.equals(F2_KEY))
			return KeyEvent.VK_F2;
		else if (key.equals(F3_KEY))
			return KeyEvent.VK_F3;
		else if (key.equals(F4_KEY))
			return KeyEvent.VK_F4;
		else if (key.equals(F5_KEY))
			return KeyEvent.VK_F5;
		else if (key.equals(F6_KEY))
			return KeyEvent.VK_F6;
		else if (key.equals(F7_KEY))
			return KeyEvent.VK_F7;
		else if (key.equals(F8_KEY))
			return KeyEvent.VK_F8;
		else if (key.equals(F9_KEY))
			return KeyEvent.VK_F9;
		else if (key.equals(F10_KEY))
			return KeyEvent.VK_F10;
		else if (key.equals(F11_KEY))
			return KeyEvent.VK_F11;
		else if (key.equals(F12_KEY))
			return KeyEvent.VK_F12;
		else
		{
			// assume a letter
			return KeyEvent.VK_A + (key.charAt(0) - 'a');
		}
	}
}
