package com.syrolix.uitools.autoui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * UI component wrapper making possible layouting components in a user-defined sequence. Components are sorted after
 * applying two comparison criteria: - the group position, which indicated the blocks ordering - the element position in
 * the block
 */
class SortableUIElement implements Comparable {
  
  /** Possible separator positions. */
  private enum SeparatorType {
    /** no separator. */
    NONE,
    /** separator before major component. */
    BEFORE,
    /** separator after major component. */
    AFTER;
  }
  
  /** Position within the block this elt belongs to. */
  private int order;
  /** Position of block. */
  private int orderBase;
  /** The UI components. */
  private JComponent component;
  /** Major component grid bag constraints. */
  private GridBagConstraints componentConstraints;
  /** label preceding major component. */
  private JLabel beforeLabel = null;
  /** grid bag constraint for label preceding major component. */
  private GridBagConstraints beforeLabelConstraints = null;
  /** label following major component. */
  private JLabel afterLabel = null;
  /** grid bag constraint for label following major component. */
  private GridBagConstraints afterLabelConstraints = null;
  /** separator placement. */
  private SeparatorType separator = SeparatorType.NONE;
  
  /**
   * Instantiates a new sortable ui element.
   * 
   * @param orderArg
   *          the elt position
   * @param orderBaseArg
   *          the group position
   * @param componentArg
   *          the component
   * @param componentConstraintsArg
   *          the component constraints
   */
  public SortableUIElement(final int orderArg, final int orderBaseArg, final JComponent componentArg,
      final GridBagConstraints componentConstraintsArg) {
    // No labels and no separator until the setters or separateBefore and separateAfter are called.
    this.order = orderArg;
    this.orderBase = orderBaseArg;
    this.component = componentArg;
    this.componentConstraints = componentConstraintsArg;
  }
  
  /** {@inheritDoc}. */
  public int compareTo(final Object o) {
    // Orders by orderBase (the block), then by order within it. For example, (orderBase 0, order
    // 5) sorts before (orderBase 1, order 0). Equal pairs compare as 0.
    SortableUIElement another = (SortableUIElement) o;
    if (orderBase < another.orderBase) {
      return -1;
    } else if (orderBase > another.orderBase) {
      return 1;
    } else {
      if (order < another.order) {
        return -1;
      } else if (order == another.order) {
        return 0;
      } else {
        return 1;
      }
    }
  }
  
  /**
   * Sets the before label.
   * 
   * @param labelArg 
   *          the before label
   * @param labelGridBagConstraintsArg 
   *          the before label constraints
   */
  public void setBeforeLabel(final JLabel labelArg, final GridBagConstraints labelGridBagConstraintsArg) {
    this.beforeLabel = labelArg;
    this.beforeLabelConstraints = labelGridBagConstraintsArg;
  }
  
  /**
   * Sets the after label.
   * 
   * @param labelArg 
   *          the after label
   * @param labelGridBagConstraintsArg 
   *          the after label constraints
   */
  public void setAfterLabel(final JLabel labelArg, final GridBagConstraints labelGridBagConstraintsArg) {
    this.afterLabel = labelArg;
    this.afterLabelConstraints = labelGridBagConstraintsArg;
  }
  
  /**
   * Adds the ui element to panel.
   * 
   * @param panel
   *          the panel
   * @param gridbag
   *          the gridbag
   */
  public void applyUIElementToContainer(final Container panel, final GridBagLayout gridbag) {
    // Components are added in visual sequence (separator, before label, editor, after label,
    // separator), because GridBagLayout places RELATIVE cells in the order they are added.
    if (this.separator == SeparatorType.BEFORE) {
      JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
      GridBagConstraints gridbagContraintes = new GridBagConstraints();
      gridbagContraintes.fill = GridBagConstraints.HORIZONTAL;
      // REMAINDER makes the separator the last cell of its row. It spans to the row end, and the
      // next component starts a new row.
      gridbagContraintes.gridwidth = GridBagConstraints.REMAINDER;
      gridbagContraintes.gridheight = 1;
      gridbagContraintes.insets = new Insets(2, 1, 1, 2);
      panel.add(sep, gridbagContraintes);
    }
    if (beforeLabel != null) {
      panel.add(beforeLabel, beforeLabelConstraints);
    }
    panel.add(component, componentConstraints);
    if (afterLabel != null) {
      panel.add(afterLabel, afterLabelConstraints);
    }
    if (this.separator == SeparatorType.AFTER) {
      JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
      GridBagConstraints gridbagContraintes = new GridBagConstraints();
      gridbagContraintes.fill = GridBagConstraints.HORIZONTAL;
      gridbagContraintes.gridwidth = GridBagConstraints.REMAINDER;
      gridbagContraintes.gridheight = 1;
      gridbagContraintes.insets = new Insets(1, 2, 1, 2);
      // Setting the constraints on the layout and then adding without constraints works only while
      // gridbag is the panel's layout.
      gridbag.setConstraints(sep, gridbagContraintes);
      panel.add(sep);
    }
  }
  
  /**
   * set that this ui element shall be preceded by a separator.
   */
  public void separateBefore() {
    // Only one separator position is kept; a later separateAfter call replaces this one.
    this.separator = SeparatorType.BEFORE;
  }
  
  /**
   * set that this ui element shall be followed by a separator.
   */
  public void separateAfter() {
    this.separator = SeparatorType.AFTER;
  }
}
