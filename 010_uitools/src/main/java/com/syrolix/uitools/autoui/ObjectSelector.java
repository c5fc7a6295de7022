package com.syrolix.uitools.autoui;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * UI Element prompting the user for selecting an object from a list.
 * 
 */
public class ObjectSelector<DataType> extends StandardDialog {
  /** list of available objects. */
  private List<DataType> availableObjects;
  /** the JList used for UI rendering. */
  private JList list;
  /** dialog title. */
  private String title;
  /** dialog description. */
  private String description;
  /** selected item form the list. */
  private DataType selectedItem;
  /** cancelled flag. */
  private boolean wasCancelled;
  
  /**
   * ctor.
   * 
   * @param frame the parent frame.
   * @param titleArg the dialog title.
   * @param descriptionArg the dialog description.
   * @param availableObjectsArg the list of objects to choose from.
   * @throws HeadlessException the headless exception.
   */
  public ObjectSelector(final JFrame frame, final String titleArg, final String descriptionArg, final List<DataType> availableObjectsArg)
      throws HeadlessException {
    super(frame, titleArg);
    init(titleArg, descriptionArg, availableObjectsArg);
  }
  
  /**
   * ctor.
   * 
   * @param parent the parent component.
   * @param titleArg the dialog title.
   * @param descriptionArg the dialog description.
   * @param availableObjectsArg the list of objects to choose from.
   * @throws HeadlessException the headless exception.
   */
  public ObjectSelector(final JComponent parent, final String titleArg, final String descriptionArg,
      final List<DataType> availableObjectsArg) throws HeadlessException {
    // The owner frame is looked up from the component, so the dialog can be opened from any nested
    // component.
    super(JideSwingUtilities.getFrame(parent), titleArg);
    init(titleArg, descriptionArg, availableObjectsArg);
  }
  
  /**
   * data fields initialization.
   * 
   * @param titleArg the dialog title.
   * @param descriptionArg the dialog description.
   * @param candidates the list of objects to choose from.
   */
  private void init(final String titleArg, final String descriptionArg, final List<DataType> candidates) {
    title = titleArg;
    description = descriptionArg;
    // A null list is treated as empty and gives an empty JList.
    availableObjects = candidates == null ? Collections.<DataType>emptyList() : candidates;
    // The JList gets an array snapshot of the list. Later changes to the list passed in are not
    // shown.
    list = new JList(availableObjects.toArray());
  }
  
  /** {@inheritDoc}. */
  public JComponent createBannerPanel() {
    JComponent bannerPanel = new BannerPanel(title, description);
    return bannerPanel;
  }
  
  /** {@inheritDoc}. */
  public JComponent createContentPanel() {
    JScrollPane scrollpane = new JScrollPane(list);
    scrollpane.setPreferredSize(new Dimension(250, 200));
    return scrollpane;
  }

  /** {@inheritDoc}. */
  public ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();
    JButton okButton = createOkButton();
    okButton.setName("OK");
    JButton cancelButton = createCancelButton();
    cancelButton.setName("CANCEL");
    buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
    buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
    // The default cancel action and default action reuse the button actions. Closing through them
    // sets the same fields as clicking the buttons.
    setDefaultCancelAction(cancelButton.getAction());
    setDefaultAction(okButton.getAction());
    getRootPane().setDefaultButton(okButton);
    PartialLineBorder partialLineBorder = new PartialLineBorder(Color.DARK_GRAY, 1, 1);
    buttonPanel.setBorder(new CompoundBorder(partialLineBorder, new EmptyBorder(6, 6, 6, 6)));
    buttonPanel.setVisible(true);
    return buttonPanel;
  }
  
  /** {@inheritDoc}. */
  protected JButton createCancelButton() {
    AbstractAction action = new CancelAction("Cancel", null);
    return new JButton(action);
  }

  /** {@inheritDoc}. */
  protected JButton createOkButton() {
    AbstractAction action = new OkAction("Select", null);
    return new JButton(action);
  }

  /** {@inheritDoc}. */
  public void setVisible(final boolean visible) {
    // Every call, including setVisible(false), packs, centres and makes the dialog modal before
    // delegating. Because of modality, setVisible(true) blocks until the dialog is disposed.
    pack();
    JideSwingUtilities.centerWindow(this);
    setResizable(false);
    setModal(true);
    super.setVisible(visible);
  }

  /**
   * retrieves the user choice.
   * @return the selected Object
   */
  public DataType getSelectedOject() {
    // Null after cancel, and also null when Select is pressed with nothing chosen. Use
    // wasCancelled to tell the two apart.
    return selectedItem;
  }
    
  /**
   * flag indicating the user cancelled choice.
   * @return true if the user choice was cancelled.
   */
  public boolean wasCancelled() {
    // False until the cancel action runs.
    return wasCancelled;
  }
  
  /**
   * Action bound to the "Ok" button in the dialog pane.<br/>
   */
  private class OkAction extends AbstractAction {
    /**
     * ctor.
     * 
     * @param title
     *          the action name
     * @param icon
     *          the action's icon
     */
    public OkAction(final String title, final Icon icon) {
      super(title, icon);
    }
    
    /** {@inheritDoc}. */
    public void actionPerformed(final ActionEvent e) {
      // Unchecked cast. The JList holds only elements of the list passed in, so the value is one
      // of those or null.
      selectedItem = (DataType) list.getSelectedValue();
      wasCancelled = false;
      ObjectSelector.this.dispose();
    }
  }

  /**
   * Action bound to the "cancel" button in the dialog pane.
   * <br/>
   */
  private class CancelAction extends AbstractAction {
    /**
     * ctor.
     * 
     * @param name
     *          the action name
     * @param icon
     *          the action's icon
     */
    public CancelAction(final String name, final Icon icon) {
      super(name, icon);
    }
    
    /** {@inheritDoc}. */
    public void actionPerformed(final ActionEvent e) {
      selectedItem = null;
      wasCancelled = true;
      ObjectSelector.this.dispose();
    }
  }

}
