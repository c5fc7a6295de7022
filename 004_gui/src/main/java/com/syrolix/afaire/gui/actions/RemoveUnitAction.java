/*
 * Removes the unit selected in a project units table from the current project, and refuses default
 * units. The action listens to three sources: View selections set whether the units management
 * panel is visible, Project selections store the first selected project, and the table's row
 * selection stores the selected unit. handleActivation enables the action when a unit is stored
 * and the panel is visible. actionPerformed warns for default units, confirms, and asks the
 * service to remove the unit. It then refreshes the tasks table and the units model, notifies the
 * lifecycle tracker, shows service failures in an error dialog, and always queues a focus request
 * back to the table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;
import com.syrolix.afaire.gui.views.units.ProjectUnitsTableModel;
import com.syrolix.afaire.gui.views.units.UnitsManagemenPanel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

public class RemoveUnitAction extends AbstractAction implements SelectionChangeListener, ListSelectionListener {

	/**
	 * Last project from a non-empty Project selection, which null and empty selections leave
	 * unchanged.
	 */
	private Project project;
	private JXTable parent;
	/**
	 * Read from the table in the constructor, and valueChanged takes rows from it, while
	 * actionPerformed reads the table's model again when refreshing.
	 */
	private ProjectUnitsTableModel projectUnitsTableModel;
	private Unit unit;
	private boolean unitPanelVisible=false;
	
	public RemoveUnitAction(JXTable parent) {
		super("Remove unit",IconFactory.getInstance().getIcon("tag_blue_delete.png"));
		// Disabled until a unit row is selected and the panel is reported visible.
		setEnabled(false);
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object arg) {
				if (arg == null)
					unitPanelVisible = false;
				else{
					UnitsManagemenPanel ump = UnitsManagemenPanel.getInstance();
					Set<Object> views = (Set<Object>) arg;
					unitPanelVisible = views.contains(ump);
				}
				handleActivation();
			}
		});
		this.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		this.parent = parent;
		// The cast requires the table to be backed by a ProjectUnitsTableModel, otherwise
		// construction fails with a ClassCastException.
		this.projectUnitsTableModel = (ProjectUnitsTableModel)this.parent.getModel();
		SelectionManager.getInstance().addListener(Project.class, this);
		parent.getSelectionModel().addListSelectionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		try{
			// Default units are refused with a warning before any confirmation, and the project is
			// left untouched.
			if (unit.isDefaultUnit()){
				JOptionPane.showMessageDialog(this.parent, "Unable to delete unit '"+this.unit.getLabel()+"' because it is a default one.", "Warning", JOptionPane.WARNING_MESSAGE);
				return;				
			}
			// The project named here is the one stored by the last non-empty Project selection.
			String msg = "Are you sure you want to remove unit '"+this.unit.getLabel()+"' from project '"+this.project.getName()+"'?";         
			if (JOptionPane.showConfirmDialog(this.parent, msg, "Please confirm", JOptionPane.YES_NO_OPTION)
					!= JOptionPane.YES_OPTION) return;
	
			// The service removes the unit first, and only when it returns normally are the tasks
			// table and units model refreshed and the lifecycle tracker notified.
			ProjectTaskManagementServiceImpl.getInstance().removeUnitFromProject(this.project, this.unit);
			TasksView.refreshTable(this.parent,false);
			((ProjectUnitsTableModel)this.parent.getModel()).refresh(unit,true);
			DataLifecycleTracker.getInstance().objectRemoved(Unit.class, unit, false);		
		}
		catch(UnableToUpdateProjectException ex){
			// A null exception message is replaced with a generic text so the dialog always shows
			// something.
			String msg = ex.getMessage() == null ? "An technical error prevented the definition of the unit" : ex.getMessage();
			JOptionPane.showMessageDialog(this.parent, msg, "Error", JOptionPane.ERROR_MESSAGE);
		}
		finally{
			// Runs on every exit, including the default-unit return and a declined confirmation.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					parent.requestFocusInWindow();
				}
			});			
		}
	}

	@Override
	public void selectionChanged(Object arg0) {
		// Null and empty selections are ignored rather than clearing the stored project.
		if (arg0 == null) return;
		Set<Project> projects = (Set<Project>)arg0;
		if (projects.size() == 0) return;
		// With several projects selected, the first element of the set's array is used.
		this.project = (Project)projects.toArray()[0];
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting()) return;		
		int index = this.parent.getSelectedRow();
		// With no selected row the unit is cleared and the action disabled directly, without
		// consulting panel visibility.
		if (index == -1) {this.unit = null;setEnabled(false);return;}
		// The view row is mapped to a model row so that a sorted table still reads the matching
		// unit; for example, view row 1 may be model row 3.
		int modelIndex = this.parent.convertRowIndexToModel(index);
		try{
			this.unit = (Unit)this.projectUnitsTableModel.getContent().get(modelIndex);
			handleActivation();
		}
		catch(Exception ex){
			// On any failure the action is disabled, and the unit field keeps its earlier value.
			setEnabled(false);
		}		
	}

	private void handleActivation() {
		// Both conditions must hold, and this is recomputed from view changes and row selections
		// but not from Project selections.
		setEnabled(this.unit != null && this.unitPanelVisible);
	}
}
