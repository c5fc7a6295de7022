/*
 * Shows a JIDE StandardDialog that lists the given choices and lets the user pick one. The static
 * select method builds the dialog, shows it, and reads the result after setVisible returns.
 * StandardDialog obtains the banner, the content list and the buttons through the three create
 * hooks. A selection listener on the list writes the selected field. Apply and a double-click
 * clear the cancelled flag before disposing of the dialog; Cancel, or closing the dialog any other
 * way, leaves the flag true.
 */
package com.syrolix.uitools.selectors;

import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemSelector<DataType> extends StandardDialog {

    /**
     * Returns null when the dialog was cancelled. It can also return null after Apply if choices
     * is empty, because then nothing was ever selected.
     */
    public static <T>  T select(JFrame parent, List<T> choices, ObjectConverter objectConverter, String title,  String description) {
        ItemSelector<T> selector = new ItemSelector<T>(parent, choices, objectConverter, title, description);
        selector.setVisible(true);
        if (selector.isCancelled()) return null;
        else return selector.getSelected();
    }

    private List<DataType> choices;
    private ObjectConverter objectConverter;
    private String title;
    private String description;

    /**
     * Only the two actions set this field, and it starts true.
     */
    private boolean cancelled = true;
    private DataType selected;

    private ApplyAction applyAction;
    private CancelAction cancelAction;

    private ItemSelector(JFrame frame, List<DataType> choices, ObjectConverter objectConverter, String title, String description) throws HeadlessException {
        super(frame);
        this.choices = choices;
        this.objectConverter = objectConverter;
        this.title = title;
        this.description = description;
    }


    public JComponent createBannerPanel() {
        return new BannerPanel(title, description);
    }

    public JComponent createContentPanel() {
        // list of the choices, rendered through the object converter
        final JList list = new JList(choices.toArray());
        list.setCellRenderer(new DefaultListCellRenderer(){
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Only the displayed text comes from the converter (called with a null context).
                // The list still holds the original objects, so getSelectedValue returns the data
                // item itself.
                return super.getListCellRendererComponent(list, objectConverter.toString(value, null),
                                                          index, isSelected, cellHasFocus);
            }
        });

        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                selected = (DataType)list.getSelectedValue();
            }
        });
        // The selection listener is added before this call, so selecting index 0 also sets the
        // selected field. As a result, pressing Apply at once returns the first choice.
        if (choices.size()>0) {
            list.setSelectedIndex(0);
        }
        list.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                // A double-click runs the same code as Apply, passing a null event that
                // ApplyAction does not read. It depends on applyAction, which is assigned only
                // when createButtonPanel runs.
                if (e.getClickCount() == 2) {
                    applyAction.actionPerformed(null);
                }
            }
        });

        return new JScrollPane(list);
    }
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttons = new ButtonPanel();
        applyAction = new ApplyAction();
        JButton applyButton = new JButton(applyAction);
        applyButton.setName("OK");
        cancelAction = new CancelAction();
        JButton cancelButton = new JButton(cancelAction);
        cancelButton.setName("CANCEL");
        buttons.addButton(cancelButton, "CANCEL");
        buttons.addButton(applyButton, "AFFIRMATIVE");
        // Registers Apply as the root pane's default button, so Enter confirms the selection.
        // Cancel is registered as the dialog's default cancel action.
        setDefaultCancelAction(cancelButton.getAction());
        setDefaultAction(applyButton.getAction());
        getRootPane().setDefaultButton(applyButton);
        PartialLineBorder b = new PartialLineBorder(Color.DARK_GRAY, 1, 1);
        buttons.setBorder(new CompoundBorder(b, new EmptyBorder(6, 6, 6, 6)));
        buttons.setVisible(true);
        return buttons;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public DataType getSelected() {
        return selected;
    }

    /**
     * Every call packs the dialog, enforces a minimum size of 250×200, centers it and makes it
     * non-resizable before delegating to the superclass, including calls that pass false.
     */
    public void setVisible(boolean b) {
        setMinimumSize(new Dimension(250, 200));
        pack();
        JideSwingUtilities.centerWindow(this);
        setResizable(false);
        super.setVisible(b);
    }


    // commands

    private class ApplyAction extends AbstractAction {
        public ApplyAction() {
            super("Apply");
        }

        public void actionPerformed(ActionEvent e) {
            // The flag is cleared before dispose(), so select finds the dialog not cancelled when
            // it reads the result.
            cancelled = false;
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super("Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            cancelled = true;
            dispose();
        }
    }
}
