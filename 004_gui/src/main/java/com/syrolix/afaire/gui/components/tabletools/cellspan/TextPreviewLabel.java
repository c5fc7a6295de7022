package com.syrolix.afaire.gui.components.tabletools.cellspan;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Preview of a text color chooser: a sample text in the chosen color on the other one, or the
 * other way round when the background is chosen.
 */
public class TextPreviewLabel extends JLabel {

    public TextPreviewLabel(Color chosen, Color other, boolean fgInitial) {
        super("Sample text");
        setOpaque(true);
        setForeground(fgInitial ? chosen : other);
        setBackground(fgInitial ? other : chosen);
    }
}
