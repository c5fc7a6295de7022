package com.syrolix.uitools.tables;

import java.lang.reflect.Method;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Two-column table showing, for one object of a TabularObject class, each column name beside the
 * value of its TableColumnGetter.
 */
public class PropertyTable extends JTable {

   private final String[] names;
   private final Method[] getters;
   private Object object;

   public PropertyTable(final Class<?> objectClass) {
      names = objectClass.getAnnotation(TabularObject.class).names();
      getters = ObjectTableModel.getters(objectClass, names.length);
      setModel(new AbstractTableModel() {
         public int getRowCount() {
            return names.length;
         }

         public int getColumnCount() {
            return 2;
         }

         @Override
         public String getColumnName(final int column) {
            return column == 0 ? "Property" : "Value";
         }

         public Object getValueAt(final int row, final int column) {
            if (column == 0) {
               return names[row];
            }
            return object == null || getters[row] == null ? null : ObjectTableModel.invoke(getters[row], object);
         }
      });
   }

   /** Shows the properties of the given object; null empties the values. */
   public void setObject(final Object object) {
      this.object = object;
      ((AbstractTableModel) getModel()).fireTableDataChanged();
   }
}
