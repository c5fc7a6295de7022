/*
 * Wraps a given JColorChooser in a modal dialog owned by the owner component's frame, with OK and
 * Cancel buttons that both hide it. The caller shows the dialog and then reads getColor, which
 * holds the chooser's color as taken at OK.
 */
package com.syrolix.afaire.gui.components.tabletools.cellspan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog around a color chooser; getColor answers the chosen color, or null when canceled.
 */
public class ColorChooserDialog extends JDialog {

    /**
     * Set only by OK and null before the first OK. Cancel leaves it as it was, so a reused dialog
     * keeps the last accepted color.
     */
    private Color color;

    public ColorChooserDialog(Component owner, String title, final JColorChooser chooser) {
        super(JOptionPane.getFrameForComponent(owner), title, true);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                color = chooser.getColor();
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(chooser, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        // Sized after both parts are added, then centered over the owner.
        setLocationRelativeTo(owner);
    }

    public Color getColor() {
        return color;
    }
}
