/*
 * A combo box listing project units through its own `UnitsComboBoxModel`. Both constructors
 * install a renderer that shows each unit's label. The boolean constructor also marks the box as a
 * table cell editor through a client property. It is used by `UnitCellEditor`.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.Unit;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box to select units
 *
 */
public class UnitsComboBox extends JComboBox {

    public UnitsComboBox() {
        super(new UnitsComboBoxModel());
        init();
    }

    public UnitsComboBox(boolean isTableCellEditor) {
        super(new UnitsComboBoxModel());
        init();
        // This client property tells the look and feel that the combo box sits inside a table
        // cell. It is set after `init()`, so the renderer is already in place.
        putClientProperty("JComboBox.isTableCellEditor", isTableCellEditor);

    }

    private void init() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object obj, int row, boolean sel, boolean focus) {
                // A null entry, such as having no selection, is shown as an empty string. Any
                // other entry must be a `Unit`.
                return super.getListCellRendererComponent(list, obj == null ? "" : ((Unit) obj).getLabel(), row, sel, focus);
            }
        });

    }


}
