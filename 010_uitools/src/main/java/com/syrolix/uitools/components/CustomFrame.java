/*
 * Frame that draws its own title bar and edge strips: dragging the title label moves the window,
 * and dragging the side, bottom or corner strips resizes it. The constructor builds the five
 * resize listeners but adds no components. The protected setup method then lays out a three-row
 * GridBag grid: the title, then the left strip, inner panel and right strip, then a corner, the
 * bottom strip and a corner. The resize listeners share the dimension and ulcPoint fields, which
 * are refilled from the frame at the start of every drag event.
 */
package com.syrolix.uitools.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class CustomFrame extends JFrame {

    private MouseDragListener leftBorderListener;
    private MouseDragListener rightBorderListener;
    private MouseDragListener bottomBorderListener;
    private MouseDragListener blcBorderListener;
    private MouseDragListener brcBorderListener;
    /**
     * Scratch size and location reused by every resize listener instead of allocating a new one
     * per drag event; getSize and getLocation overwrite them in place.
     */
    private Dimension dimension;
    private Point ulcPoint = new Point();

    public CustomFrame(String title) throws HeadlessException {
        super(title);
        dimension = new Dimension();

        // Left edge: the listener treats p as being in the same coordinates as the frame's
        // location. p.x becomes the new x and the width grows by how far the edge moved left, so
        // the right edge stays put. Example: x 100, width 300 and p.x 80 give deltaX 20, x 80 and
        // width 320, with the right edge still at 400.
        leftBorderListener = new MouseDragListener() {
            @Override
            public void mouseDraggedTo(Point p) {
                getSize(dimension);
                getLocation(ulcPoint);
                int deltaX = ulcPoint.x - p.x;
                ulcPoint.x = p.x;
                dimension.width += deltaX;
                setBounds(ulcPoint.x, ulcPoint.y, dimension.width, dimension.height);
            }
        };

        // Right edge: the width becomes p.x minus the frame's x, and only setSize is called, so
        // the location is unchanged. Example: x 100, width 300 and p.x 450 give deltaX -50 and
        // width 350.
        rightBorderListener = new MouseDragListener() {
            @Override
            public void mouseDraggedTo(Point p) {
                getSize(dimension);
                getLocation(ulcPoint);
                int deltaX = ulcPoint.x + dimension.width - p.x;
                ulcPoint.x = p.x;
                dimension.width -= deltaX;
                setSize(dimension);
            }
        };

        // Bottom edge: the height becomes p.y minus the frame's y, and the location is unchanged.
        // Example: y 50, height 200 and p.y 300 give deltaY -50 and height 250.
        bottomBorderListener = new MouseDragListener() {
            @Override
            public void mouseDraggedTo(Point p) {
                getSize(dimension);
                getLocation(ulcPoint);
                int deltaY = ulcPoint.y + dimension.height - p.y;
                ulcPoint.x = p.x;
                dimension.height -= deltaY;
                setSize(dimension);
            }
        };

        // Bottom-left corner: combines the left-edge width rule with the bottom-edge height rule
        // and moves x through setBounds, so the right edge and the top stay fixed.
        blcBorderListener = new MouseDragListener() {
            @Override
            public void mouseDraggedTo(Point p) {
                getSize(dimension);
                getLocation(ulcPoint);
                int deltaX = ulcPoint.x - p.x;
                ulcPoint.x = p.x;
                dimension.width += deltaX;
                int deltaY = ulcPoint.y + dimension.height - p.y;
                ulcPoint.x = p.x;
                dimension.height -= deltaY;
                setBounds(ulcPoint.x, ulcPoint.y, dimension.width, dimension.height);
            }
        };

        // Bottom-right corner: the width becomes p.x minus x and the height p.y minus y, and the
        // location is unchanged.
        brcBorderListener = new MouseDragListener() {
            @Override
            public void mouseDraggedTo(Point p) {
                getSize(dimension);
                getLocation(ulcPoint);
                int deltaX = ulcPoint.x + dimension.width - p.x;
                ulcPoint.x = p.x;
                dimension.width -= deltaX;
                int deltaY = ulcPoint.y + dimension.height - p.y;
                ulcPoint.x = p.x;
                dimension.height -= deltaY;
                setSize(dimension);
            }
        };

    }


    /**
     * Each row of the grid ends at its REMAINDER cell, so the order of these add calls decides
     * where each piece lands.
     */
    protected void setup(String title, JComponent content, JMenuBar menuBar) {


        JLabel label = new JLabel(title);
        // One object serves as both the mouse and the motion listener because mousePressed records
        // the grab point that mouseDragged needs.
        FrameMouseMotionListener frameMouseMotionListener = new FrameMouseMotionListener();
        label.addMouseMotionListener(frameMouseMotionListener);
        label.addMouseListener(frameMouseMotionListener);
        label.setBackground(Color.LIGHT_GRAY);
        label.setForeground(Color.BLACK);
        label.setOpaque(true);
        label.setBorder(new EtchedBorder());
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 1d;
        gbc.weighty = 0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(label, gbc);

        gbc = new GridBagConstraints();
        // Left strip: weightx 0 keeps it at its own width, while fill VERTICAL stretches it to the
        // row's height.
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.VERTICAL;
        VerticalWindowBorder verticalWindowBorder = new VerticalWindowBorder();
        verticalWindowBorder.addMouseDragListener(leftBorderListener);
        add(verticalWindowBorder, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // Both strips in this row have weightx 0, so the inner panel takes all extra width and
        // height.
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.BOTH;
        add(getInnerPanel(menuBar, content), gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 0d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.VERTICAL;
        verticalWindowBorder = new VerticalWindowBorder();
        verticalWindowBorder.addMouseDragListener(rightBorderListener);
        add(verticalWindowBorder, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0d;
        gbc.weighty = 0d;
        gbc.fill = GridBagConstraints.NONE;
        // Corner cells use fill NONE and zero weights, so each keeps its own preferred size.
        WindowCorner windowCorner = new WindowCorner();
        windowCorner.addMouseDragListener(blcBorderListener);
        add(windowCorner, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1d;
        gbc.weighty = 0d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        HorizontalWindowBorder horizontalWindowBorder = new HorizontalWindowBorder();
        horizontalWindowBorder.addMouseDragListener(bottomBorderListener);
        add(horizontalWindowBorder, gbc);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 0d;
        gbc.weighty = 0d;
        gbc.fill = GridBagConstraints.NONE;
        windowCorner = new WindowCorner();
        windowCorner.addMouseDragListener(brcBorderListener);
        add(windowCorner, gbc);

    }




    /**
     * Returns a new panel with the padding label and the menu bar on the first row and the content
     * below. The menu bar gets weightx 1 so it stretches past the padding label, and the content
     * gets all extra height.
     */
    public JPanel getInnerPanel(JMenuBar menuBar, JComponent content) {
        GridBagLayout gbl = new GridBagLayout();
        JPanel panel = new JPanel(gbl);
        GridBagConstraints constraints= new GridBagConstraints();
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0d;
        constraints.weighty = 0d;
        constraints.fill = GridBagConstraints.BOTH;

        JLabel padding = new JLabel(" ");
        panel.add(padding, constraints);
        constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 1d;
        constraints.weighty = 0d;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(menuBar, constraints);
        constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 1d;
        constraints.weighty = 1d;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(content, constraints);
        return panel;
    }

    /**
     * Moves the frame when the title label is dragged, keeping the point first pressed under the
     * cursor.
     */
    private class FrameMouseMotionListener implements MouseMotionListener, MouseListener {

        Point frameLocation = new Point();
        /**
         * Press point in the label's own coordinates; it is null until the first press, so
         * mouseDragged relies on a press having come first.
         */
        Point pressedLocation;

        @Override
        public void mouseDragged(MouseEvent e) {
            getLocation(frameLocation);
            // The event point is relative to the label, so adding the frame location minus the
            // press point gives the new frame location. Example: frame at (200,100), press at
            // (30,10) and drag at (50,15) give (220,105), a move of 20 right and 5 down.
            e.translatePoint (frameLocation.x - pressedLocation.x, frameLocation.y - pressedLocation.y);
            setLocation(e.getPoint());
        }

        @Override
        public void mouseMoved(MouseEvent e) {

        }

        @Override
        public void mouseClicked(MouseEvent e) {

        }

        @Override
        public void mousePressed(MouseEvent e) {
            Point p = e.getPoint();
            // Allocates the Point once, then overwrites it in place on later presses.
            if (pressedLocation == null) {
                pressedLocation = new Point(p);
            } else {
                pressedLocation.x = p.x;
                pressedLocation.y = p.y;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {

        }

        @Override
        public void mouseEntered(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent e) {

        }
    }
}
