/*
 * Preferences dialog built on JIDE StandardDialog, with a banner, a PreferencesPanel as content,
 * and OK and Cancel buttons. The constructor only stores the Preferences passed in;
 * createContentPanel builds the panel and fills it from those values. After the dialog closes, the
 * caller checks wasCancelled and reads getPreferences, which returns a new object built from the
 * panel's widgets.
 */
package com.syrolix.afaire.gui.prefs;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.PartialLineBorder;
import com.syrolix.afaire.gui.main.MainFrame;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class PreferencesDialog extends StandardDialog  {
    
    private PreferencesPanel preferencesPanel;
    /**
     * Set to false by doOk and true by doCancel; it keeps its default of false if the dialog
     * closes by any other path.
     */
    private boolean canceled;
	private Preferences preferences;
	private static final String ALTI_PROJECT_PREFERENCES = "AltiProject Preferences";

    public PreferencesDialog(Preferences preferences) throws HeadlessException {
        super(MainFrame.getInstance());
        this.preferences = preferences;
    }

    public JComponent createBannerPanel() {
        BannerPanel bannerPanel = new BannerPanel(ALTI_PROJECT_PREFERENCES, 
        		"Here you can set default AltiProject options and values");
        bannerPanel.setBackground(Color.WHITE);
        PartialLineBorder border = new PartialLineBorder(Color.DARK_GRAY, 1, 2);
        bannerPanel.setBorder(new CompoundBorder(border, new EmptyBorder(6, 6, 6, 6)));

        return bannerPanel;
    }

    public JComponent createContentPanel() {
        // getPreferences depends on this field, so it must not be called before the content panel
        // has been created.
        preferencesPanel = new PreferencesPanel();
        preferencesPanel.applyPreferences(preferences);
        preferencesPanel.setBorder(new EmptyBorder(6, 6, 6, 6));
        return preferencesPanel;
    }

    /**
     * Sets the title and packs before every show, so the size fits the content as currently built.
     */
    @Override
    public void setVisible(boolean b) {
        setTitle(ALTI_PROJECT_PREFERENCES);
        pack();
        super.setVisible(b);
    }

    /**
     * Returns the widget values even after a cancel; callers must check wasCancelled before using
     * the result.
     */
    public Preferences getPreferences() {
       return preferencesPanel.getPreferences();
    }
    
    public boolean wasCancelled() {
        return canceled;
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = createOkButton();
        okButton.setName(OK);
        JButton cancelButton = createCancelButton();
        cancelButton.setName(CANCEL);
        buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
        buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);

        // Makes the Cancel and OK actions the dialog's default cancel and default actions;
        // setDefaultButton also makes Enter press OK.
        setDefaultCancelAction(cancelButton.getAction());
        setDefaultAction(okButton.getAction());
        getRootPane().setDefaultButton(okButton);
       
        PartialLineBorder border = new PartialLineBorder(Color.DARK_GRAY, 1, 1);
        buttonPanel.setBorder(new CompoundBorder(border, new EmptyBorder(6, 6, 6, 6)));
        
        buttonPanel.setVisible(true);
        return buttonPanel;
    }

    protected JButton createCancelButton() {
        return new JButton(new CancelAction());
    }

    protected JButton createOkButton() {
        return new JButton(new OkAction());
    }

    /**
     * Records the result before disposing, so wasCancelled gives the right answer once the dialog
     * has closed.
     */
    protected void doOk() {
        canceled = false;
        dispose();
    }

    protected void doCancel() {
        canceled = true;
        dispose();
    }
    
    private class OkAction extends AbstractAction {
        public OkAction() {
            super("Ok");
        }

        public void actionPerformed(ActionEvent e) {
            doOk();
        }
    }
    
    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super("Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            doCancel();
        }
    }
}
