/*
 * Stacks a caption bar above a content component. The caption row keeps its height and stretches
 * sideways, while the content row takes all extra space.
 */
package com.syrolix.uitools.components;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class CaptionPanel extends JPanel {

    private JLabel label;

    public CaptionPanel(String title, JComponent content) {
        super();
        label = new JLabel(title);
        label.setBackground(Color.LIGHT_GRAY);
        label.setForeground(Color.WHITE);
        // A JLabel paints no background unless it is opaque, so without this the gray fill and
        // setCaptionBackground would have no visible effect.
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
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.BOTH;
        add(content, gbc);
    }

    /**
     * Changes only the caption's fill; the white text color set in the constructor stays as it is.
     */
    public void setCaptionBackground(Color color) {
        label.setBackground(color);
    }
}
