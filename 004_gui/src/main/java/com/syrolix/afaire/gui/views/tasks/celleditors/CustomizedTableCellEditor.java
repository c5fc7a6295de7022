package com.syrolix.afaire.gui.views.tasks.celleditors;

import javax.swing.AbstractCellEditor;

/**
 * 
 * @ClassName: CustomizedTableCellEditor
 * @Description: Common base class of the table cell editors
 * @Filename: CustomizedTableCellEditor
 *
 */
public abstract class CustomizedTableCellEditor extends AbstractCellEditor {


}
