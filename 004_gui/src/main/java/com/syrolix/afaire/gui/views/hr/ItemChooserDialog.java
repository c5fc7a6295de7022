/*
 * Runs a modal-style chooser with a banner, a skill selection panel and Apply/Cancel buttons, all
 * built through the StandardDialog create methods. The caller constructs it with the available and
 * preselected items and shows it with setVisible(true). Afterwards the caller reads isCancelled to
 * learn which button closed it, and getSelectedItems to get the panel's current choice. The two
 * button actions share the cancelled flag and both dispose the dialog.
 */
package com.syrolix.afaire.gui.views.hr;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;
import com.syrolix.afaire.gui.main.MainFrame;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ItemChooserDialog<ItemType> extends StandardDialog
{
    /**
     * Written only by the Apply and Cancel actions and the constructor, and read through
     * isCancelled.
     */
    boolean cancelled;

    private List<ItemType> availableItems;
    /**
     * The dialog only hands this list to the panel; the result is read back from the panel, not
     * from this field.
     */
    private List<ItemType> selectedItems;

    /**
     * The controlling panel
     */
    private SkillsSelectionPanel skillsSelectionPanel;

    public ItemChooserDialog(List<ItemType> availableItems, List<ItemType> selectedItems) throws HeadlessException
    {
        super(MainFrame.getInstance());
        this.availableItems = availableItems;
        this.selectedItems = selectedItems;

        // Starts as true so that closing the window counts as Cancel. Apply resets it to false,
        // so whichever button closes the dialog decides the result.
        cancelled = true;
    }

    public JComponent createBannerPanel() {
        setTitle("Skill selection");
        BannerPanel banner = new BannerPanel("Skill selection", "Select skills of the selected human resource");
        banner.setBackground(Color.WHITE);
        Border lineBorder = new PartialLineBorder(Color.DARK_GRAY, 1, 2);
        Border paddingBorder = new EmptyBorder(6, 6, 6, 6);
        // The line sits outside a 6-pixel padding on every side, so the text keeps clear of the
        // line.
        Border leftBottomLineBorder = new CompoundBorder(lineBorder, paddingBorder);
        banner.setBorder(leftBottomLineBorder);
        return banner;
    }


    @Override
    public JComponent createContentPanel() {
        // getSelectedItems reads this field, so it works only after the dialog has built its
        // content panel.
        skillsSelectionPanel = new SkillsSelectionPanel(availableItems, selectedItems);
        return skillsSelectionPanel;
    }




    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();

        JButton okButton = new JButton(new ApplyAction());
        okButton.setName("OK");


        JButton cancelButton = new JButton(new CancelAction());
        cancelButton.setName("CANCEL");

        // these will be shown in the same places in all the screens (delegated to the
        // ButtonPanel class)
        buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        // Escape and Enter are routed to the same action objects as the buttons, so keyboard
        // closing sets the cancelled flag exactly as a click would.
        setDefaultCancelAction(cancelButton.getAction());
        setDefaultAction(okButton.getAction());
        getRootPane().setDefaultButton(okButton);


        Border lineBorder = new PartialLineBorder(Color.DARK_GRAY, 1, 1);
        Border paddingBorder = new EmptyBorder(6, 6, 6, 6);
        Border leftTopLineBorder = new CompoundBorder(lineBorder, paddingBorder);

        buttonPanel.setBorder(leftTopLineBorder);
        buttonPanel.setVisible(true);

        return buttonPanel;
    }


    @Override
    public void setVisible(boolean b)
    {
        // The dialog is packed before centering, so the centering uses the final size.
        pack();
        JideSwingUtilities.centerWindow(this);
        setResizable(false);
        super.setVisible(b);
    }


    /**
     * Returns all selected items
     */
    public List<ItemType> getSelectedItems()
    {
        // Returns the panel's current choice, not the list given to the constructor.
        return skillsSelectionPanel.getSelectedSkills();
    }


    public boolean isCancelled()  {
        return cancelled;
    }





    private class ApplyAction extends AbstractAction
    {
        public ApplyAction()
        {
            super("Apply");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The flag is cleared before dispose, so a caller that resumes when the dialog closes
            // already sees Apply.
            cancelled = false;
            dispose();
        }
    }


    private class CancelAction extends AbstractAction
    {
        public CancelAction()
        {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The flag is set again here even though it starts true, so the result always follows
            // the last button pressed.
            cancelled = true;
            dispose();
        }
    }

}
