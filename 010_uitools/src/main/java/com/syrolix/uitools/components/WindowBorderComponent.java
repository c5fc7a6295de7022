/*
 * Base panel for resizable window edges: it reports each mouse drag in screen coordinates to its
 * registered drag listeners and darkens its background while the pointer is over it. Subclasses
 * only fix its size.
 */
package com.syrolix.uitools.components;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

abstract class WindowBorderComponent extends JPanel {

	final ArrayList<MouseDragListener> mouseDragListeners;

	public WindowBorderComponent() {
		setBorder(new EtchedBorder());
		mouseDragListeners = new ArrayList<MouseDragListener>();
		// Two separate handler instances are registered, so the drag buffer and the saved
		// background belong to different objects and never share state.
		addMouseMotionListener(new GeometryHandler());
		addMouseListener(new GeometryHandler());
	}

	public void addMouseDragListener(MouseDragListener mouseDragListener) {
		mouseDragListeners.add(mouseDragListener);
	}

	public void removeMouseDragListener(MouseDragListener mouseDragListener) {
		mouseDragListeners.remove(mouseDragListener);
	}

	// -----------------------------------------------------------------------------------------
	// Inner
	// Classes---------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------
	class GeometryHandler implements MouseListener, MouseMotionListener {
		/**
		 * Reused on every drag, so a listener that keeps this Point sees it overwritten by the
		 * next drag.
		 */
		Point buffer = new Point();
		Color normalBackground;

		public void mouseDragged(MouseEvent mouseevent) {
			Point p = mouseevent.getPoint();
			buffer.x = p.x;
			buffer.y = p.y;
			// Converts to screen coordinates so listeners get a position that does not depend on
			// where this component sits.
			SwingUtilities.convertPointToScreen(buffer,
					WindowBorderComponent.this);

			for (MouseDragListener l : mouseDragListeners) {
				l.mouseDraggedTo(buffer);
			}
		}

		public void mouseMoved(MouseEvent mouseevent) {
		}

		public void mouseClicked(MouseEvent mouseevent) {
		}

		public void mousePressed(MouseEvent mouseevent) {
		}

		public void mouseReleased(MouseEvent mouseevent) {
		}

		public void mouseEntered(MouseEvent mouseevent) {
			// The colour is saved only when none is held, so repeated enters without an exit do
			// not darken it step by step.
			if (normalBackground == null) {
				normalBackground = getBackground();
			}
			setBackground(normalBackground.darker());
		}

		public void mouseExited(MouseEvent mouseevent) {
			if (normalBackground != null) {
				setBackground(normalBackground);
				// Clearing it makes the next enter read the current background again.
				normalBackground = null;
			}
		}
	}
}
