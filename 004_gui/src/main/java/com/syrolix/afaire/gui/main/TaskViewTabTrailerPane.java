package com.syrolix.afaire.gui.main;

import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXPanel;

/**
 * Empty panel used as a tab trailer component
 */
@SuppressWarnings("serial")
public class TaskViewTabTrailerPane extends JXPanel implements UIResource
{
}
