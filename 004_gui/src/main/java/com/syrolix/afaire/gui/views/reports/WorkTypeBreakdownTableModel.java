/*
 * A table model with one row per WorkTypeUsageRecord, rendering seven columns as text: name, the
 * two efforts with a unit label, the two costs in a currency, and the two indexes as percentages.
 * setData replaces all rows, adopts the selected project's currency and notifies the table.
 * getValueAt formats values from the same list each time a cell is read.
 */
package com.syrolix.afaire.gui.views.reports;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class WorkTypeBreakdownTableModel extends AbstractTableModel {

   private final String[] COLUMN_NAMES = {
         "Work type",
         "Budgeted Work Effort",
         "Reported Work Effort",
         "Budgeted Cost",
         "Reported Cost",
         "Schedule Performance Index",
         "Cost Performance Index"
   };

   /**
    * Shared across instances; a stored index of 1.25 displays as 125%.
    */
   private static final NumberFormat PERCENT_INSTANCE = NumberFormat.getPercentInstance();

   private List<WorkTypeUsageRecord> content;
   private NumberFormat currencyFormat;


   public WorkTypeBreakdownTableModel() {
      // Starts with the default locale's currency until setData finds a selected project.
      currencyFormat = NumberFormat.getCurrencyInstance();
   }

   /**
    * Created lazily, so the table shows zero rows before the first setData.
    */
   public List<WorkTypeUsageRecord> getContent() {
      if (content == null) {
         content = new ArrayList<WorkTypeUsageRecord>();
      }
      return content;
   }

   @Override
   public int getRowCount() {
      return getContent() == null ? 0 : getContent().size();
   }

   @Override
   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }

   @Override
   public String getColumnName(final int column) {
      return COLUMN_NAMES[column];
   }

   @Override
   public Object getValueAt(final int rowIndex, final int columnIndex) {

      final WorkTypeUsageRecord resourceUsageRecord = getContent().get(rowIndex);
      final Unit unit = resourceUsageRecord.getProfile().getUnit();
      switch (columnIndex) {
         case 0:
            return resourceUsageRecord.getProfile().getName();
         case 1:
            // Effort numbers are concatenated unrounded, so 12.5 with unit "h" shows as "12.5 h".
            return resourceUsageRecord.getEstimatedWorkEffort() + " " + unit.getShortLabel();
         case 2:
            return resourceUsageRecord.getRealWorkEffort() + " " + unit.getShortLabel();
         case 3:
            return currencyFormat.format(resourceUsageRecord.getEstimatedCost());
         case 4:
            return currencyFormat.format(resourceUsageRecord.getRealCost());
         case 5:
            return PERCENT_INSTANCE.format(resourceUsageRecord.getSchedulePerformaceIndex());
         case 6:
            return PERCENT_INSTANCE.format(resourceUsageRecord.getCostPerformaceIndex());
         default:
            // Only indexes 0 to 6 exist, matching COLUMN_NAMES.
            throw new IllegalStateException();
      }
   }

   public void setData(final Collection<WorkTypeUsageRecord> data) {
      getContent().clear();
      getContent().addAll(data);
      final Project project = SelectionManager.getCurrentProjectSelection();
      // With no project selected, the previous currency stays in use.
      if (project != null) {
         currencyFormat.setCurrency(project.getCurrency());
      }
      // Tells the table that all rows changed, so it re-reads the row count and every cell.
      fireTableDataChanged();
   }
}
