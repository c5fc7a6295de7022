/*
 * Formats numeric table cells as right-aligned money in the currency of the selected project. The
 * renderer registers itself for Project selections when it is built and keeps the first project of
 * each non-empty selection. Until a project arrives it uses the currency of the default locale.
 */
package com.syrolix.afaire.gui.views;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays a currency value within a table cell.
 * Listens the project to get the currency.
 *
 */
public class CurrencyCellRenderer extends DefaultTableCellRenderer implements SelectionChangeListener {


    // notre projet
    private Project project ;


    @SuppressWarnings("unchecked")
    public CurrencyCellRenderer() {
        SelectionManager.getInstance().addListener(Project.class,this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void selectionChanged(Object selection) {
        // A null or empty selection leaves the previous project in place instead of clearing it.
        if (selection == null) {
            return ;
        }
        Set<Project> selectionSet = (Set<Project>)selection ;
        if (selectionSet.size() == 0) {
            return ;
        }
        this.project = (Project)selectionSet.toArray()[0];
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel renderedComponent = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // A null cell keeps the superclass's empty text; any other value must be a Double.
        if (value != null) {
            NumberFormat formatter = NumberFormat.getCurrencyInstance(getDefaultLocale()) ;
            Currency currency = this.project != null ? this.project.getCurrency() : Currency.getInstance(getDefaultLocale());
            formatter.setCurrency(currency);
            // At most nine integer digits are shown, and the fraction is fixed to the currency's
            // default digits: with two, 3.5 is shown as 3.50.
            formatter.setMaximumIntegerDigits(9);
            formatter.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            formatter.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            renderedComponent.setText(formatter.format((Double)value));
            renderedComponent.setHorizontalAlignment(JLabel.RIGHT);
        }
        return renderedComponent;
    }
}
