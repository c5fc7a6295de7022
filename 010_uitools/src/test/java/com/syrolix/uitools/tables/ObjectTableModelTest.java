/*
 * Tests ObjectTableModel on Row, whose annotations define four columns; only Name and Hours have
 * setters. RowModel reads rows from an in-memory backend list, refuses hours that are not
 * positive, keys rows by code and records each backend write as code:column. setUp fills the
 * backend with rows A and B and collects every TableModelEvent, so the tests can check both the
 * cell values and which rows each change reported.
 */
package com.syrolix.uitools.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Before;
import org.junit.Test;

public class ObjectTableModelTest {

   /**
    * Code and Done have a getter but no setter, so those two columns are read-only.
    */
   @TabularObject(names = { "Code", "Name", "Hours", "Done" })
   public static class Row {
      private final String code;
      private String name;
      private int hours;
      private boolean done;

      Row(String code, String name, int hours) {
         this.code = code;
         this.name = name;
         this.hours = hours;
      }

      @TableColumnGetter(columnNdx = 0)
      public String getCode() {
         return code;
      }

      @TableColumnGetter(columnNdx = 1)
      public String getName() {
         return name;
      }

      @TableColumnSetter(columnNdx = 1)
      public void setName(String name) {
         this.name = name;
      }

      @TableColumnGetter(columnNdx = 2)
      public int getHours() {
         return hours;
      }

      @TableColumnSetter(columnNdx = 2)
      public void setHours(int hours) {
         this.hours = hours;
      }

      @TableColumnGetter(columnNdx = 3)
      public boolean isDone() {
         return done;
      }
   }

   private static class RowModel extends ObjectTableModel<Row> {
      List<Row> backend = new ArrayList<Row>();
      List<String> updates = new ArrayList<String>();

      RowModel() {
         super(Row.class);
      }

      public List<Row> fetchContent() {
         // Returns a copy, so the model never shares the backend list; tests change the backend
         // and then call refresh.
         return new ArrayList<Row>(backend);
      }

      @Override
      protected boolean isValidValue(Row row, Object value, int columnNdx) {
         // Only the Hours column is checked: 0 or less is refused. The cast relies on that column
         // receiving Integer values.
         return columnNdx != 2 || ((Integer) value) > 0;
      }

      @Override
      protected Object getObjectKey(Row row) {
         // Rows are matched by code, so a new Row object with the same code finds the row of the
         // old one.
         return row.getCode();
      }

      protected boolean updateBackendData(Row row, int columnNdx) {
         updates.add(row.getCode() + ":" + columnNdx);
         return true;
      }
   }

   private RowModel model;
   private final List<TableModelEvent> events = new ArrayList<TableModelEvent>();

   @Before
   public void setUp() {
      model = new RowModel();
      model.backend.addAll(Arrays.asList(new Row("A", "alpha", 8), new Row("B", "beta", 16)));
      model.addTableModelListener(new TableModelListener() {
         public void tableChanged(TableModelEvent e) {
            events.add(e);
         }
      });
   }

   @Test
   public void columnsComeFromTheAnnotations() {
      assertEquals(4, model.getColumnCount());
      assertEquals("Hours", model.getColumnName(2));
      // The int and boolean getters are reported as their boxed classes, which JTable uses to
      // choose a renderer and an editor.
      assertEquals(Integer.class, model.getColumnClass(2));
      assertEquals(Boolean.class, model.getColumnClass(3));
      assertEquals(2, model.getRowCount());
      assertEquals("beta", model.getValueAt(1, 1));
      assertEquals(16, model.getValueAt(1, 2));
   }

   @Test
   public void columnWithoutSetterIsReadOnly() {
      assertFalse(model.isCellEditable(0, 0));
      assertFalse(model.isCellEditable(0, 3));
      assertTrue(model.isCellEditable(0, 1));
      // No setter exists for column 0, so the write is ignored: the value stays A and nothing
      // reaches the backend.
      model.setValueAt("Z", 0, 0);
      assertEquals("A", model.getValueAt(0, 0));
      assertTrue(model.updates.isEmpty());
   }

   @Test
   public void editReachesBackendOnlyWhenValid() {
      // -3 fails isValidValue, so the row keeps 8 and nothing is written. The 24 that follows
      // passes, is set, and is written once as A:2.
      model.setValueAt(-3, 0, 2);
      assertEquals(8, model.getValueAt(0, 2));
      assertTrue(model.updates.isEmpty());

      model.setValueAt(24, 0, 2);
      assertEquals(24, model.getValueAt(0, 2));
      assertEquals(Arrays.asList("A:2"), model.updates);
   }

   @Test
   public void refreshAroundOneObjectReadsEveryRowAndKeepsTheSelection() {
      // Loads the content first so refresh sees two rows; while the content is still null, refresh
      // would fire a full data change instead.
      model.getRowCount();
      events.clear();
      Row changed = new Row("B", "beta 2", 4);
      model.backend.set(1, changed);
      model.backend.set(0, new Row("A", "alpha 2", 1));
      // The argument is never used for the reload: refresh reads both rows again. Because the
      // count stays at 2, it fires a single rows-updated event for rows 0 to 1.
      model.refresh(new Row("B", "", 0), false);
      assertSame(changed, model.getObjectAt(1));
      assertEquals("alpha 2", model.getValueAt(0, 1));
      assertEquals(1, events.size());
      assertEquals(0, events.get(0).getFirstRow());
      assertEquals(1, events.get(0).getLastRow());

      // A fresh Row with code B finds row 1 through getObjectKey; code C is absent, which gives
      // -1.
      assertEquals(1, model.getIndexOfObject(new Row("B", "", 0)));
      assertEquals(-1, model.getIndexOfObject(new Row("C", "", 0)));
   }

   @Test
   public void refreshFromBackendReloadsEveryRow() {
      model.getRowCount();
      model.backend.add(new Row("C", "gamma", 1));
      // The count grows from 2 to 3, so refresh fires a full data change, and such a
      // TableModelEvent reports Integer.MAX_VALUE as its last row.
      model.refresh(null, true);
      assertEquals(3, model.getRowCount());
      assertEquals("gamma", model.getValueAt(2, 1));
      assertEquals(Integer.MAX_VALUE, events.get(events.size() - 1).getLastRow());
   }
}
