/*
 * Supplies the editor used for Currency values in AutoUI forms: a combo box listing the currency
 * descriptors of ReferenceDataServiceImpl. The combo is built on the first getEditorComponent
 * call, which also selects the descriptor of the unedited value. getValueFromEditor turns the
 * selected descriptor back into a Currency through its symbol.
 */
package com.syrolix.afaire.gui.components.autouieditors;

import com.syrolix.afaire.datamodel.v1.objects.ISOCurrencyDescriptor;
import com.syrolix.afaire.datamodelimpl.xml.services.ReferenceDataServiceImpl;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.editors.ValueEditorFactory;
import com.syrolix.uitools.autoui.validators.ValueValidator;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.Currency;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Factory for Currency fields: a combo box over the ISO currencies of ReferenceDataServiceImpl.
 */
public class CurrencyEditorFactory implements ValueEditorFactory<Currency, ValueValidator<Currency>> {

  public ValueEditor<Currency, ValueValidator<Currency>> getValueEditor(Field field, AutoUIEditorConstraints constraints,
      Map<String, Object> parameters) {
    // The field, constraints and parameters are not used; each call gets its own editor with its
    // own combo.
    return new CurrencyChooser();
  }

  private static class CurrencyChooser extends ValueEditor<Currency, ValueValidator<Currency>> {

    private JComboBox combo;

    /**
     * Always false, whatever is selected in the combo.
     */
    public boolean isDirthy() {
      return false;
    }

    @Override
    public void reset() {
      Currency value = (Currency) getUneditedAttribute();
      // A null unedited value leaves the editor as it stands.
      if (value != null) {
        setValue(value);
      }
    }

    @Override
    protected void applyToEditor() {
      Currency currency = (Currency) getUneditedAttribute();
      if (currency != null) {
        // getCurrencyDescriptor maps the Currency to a descriptor of the list. For this
        // non-editable combo, setSelectedItem leaves the selection unchanged when that descriptor
        // is not in the list.
        combo.setSelectedItem(ReferenceDataServiceImpl.getInstance().getCurrencyDescriptor(currency));
      }
    }

    @Override
    protected Currency getValueFromEditor() {
      ISOCurrencyDescriptor descriptor = (ISOCurrencyDescriptor) combo.getSelectedItem();
      // The symbol must be a code that Currency.getInstance accepts; no selection gives null.
      return descriptor == null ? null : Currency.getInstance(descriptor.getSymbol());
    }

    public void focusAndSelect() {
      // The focus request is queued behind the current event. Only focus is requested; nothing is
      // selected.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          combo.requestFocus();
        }
      });
    }

    @Override
    public JComponent getEditorComponent() {
      if (combo == null) {
        combo = new JComboBox(ReferenceDataServiceImpl.getInstance().getCurrencyDescriptors().toArray());
        combo.setRenderer(new DefaultListCellRenderer() {
          @Override
          public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            ISOCurrencyDescriptor descriptor = (ISOCurrencyDescriptor) value;
            // Each entry shows as the symbol, a dash and the name; a null value shows as an empty
            // string.
            String text = descriptor == null ? "" : descriptor.getSymbol() + " - " + descriptor.getName();
            return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
          }
        });
        applyToEditor();
      }
      return combo;
    }
  }
}
