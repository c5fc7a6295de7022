/*
 * Edits a FloatingDate value, a date plus a flag saying whether it floats, inside the autoui
 * editor framework. getEditorComponent builds a FloatingDateEditorPanel with two exclusive radio
 * buttons and a date picker. It must run before applyToEditor or getValueFromEditor, because both
 * go through the panel it stores. applyToEditor copies the unedited attribute into the panel, and
 * getValueFromEditor reads the panel back into a fresh FloatingDate. The date picker is enabled
 * only while Fixed is selected, whether the user clicks or the code sets the value.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.FloatingDate;
import com.syrolix.afaire.gui.components.AfaireDatePicker;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FloatingDateChooser
extends ValueEditor<FloatingDate, ValueValidator<FloatingDate>> {

  /**
   * Replaced on each getEditorComponent call; the editing methods only ever act on the latest
   * panel.
   */
  private FloatingDateEditorPanel floatingDateEditorPanel;

  public boolean isDirthy() {
    return true;
  }

  /**
   * Does nothing when the unedited attribute is null; otherwise that original value is handed back
   * to setValue.
   */
  @Override
  public void reset() {
    final FloatingDate mvalue =
      (FloatingDate) getUneditedAttribute();
    if (mvalue != null) {
      setValue(mvalue);
    }
  }

  /**
   * With a null unedited attribute the panel keeps its defaults (Floating, today's date, picker
   * disabled). Otherwise the flag chooses setFloating or setFixed, and each of those also loads
   * the date.
   */
  @Override
  protected void applyToEditor() {
    final FloatingDate value =
      (FloatingDate) getUneditedAttribute();
    if (value == null) {
      return;
    }
    if (value.isFloatingDate()) {
      floatingDateEditorPanel.setFloating(value.getDate());
    } else {
      floatingDateEditorPanel.setFixed(value.getDate());
    }
  }

  /**
   * Always builds a new object. The picker's date is read even when Floating is chosen and the
   * picker is disabled, so a floating value still carries that date.
   */
  @Override
  protected FloatingDate getValueFromEditor() {
    FloatingDate fl = new FloatingDate();
    fl.setFloatingDate(floatingDateEditorPanel.getFloating().isSelected());
    fl.setDate(floatingDateEditorPanel.getDatePicker().getDate());
    return fl;
  }

  public void focusAndSelect() {
  }

  /**
   * Creates a new panel on every call instead of reusing the previous one.
   */
  @Override
  public JComponent getEditorComponent() {
    floatingDateEditorPanel = new FloatingDateEditorPanel();
    return floatingDateEditorPanel;
  }

  /**
   * Holds the UI state: the ButtonGroup keeps exactly one of Floating and Fixed selected, and the
   * picker's enabled state follows Fixed.
   */
  class FloatingDateEditorPanel extends JPanel {

      JRadioButton isFloating = new JRadioButton("Floating");
      JRadioButton isFixed = new JRadioButton("Fixed");

      AfaireDatePicker datePicker;

      ButtonGroup bg = new ButtonGroup();

      public FloatingDateEditorPanel() {
          bg.add(isFloating);
          bg.add(isFixed);
          // Starts as Floating with today's date and a disabled picker, so the initial state
          // already matches the rule.
          bg.setSelected(isFloating.getModel(), true);
          datePicker = new AfaireDatePicker(SelectionManager.getCurrentProjectSelection());
          datePicker.setDate(new Date());
          datePicker.setEnabled(false);
          // Only a user click fires these. Both listeners read isFixed, so clicking either button
          // leaves the picker in the right state.
          isFloating.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent e) {
                  datePicker.setEnabled(isFixed.isSelected());
              }
              
          });
          isFixed.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent e) {
                  datePicker.setEnabled(isFixed.isSelected());
              }
              
          });
          // All three components share one row. The two buttons each take weightx 0.5 and split
          // the spare width, while the picker has weight 0 and keeps its preferred width, and
          // REMAINDER makes it end the row.
          setLayout(new GridBagLayout());
          GridBagConstraints gb = new GridBagConstraints();
          gb.gridwidth = 1;
          gb.gridheight = 1;
          gb.weightx = 0.5d;
          gb.weighty = 0d;
          gb.fill = GridBagConstraints.BOTH;
          add(isFloating, gb);
          gb = new GridBagConstraints();
          gb.gridwidth = 1;
          gb.gridheight = 1;
          gb.weightx = 0.5d;
          gb.weighty = 0d;
          gb.fill = GridBagConstraints.BOTH;
          add(isFixed, gb);
          gb = new GridBagConstraints();
          gb.gridwidth = GridBagConstraints.REMAINDER;
          gb.gridheight = 1;
          gb.weightx = 0d;
          gb.weighty = 0d;
          gb.fill = GridBagConstraints.BOTH;
          add(datePicker, gb);
      }

    /**
     * @return the isFloating
     */
    public JRadioButton getFloating() {
        return isFloating;
    }

    /**
     * @return the isFixed
     */
    public JRadioButton getFixed() {
        return isFixed;
    }

    /**
     * @return the datePicker
     */
    public AfaireDatePicker getDatePicker() {
        return datePicker;
    }
      
    /**
     * Selecting through the ButtonGroup fires no action event, so the picker has to be enabled
     * here directly.
     */
    public void setFixed(Date date) {
        bg.setSelected(isFixed.getModel(), true);
        datePicker.setEnabled(true);
        datePicker.setDate(date);
    }

    /**
     * Works like setFixed but disables the picker; the date is still stored, so getValueFromEditor
     * returns it.
     */
    public void setFloating(Date date) {
        bg.setSelected(isFloating.getModel(), true);
        datePicker.setEnabled(false);
        datePicker.setDate(date);
    }
  }
}
