/*
 * Removes the selected material price from the first selected material's price history after a
 * confirmation dialog owned by the window containing the table, then saves the material and
 * refreshes the prices table. The listener only toggles the enabled state; the price itself is
 * read from SelectionManager when the action runs. A finally block gives focus back to the table
 * on cancel, on success and when an exception escapes.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialPrice;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.materials.MaterialPricesTableModel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXTable;

public class DeletelMaterialPriceAction extends AbstractAction {
	
	/**
	 * The prices table, used to find the dialog's owner window and to get focus back.
	 */
	private JXTable parent;

	public DeletelMaterialPriceAction(JXTable parent) {
    	super ("Delete price", IconFactory.getInstance().getIcon("money_delete.png")); 
		this.parent = parent;
    	putValue(Action.SHORT_DESCRIPTION, "Delete the selected material price");
    	putValue("CUSTOM_ACCELERATOR", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
    	// No price is stored here; a non-null selection just enables the action.
    	SelectionManager.getInstance().addListener(MaterialPrice.class, new SelectionChangeListener () {

			public void selectionChanged(Object selectedObject) {
	    		setEnabled(selectedObject!=null);
			}
    		
    	});
	}

	public void actionPerformed(ActionEvent e) {
		Object parentContainer = parent.getParent();
		// Climbs the containers until it finds a Frame or a Dialog; the table is assumed to be
		// inside one.
		while ((!(parentContainer instanceof Frame)) && !(parentContainer instanceof Dialog)) {
			parentContainer = ((Container) parentContainer).getParent();
		}
		Frame parentFrame = null;
		Dialog parentDialog = null;;
		if (parentContainer instanceof Frame) {
			parentFrame = (Frame) parentContainer;
		} else {
			parentDialog = (Dialog) parentContainer;
		}
		// Because of the finally block, the early return on a declined dialog still queues the
		// focus request.
		try {
			int confirmed = parentFrame!=null ?
				JOptionPane.showConfirmDialog  (parentFrame, "Are you sure you want to remove the selected material price?", "Please confirm",JOptionPane.YES_NO_OPTION) :
					JOptionPane.showConfirmDialog  (parentDialog, "Are you sure you want to remove the selected material price?", "Please confirm",JOptionPane.YES_NO_OPTION);
			if (confirmed!=0) {
				return;
			}
			// The MaterialPrice selection is a single object, while the Material selection is a
			// Set whose first element is used.
			MaterialPrice price = (MaterialPrice) SelectionManager.getInstance().getSelection(MaterialPrice.class);
			Material material = (Material) ((Set)SelectionManager.getInstance().getSelection(Material.class)).toArray()[0];
			// The entry is removed by the price's date and the material is saved before the table
			// is refreshed.
			material.getPriceHistory().remove(price.getDate());
			ProjectTaskManagementServiceImpl.getInstance().updateMaterial(SelectionManager.getCurrentProjectSelection(), material);
			MaterialPricesTableModel.getInstance().refresh(null, true);

		} finally {
			// Deferred so that focus is requested after the modal dialog has gone.
			EventQueue.invokeLater(new Runnable () {
			    public void run() {
			    	parent.requestFocusInWindow();
			    }
			});
		}
	}
}
