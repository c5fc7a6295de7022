package com.syrolix.uitools.tables;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model whose rows are objects of a class annotated with TabularObject: the columns are its
 * names, a cell is read through the TableColumnGetter and written through the TableColumnSetter
 * of the column's index. A column without a setter is read-only. The rows come from fetchContent,
 * called on the first access and on each reload.
 */
public abstract class ObjectTableModel<T> extends AbstractTableModel {

   private final String[] names;
   private final Method[] getters;
   private final Method[] setters;
   private List<T> content;

   public ObjectTableModel(final Class<T> rowClass) {
      names = rowClass.getAnnotation(TabularObject.class).names();
      getters = getters(rowClass, names.length);
      setters = new Method[names.length];
      for (final Method method : rowClass.getMethods()) {
         final TableColumnSetter setter = method.getAnnotation(TableColumnSetter.class);
         if (setter != null) {
            setters[setter.columnNdx()] = method;
         }
      }
   }

   /** @return the TableColumnGetter of each column of the class, by columnNdx. */
   static Method[] getters(final Class<?> rowClass, final int columns) {
      final Method[] getters = new Method[columns];
      for (final Method method : rowClass.getMethods()) {
         final TableColumnGetter getter = method.getAnnotation(TableColumnGetter.class);
         if (getter != null) {
            getters[getter.columnNdx()] = method;
         }
      }
      return getters;
   }

   /** @return the rows, read from the backend. */
   public abstract List<T> fetchContent();

   /** Writes the changed column of the object to the backend. */
   protected abstract boolean updateBackendData(T object, int columnNdx);

   /** @return false to refuse a value entered in a cell; the object stays unchanged. */
   protected boolean isValidValue(final T object, final Object value, final int columnNdx) {
      return true;
   }

   /** @return the key that identifies the row of an object across reloads. */
   protected Object getObjectKey(final T object) {
      return object;
   }

   public List<T> getContent() {
      if (content == null) {
         content = new ArrayList<T>(fetchContent());
      }
      return content;
   }

   /** @return the object of the row, or null for a row that is not there (-1 for no selection). */
   public T getObjectAt(final int row) {
      return row < 0 || row >= getContent().size() ? null : getContent().get(row);
   }

   /** @return the row of the object, found by its key, or -1. */
   public int getIndexOfObject(final T object) {
      final Object key = getObjectKey(object);
      final List<T> rows = getContent();
      for (int i = 0; i < rows.size(); i++) {
         if (key.equals(getObjectKey(rows.get(i)))) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Reloads every row through fetchContent, whatever the object and fromBackend: a change to one
    * object may move others (a reschedule, a holiday).
    */
   public void refresh(final T object, final boolean fromBackend) {
      final int oldCount = content == null ? -1 : content.size();
      content = new ArrayList<T>(fetchContent());
      if (oldCount == content.size() && oldCount > 0) {
         // same rows: keeps the table's selection
         fireTableRowsUpdated(0, oldCount - 1);
      } else {
         fireTableDataChanged();
      }
   }

   /** Does the same as refresh, later on the event dispatch thread. */
   public void refreshLater(final T object, final boolean fromBackend) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            refresh(object, fromBackend);
         }
      });
   }

   public int getRowCount() {
      return getContent().size();
   }

   public int getColumnCount() {
      return names.length;
   }

   @Override
   public String getColumnName(final int column) {
      return names[column];
   }

   @Override
   public Class<?> getColumnClass(final int column) {
      return getters[column] == null ? Object.class : boxed(getters[column].getReturnType());
   }

   public Object getValueAt(final int row, final int column) {
      return getters[column] == null ? null : invoke(getters[column], getObjectAt(row));
   }

   @Override
   public boolean isCellEditable(final int row, final int column) {
      return setters[column] != null;
   }

   @Override
   public void setValueAt(final Object value, final int row, final int column) {
      final T object = getObjectAt(row);
      if (setters[column] == null || !isValidValue(object, value, column)) {
         return;
      }
      invoke(setters[column], object, value);
      updateBackendData(object, column);
      if (row < getRowCount()) {
         fireTableRowsUpdated(row, row);
      }
   }

   static Object invoke(final Method method, final Object target, final Object... args) {
      try {
         return method.invoke(target, args);
      } catch (IllegalAccessException e) {
         throw new IllegalStateException(e);
      } catch (InvocationTargetException e) {
         throw new IllegalStateException(e.getCause());
      }
   }

   static Class<?> boxed(final Class<?> type) {
      if (!type.isPrimitive()) {
         return type;
      }
      if (type == boolean.class) {
         return Boolean.class;
      } else if (type == int.class) {
         return Integer.class;
      } else if (type == double.class) {
         return Double.class;
      } else if (type == long.class) {
         return Long.class;
      } else if (type == float.class) {
         return Float.class;
      } else if (type == short.class) {
         return Short.class;
      } else if (type == byte.class) {
         return Byte.class;
      } else if (type == char.class) {
         return Character.class;
      }
      return Object.class;
   }
}
