/*
 * Creates a new work type (a Profile) in the current project and selects it in the work types
 * table. A listener on the View selection keeps a flag saying whether the profiles management
 * panel is shown. The action is enabled only when that flag and the inherited project check both
 * hold. Activation finds the owning window and opens a modal AutoDialog on an ExtendedProfile,
 * with a unit selector registered for its duration. It copies name, unit, performance and initial
 * rate into a new Profile saved through the task management service, then refreshes the model,
 * selects the row and hands focus back.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.profiles.ProfilesManagementPanel;
import com.syrolix.afaire.gui.views.profiles.ProfilesTableModel;
import com.syrolix.afaire.gui.views.units.AutoUIUnitSelectorEditorFactory;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.editors.ValueEditorsRegistry;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTable;

public class DefineProfileAction extends AbstractProjectSelectionAction
{
   private JXTable table;

   /**
    * Starts false, so the action stays disabled until a View selection containing the profiles
    * panel arrives.
    */
   private boolean profilesPanelVisible = false;

   public DefineProfileAction(JXTable table)
   {
      super(table, "New type", IconFactory.getInstance().getIcon("lightbulb_add.png"));
      this.table = table;
      putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
      putValue(Action.SHORT_DESCRIPTION, "Define a new work type.");

      SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener()
      {
         public void selectionChanged(Object selection)
         {
            if (selection == null)
            {
               // A null selection means no view is selected, so the flag is cleared.
               profilesPanelVisible = false;
            }
            else
            {
               ProfilesManagementPanel panel = ProfilesManagementPanel.getInstance();
               // The panel singleton's membership in the raw Set of selected views decides the
               // flag.
               profilesPanelVisible = ((Set) selection).contains(panel);
            }
            // Re-evaluated on each view change, so leaving the panel disables the action.
            setEnabled(validateActivation());
         }
      });
   }

   @Override
   protected boolean validateActivation()
   {
      return super.validateActivation() && profilesPanelVisible;
   }

   public void actionPerformed(ActionEvent evt)
   {
      // trigger the definition of a new work type
      Frame frame = null;
      Dialog dialog = null;

      // Climbs from two levels above getParent() to the first Frame or Dialog ancestor, which
      // becomes the dialog's owner.
      Container container = getParent().getParent();
      while (!(container instanceof Frame) && !(container instanceof Dialog))
         container = container.getParent();
      if (container instanceof Frame)
         frame = (Frame) container;
      else
         dialog = (Dialog) container;
      
      try
      {
         // Registered so the dialog's Unit property uses the unit selector, and removed right
         // after the modal dialog returns.
         ValueEditorsRegistry.getInstance().registerValueEditorFactory(Unit.class,AutoUIUnitSelectorEditorFactory.class);
         Map<Class<?>,Object> extraContext = new HashMap<Class<?>,Object>();
         // The project currency is made available to the dialog, keyed by Currency.class.
         extraContext.put(Currency.class,getProject().getCurrency());
         AutoDialog dlg = (frame == null) ? new AutoDialog(dialog,new ExtendedProfile(),true,extraContext,"Add ") : new AutoDialog(frame,new ExtendedProfile(),true,extraContext,"Add ");
         dlg.setVisible(true);
         ValueEditorsRegistry.getInstance().unregisterValueEditorFactory(Unit.class);
         if (!dlg.wasCanceled())
         {
            
            ExtendedProfile ep = (ExtendedProfile) dlg.getInstance();
            // A new Profile is filled from the bean, and the initial rate that was entered becomes
            // its current rate.
            Profile profile = new Profile();
            profile.setName(ep.getName());
            profile.setUnit(ep.getUnit());
            profile.setPerformance(ep.getPerformance());
            profile.setCurrentRate(ep.getInitialRate());
            // The return value of createProfile is kept and used for the refresh and the row
            // lookup.
            profile = ProjectTaskManagementServiceImpl.getInstance()
                  .createProfile(getProject(), profile);
            // we want to refresh the profiles table
            ProfilesTableModel.getInstance().refresh(profile, true);
            // and select the newly created profile
            int r = ProfilesTableModel.getInstance().getIndexOfObject(profile);
            // An index of -1 would not be a usable row, so a missing row is reported as an illegal
            // state instead of being converted.
            if (r == -1)
               throw new IllegalStateException("should have found the object");
            // Model index to view index, since sorting or filtering can move the row; for example,
            // model row 3 might be shown at view row 0.
            r = table.convertRowIndexToView(r);
            // Whatever was selected before is cleared before the single new row is selected.
            table.getSelectionModel().clearSelection();
            table.getSelectionModel().setSelectionInterval(r, r);
         }
      } 
      catch (DataValidationException ex)
      {
         // Nothing after the call that threw runs, so no row is selected on a validation failure.
         JOptionPane.showMessageDialog(getParent(), "There was a data validation problem: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }

      // force the focus back on the table
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            // Focus goes to getParent() here. The request is queued after pending events such as
            // the dialog's closing, and it runs on every path.
            getParent().requestFocusInWindow();
         }
      });
   }

   /**
    * A simple bean that allows to specify the initial rate to be associated
    * with the work type
    */
   @AutoUIEditable(uiName = "Work Type", orderBase = 1)
   static class ExtendedProfile extends Profile
   {
      /**
       * The rate editor takes the rest of its grid row, rejects values below 0.01 and is marked as
       * a currency amount.
       */
      @AutoUIEditorLabel(uiLabel = "Current rate: ")
      @AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
      @AutoUINumberEditorHints(min = 0.01, isCurrency = true)
      double initialRate;

      public double getInitialRate()
      {
         return initialRate;
      }

      public void setInitialRate(double initialRate)
      {
         this.initialRate = initialRate;
      }
   }
}
