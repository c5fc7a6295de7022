/*
 * Builds a form of checkboxes that choose which columns a tasks table shows, and converts between
 * their states and a TasksTableColumnsDescriptor. The constructor lays the boxes out one per row
 * in a GridBagLayout, with indented sub-options under the "Budget Columns" and "Reported Columns"
 * group boxes. Item listeners on the two group boxes enable and tick or clear their sub-options.
 * setDefault runs last in the constructor, so its changes already pass through those listeners.
 * getDescriptor reads the current ticks out, and setDescriptor pushes a saved set back in.
 */
package com.syrolix.afaire.gui.prefs;

import com.jidesoft.swing.NullPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class UsageProfilePanel extends JPanel {
    JCheckBox showPCDCB;
    JCheckBox showLateCB;
    JCheckBox projectCB =new JCheckBox("Project");
    JCheckBox workTypeCB = new JCheckBox("Work Type");
    JCheckBox budgetedCB;
    JCheckBox budgetedCOW;
    JCheckBox budgetedCOM;
    JCheckBox budgetedExp;
    JCheckBox budgetedTotal;
    JCheckBox reportedCB;
    JCheckBox reportedCOW;
    JCheckBox reportedCOM;
    JCheckBox reportedExp;
    JCheckBox reportedTotal;
    
    
    public UsageProfilePanel() {
        showPCDCB = new JCheckBox("Post Completion Delay");
        showLateCB = new JCheckBox("Late");
        budgetedCB = new JCheckBox("Budget Columns");
        budgetedCOW = new JCheckBox("Cost of Work");
        budgetedCOM = new JCheckBox("Cost of Materials");
        budgetedExp = new JCheckBox("Expenses");
        budgetedTotal = new JCheckBox("Total");
        reportedCB = new JCheckBox("Reported Columns");
        reportedCOW = new JCheckBox("Cost of Work");
        reportedCOM = new JCheckBox("Cost of Materials");
        reportedExp = new JCheckBox("Expenses");
        reportedTotal = new JCheckBox("Total");
        
        this.setLayout(new GridBagLayout());
        
        GridBagConstraints c1 = new GridBagConstraints();
        // c1 ends the row (REMAINDER) and takes all horizontal slack, so a box added with c1 fills
        // the rest of its line and the next component starts a new row.
        c1.gridwidth=GridBagConstraints.REMAINDER;
        c1.gridheight=1;
        c1.weightx=1.0;
        c1.weighty=0.0;
        c1.fill = GridBagConstraints.BOTH;
        
        GridBagConstraints c2 = new GridBagConstraints();
        // c2 is a single fixed-width cell with no horizontal weight; it is used only for the
        // indent spacer placed before a sub-option on the same row.
        c2.gridwidth=1;
        c2.gridheight=1;
        c2.weightx=0.0;
        c2.weighty=0.0;
        c2.fill = GridBagConstraints.BOTH;
        
        GridBagConstraints c3 = new GridBagConstraints();
        // c3 takes every remaining row and column with vertical weight 1, so the trailing filler
        // absorbs spare height and the checkboxes stay packed at the top.
        c3.gridwidth=GridBagConstraints.REMAINDER;
        c3.gridheight=GridBagConstraints.REMAINDER;
        c3.weightx=1.0;
        c3.weighty=1.0;
        c3.fill = GridBagConstraints.BOTH;
        
        this.add(projectCB, c1);
        this.add(workTypeCB, c1);
        this.add(showPCDCB, c1);
        this.add(showLateCB, c1);
        
        this.add(budgetedCB, c1);
        // Each spacer plus the c1 box that follows it form one row, which shifts the sub-option
        // right by the spacer's width.
        this.add(makeIndent(), c2);
        this.add(budgetedCOW, c1);
        this.add(makeIndent(), c2);
        this.add(budgetedCOM, c1);
        this.add(makeIndent(), c2);
        this.add(budgetedExp, c1);
        this.add(makeIndent(), c2);
        this.add(budgetedTotal, c1);
        this.add(reportedCB, c1);
        this.add(makeIndent(), c2);
        this.add(reportedCOW, c1);
        this.add(makeIndent(), c2);
        this.add(reportedCOM, c1);
        this.add(makeIndent(), c2);
        this.add(reportedExp, c1);
        this.add(makeIndent(), c2);
        this.add(reportedTotal, c1);
        this.add(new NullPanel(), c3);
        
        
        // Ticking "Budget Columns" enables and ticks all four budget sub-options; unticking
        // disables and clears them.
        this.budgetedCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                boolean b = event.getStateChange()==ItemEvent.SELECTED;
                budgetedCOW.setEnabled(b);budgetedCOW.setSelected(b);
                budgetedCOM.setEnabled(b);budgetedCOM.setSelected(b);
                budgetedExp.setEnabled(b);budgetedExp.setSelected(b);
                budgetedTotal.setEnabled(b);budgetedTotal.setSelected(b);
                
                // The reported group depends on the budget group: it is enabled only while budgets
                // are ticked, and it is always cleared here. When that clear changes its state,
                // its own listener fires and disables and clears the reported sub-options.
                reportedCB.setEnabled(b);reportedCB.setSelected(false);
            }
        });
        
        // Works like the budget listener for the four reported sub-options. It reacts only to real
        // state changes, because Swing fires ItemEvents only when the selection flips.
        this.reportedCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                boolean b = event.getStateChange()==ItemEvent.SELECTED;
                reportedCOW.setEnabled(b);reportedCOW.setSelected(b);
                reportedCOM.setEnabled(b);reportedCOM.setSelected(b);
                reportedExp.setEnabled(b);reportedExp.setSelected(b);
                reportedTotal.setEnabled(b);reportedTotal.setSelected(b);
            }
        });        
        // This call comes after the listeners are registered, so ticking the group boxes here also
        // enables their sub-options.
        setDefault();
    }

    private NullPanel makeIndent() {
        // The spacer's 24-pixel preferred width sets the indent depth of every sub-option row.
        return new NullPanel() {{
            setPreferredSize(new Dimension(24,10));
        }} ;
    }
    
    /**
     * Builds a new descriptor on each call from the selected state of every box. Disabled boxes
     * are reported by their tick alone; whether they are enabled is ignored.
     */
    public TasksTableColumnsDescriptor getDescriptor() {
        TasksTableColumnsDescriptor d = new TasksTableColumnsDescriptor();
        d.setShowProject(projectCB.isSelected());
        d.setShowWorkType(workTypeCB.isSelected());
        d.setShowLate(showLateCB.isSelected());
        d.setShowPCD(showPCDCB.isSelected());
        d.setShowBudgets(budgetedCB.isSelected());
        d.setShowBudgetedCOW(budgetedCOW.isSelected());
        d.setShowBudgetedCOM(budgetedCOM.isSelected());
        d.setShowBudgetedExp(budgetedExp.isSelected());
        d.setShowBudgetedTotal(budgetedTotal.isSelected());
        d.setShowReported(reportedCB.isSelected());
        d.setShowReportedCOW(reportedCOW.isSelected());
        d.setShowReportedCOM(reportedCOM.isSelected());
        d.setShowReportedExp(reportedExp.isSelected());
        d.setShowReportedTotal(reportedTotal.isSelected());
        return d;
    }
    
    /**
     * d must be non-null. Each group box is set before its sub-options. If setting a group box
     * changes its state, its listener ticks or clears the sub-options, and the lines after it then
     * overwrite them with the descriptor's own values.
     */
    public void setDescriptor(TasksTableColumnsDescriptor d) {
        projectCB.setSelected(d.isShowProject());
        workTypeCB.setSelected(d.isShowWorkType());
        showLateCB.setSelected(d.isShowLate());
        showPCDCB.setSelected(d.isShowPCD());
        budgetedCB.setSelected(d.isShowBudgets());
        budgetedCOW.setSelected(d.isShowBudgetedCOW());
        budgetedCOM.setSelected(d.isShowBudgetedCOM());
        budgetedExp.setSelected(d.isShowBudgetedExp());
        budgetedTotal.setSelected(d.isShowBudgetedTotal());
        reportedCB.setSelected(d.isShowReported());
        reportedCOW.setSelected(d.isShowReportedCOW());
        reportedCOM.setSelected(d.isShowReportedCOM());
        reportedExp.setSelected(d.isShowReportedExp());
        reportedTotal.setSelected(d.isShowReportedTotal());
        
    }
    
    public void setDefault() {
        projectCB.setSelected(true);
        workTypeCB.setSelected(true);
        showPCDCB.setSelected(true);
        showLateCB.setSelected(true);
        // Order matters: budgetedCB is ticked before reportedCB because the budget listener clears
        // reportedCB. For example, from a fresh panel the budget tick leaves reportedCB enabled
        // but unticked, and the next tick then fires the reported listener.
        budgetedCB.setSelected(true);
        budgetedCOW.setSelected(true);
        budgetedCOM.setSelected(true);
        budgetedExp.setSelected(true);
        budgetedTotal.setSelected(true);
        reportedCB.setSelected(true);
        reportedCOW.setSelected(true);
        reportedCOM.setSelected(true);
        reportedExp.setSelected(true);
        reportedTotal.setSelected(true);
    }
}
