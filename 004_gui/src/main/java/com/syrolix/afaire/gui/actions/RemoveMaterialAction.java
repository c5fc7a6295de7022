/*
 * Deletes the material selected in a materials table after a yes/no confirmation, then refreshes
 * the shared materials table model. The table's list selection listener stores the selected
 * material. A view listener on the selection manager records whether the material management panel
 * is among the visible views. Both feed validateActivation, which also asks the superclass and
 * needs a selected row. actionPerformed requires a stored material and always queues a focus
 * request back to the table afterwards.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.materials.MaterialManagementPanel;
import com.syrolix.afaire.gui.views.materials.MaterialsTableModel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXTable;

public class RemoveMaterialAction extends AbstractProjectSelectionAction implements ListSelectionListener {
	
	private JXTable table;
	private Material material;
	/**
	 * Set by the view listener and true only while the material management panel's singleton is in
	 * the set of visible views.
	 */
	private boolean materialsPanelVisible;

	public RemoveMaterialAction(JXTable table) {
		super(table, "Delete material", IconFactory.getInstance().getIcon("brick_delete.png"));
		this.putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		this.table = table;
		this.material = null;
		table.getSelectionModel().addListSelectionListener(this);
		setEnabled(false);
		SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
			@Override
			public void selectionChanged(Object arg) {
				if (arg == null)
					materialsPanelVisible = false;
				else{
					MaterialManagementPanel mmp = MaterialManagementPanel.getInstance();
					Set<Object> views = (Set<Object>) arg;
					materialsPanelVisible = views.contains(mmp);
				}
				setEnabled(validateActivation());
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The material is null whenever no row is selected, and the action is then disabled, so
		// reaching this point with null throws.
		if (this.material == null)
		    throw new IllegalStateException();
		if (JOptionPane.showConfirmDialog(getParent(), "Are you sure you want to remove material \""+this.material.getName()+"\"?" , "Please confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
			ProjectTaskManagementServiceImpl.getInstance().deleteMaterial(this.getProject(), this.material);				
			MaterialsTableModel.getInstance().refresh(null, true);				
		}
		// Runs whether or not the user confirmed, and is queued on the event thread so focus
		// returns to the table after the dialog has closed.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				table.requestFocusInWindow();
			}
		});
	}

	protected boolean validateActivation(){
		if (this.table == null) return false;
		// All three must hold: the panel is visible, the superclass check passes, and the table
		// has a selected row (-1 means none).
		return this.materialsPanelVisible && super.validateActivation() && this.table.getSelectedRow() != -1;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting()) return;
		int index = this.table.getSelectedRow();
		if (index == -1) {this.material = null;setEnabled(false);return;}
		
		// Sorting or filtering can reorder the table's view rows, so the view row is mapped to a
		// model row; for example, view row 0 of a table sorted in reverse may be model row 4.
		int modelIndex = this.table.convertRowIndexToModel(index);
		try{
			this.material = (Material)MaterialsTableModel.getInstance().getContent().get(modelIndex);
			setEnabled(validateActivation());
		}
		catch(Exception ex){
			// Any failure reading the model row disables the action, and the material field is not
			// reassigned here.
			setEnabled(false);
		}
	}

}
