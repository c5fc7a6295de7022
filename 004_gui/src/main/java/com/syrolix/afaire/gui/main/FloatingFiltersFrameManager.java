/*
 * Builds and shows a borderless, non-resizable frame holding the shared task filters panel under a
 * title strip with three buttons that ask the main frame to dock the filters left or right, or to
 * hide them. One shared instance holds the current frame: show() builds a new frame on every call,
 * and hide() disposes it and clears the field. Bounds come from a saved geometry file when one
 * exists, and FrameMover lets the user drag the frame by its title label because the frame has no
 * native title bar.
 */
package com.syrolix.afaire.gui.main;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.views.tasks.TaskFiltersPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class FloatingFiltersFrameManager 
{
	/** The single instance of the manager */
	private static final FloatingFiltersFrameManager INSTANCE = new FloatingFiltersFrameManager();
	
	/** The currently managed filters frame */
	private JFrame filtersFrame;
	
	
	public static FloatingFiltersFrameManager getInstance()
	{
		return INSTANCE;
	}
	
	
	public void show()
	{
		// Each button only switches the main frame's top-level layout; any disposal of this frame
		// has to come from that layout change or from hide().
		final JideButton dockLeftButton = new JideButton(new AbstractAction("",IconFactory.getInstance().getIcon("application_side_contract.png"))
		{
			public void actionPerformed(ActionEvent e) 
			{
				MainFrame.getInstance().makeTopLevelLayout(MainFrame.DockType.LEFT);
			}
		});
		
		final JideButton dockRightButton = new JideButton(new AbstractAction("",IconFactory.getInstance().getIcon("application_side_expand.png"))
		{
			public void actionPerformed(ActionEvent e) 
			{
				MainFrame.getInstance().makeTopLevelLayout(MainFrame.DockType.RIGHT);
			}
		});

		final JideButton dropTopButton = new JideButton(new AbstractAction("",IconFactory.getInstance().getIcon("cancel.png"))
		{
			public void actionPerformed(ActionEvent e) 
			{
				MainFrame.getInstance().makeTopLevelLayout(MainFrame.DockType.HIDDEN);
			}
		});
		final ImageIcon magnifierIcon = IconFactory.getInstance().getIcon("magnifier.png");
		final JPanel trailerPanel = new JPanel();
		trailerPanel.setLayout(new JideBoxLayout(trailerPanel));
		final JLabel titleLabel = new JLabel("Filters");
		titleLabel.setBackground(Color.LIGHT_GRAY);
		titleLabel.setOpaque(true);
		titleLabel.setIcon(magnifierIcon);
		titleLabel.setForeground(Color.WHITE);
		titleLabel.setToolTipText("Drag to move the window");
		titleLabel.setBorder(BorderFactory.createEmptyBorder(0,0,4,0));
		// The title label is flexible so it takes the width left over, while the fixed buttons
		// keep their preferred size at the right.
		trailerPanel.add(titleLabel,JideBoxLayout.FLEXIBLE);
		trailerPanel.add(dockLeftButton,JideBoxLayout.FIX);
		trailerPanel.add(dockRightButton,JideBoxLayout.FIX);
		trailerPanel.add(dropTopButton,JideBoxLayout.FIX);
		
		filtersFrame = new JFrame("Filters");
		filtersFrame.setUndecorated(true);
		filtersFrame.setIconImage(magnifierIcon.getImage());
		final Border nudeBorder = BorderFactory.createLineBorder(Color.DARK_GRAY,2);
		((JComponent)filtersFrame.getContentPane()).setBorder(BorderFactory.createCompoundBorder(nudeBorder,BorderFactory.createEmptyBorder(3,3,3,3)));
		filtersFrame.setLayout(new BorderLayout());
		filtersFrame.add(trailerPanel,BorderLayout.NORTH);
		filtersFrame.add(TaskFiltersPanel.getInstance(),BorderLayout.CENTER);
		// Packing first gives the frame a usable size when no geometry file exists and the
		// FileNotFoundException below is ignored.
		filtersFrame.pack();
		
		// restore the saved geometry, if any
		try
		{
			// The GeometryManager also registers itself and saves the frame's bounds one second
			// after the last move or resize, when the geometry-saving preference is on.
			final GeometryManager geometryManager = new GeometryManager(filtersFrame,"filters-frame-geometry.xml");
			final Rectangle rc = geometryManager.load();
			filtersFrame.setBounds(rc);
		} catch (FileNotFoundException fnfex)
		{
		}
		
		filtersFrame.setResizable(false);
		
		// configure & display
		new FrameMover(filtersFrame,titleLabel);
		filtersFrame.setVisible(true);
	}
	
	public void hide()
	{
		// hide() does nothing when no frame is shown, so repeated calls are harmless.
		if (filtersFrame!=null)
		{
			filtersFrame.dispose();
			filtersFrame=null;
		}
	}
	
	
	class FrameMover extends MouseAdapter
	{
		JFrame frame;
		JComponent reference;
		private Point point;
		private Cursor cursor;

		FrameMover(JFrame frame, JComponent reference)
		{
			this.frame=frame;
			this.reference = reference;
			reference.addMouseMotionListener(this);
			reference.addMouseListener(this);
		}
		
		
		public void mouseDragged(MouseEvent e) 
		{
			super.mouseDragged(e);
	        // point is only set by a press on the label, so drags with no recorded press are
	        // ignored.
	        if (point == null)
	           return;
			
			final Rectangle frameBounds = frame.getBounds();
			
			// Coordinates are relative to the label, which moves with the frame, so the press
			// point stays the anchor: press at (10,5), drag at (14,8) moves the frame by (4,3).
			final int deltax = (int)(e.getX() - point.getX());
			final int deltay = (int)(e.getY() - point.getY());
			frame.setBounds(frameBounds.x+deltax,frameBounds.y+deltay,frameBounds.width,frameBounds.height);
		}
		
		public void mousePressed(MouseEvent e)
		{
			super.mousePressed(e);
			point = e.getPoint();
		}
		
		public void mouseEntered(MouseEvent e) 
		{
			// The label's own cursor is kept so that mouseExited can restore it after the move
			// cursor.
			cursor = reference.getCursor();
			reference.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}

		public void mouseExited(MouseEvent e) 
		{
			reference.setCursor(cursor);
		}		
	}
}
