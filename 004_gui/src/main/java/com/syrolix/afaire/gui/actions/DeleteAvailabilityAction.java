/*
 * Removes a partial availability from the selected human resource and reschedules the project. A
 * listener on the ResourceAvailability selection enables the action and remembers one selected
 * availability in a field. actionPerformed later deletes that remembered object from the first
 * selected HumanResource and saves the resource. It then reschedules, refreshes the resource,
 * leave and task views, and reselects the resource.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.ResourceAvailability;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.hr.AvailabilitiesTable;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTable;
import com.syrolix.afaire.gui.views.hr.HumanResourcesTableModel;
import com.syrolix.afaire.gui.views.hr.LeavesTableModel;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class DeleteAvailabilityAction extends AbstractAction
{
   /**
    * Written only by the selection listener. It holds the first element of the latest non-empty
    * set, or null after an empty set.
    */
   private ResourceAvailability availability;

   public DeleteAvailabilityAction()
   {
      super("Delete Availability");
      putValue(Action.SMALL_ICON, IconFactory.getInstance().getIcon("calendar_delete.png"));

      // react to selection changes
      SelectionManager.getInstance().addListener(ResourceAvailability.class, new SelectionChangeListener()
      {
         public void selectionChanged(Object selection)
         {
            if (selection == null)
               setEnabled(false);
            else
            {
               // we should not delete resources!!
               if (selection instanceof HumanResource)
               {
                  // A HumanResource arriving on this channel disables the action, so a resource is
                  // never taken for an availability.
                  setEnabled(false);
               }
               else if (selection instanceof Set)
               {
                  Set set = (Set) selection;
                  setEnabled(set.size() > 0);
                  // remember the selection
                  availability = (set.size() <= 0) ? null : (ResourceAvailability) set.toArray()[0];
               }
            }
         }
      });
   }

   @Override
   public void actionPerformed(ActionEvent evt)
   {
      int choice = JOptionPane.showConfirmDialog(MainFrame.getInstance(), "Are you sure you want to remove the selected availability?", "Please conform", JOptionPane.YES_NO_CANCEL_OPTION);
      // Any answer other than Yes, including No, Cancel or closing the dialog, leaves everything
      // unchanged.
      if (choice != JOptionPane.YES_OPTION)
         return;
      // if a cell editor is active we'll have to stop it
      if (AvailabilitiesTable.getInstance().getCellEditor() != null)
         AvailabilitiesTable.getInstance().getCellEditor().stopCellEditing();

      // the selection should be the
      // selected resource
      HumanResource historicalResource = (HumanResource) ((Set) SelectionManager
            .getInstance().getSelection(HumanResource.class)).toArray()[0];
      // Removing an availability that is not in the collection changes nothing, yet the resource
      // is still saved and the project still rescheduled.
      historicalResource.getPartialAvailabilities().remove(availability);
      // The change is written back to the current project before the reschedule is attempted.
      ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(SelectionManager.getCurrentProjectSelection(), historicalResource);
      try
      {
         // If rescheduling fails, the saved resource update stays in place; the resource views
         // are refreshed and the user is told, but nothing is reselected.
         ProjectTaskManagementServiceImpl.getInstance().rescheduleProject(SelectionManager.getCurrentProjectSelection());
         HumanResourcesTableModel.getInstance().refresh(null, false);
         LeavesTableModel.getInstance().refresh(null, false);
         // we should also refresh the tasks!!
         TasksView.refreshTable(null,false);
         // Reselection is queued behind events already pending, so it follows the refreshes'
         // effects on the tables.
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               HumanResourcesTable.getInstance().selectObject(historicalResource);
            }
         });

      }
      catch (UnableToUpdateProjectException ex)
      {
         // The tables are refreshed on failure too, because the resource update was already saved.
         HumanResourcesTableModel.getInstance().refresh(null, false);
         LeavesTableModel.getInstance().refresh(null, false);
         JOptionPane.showMessageDialog(MainFrame.getInstance(), "The project could not be rescheduled: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }

   }

}
