/*
 * A JColorChooser that uses a TextPreviewLabel built from a foreground and a background colour as
 * its preview. showDialog places the chooser in a ColorChooserDialog, shows it, reads the chosen
 * colour and then disposes of the dialog.
 */
package com.syrolix.afaire.gui.components.tabletools.cellspan;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

public class TextColorChooser extends JColorChooser
{

    public TextColorChooser(Color fg, Color bg, boolean fgInitial)
    {
        super(fg);
        // When fgInitial is false, the two colours swap places in the label, but the chooser still
        // starts at fg.
        if (fgInitial)
            setPreviewPanel(new TextPreviewLabel(fg, bg, fgInitial));
        else
            setPreviewPanel(new TextPreviewLabel(bg, fg, fgInitial));
        updateUI();
    }


    public Color showDialog(Component owner, String operation)
    {
        ColorChooserDialog dialog = new ColorChooserDialog(owner, operation, this);
        dialog.show();
        Color newColor = dialog.getColor();
        dialog.dispose();
        return newColor;
    }

}
