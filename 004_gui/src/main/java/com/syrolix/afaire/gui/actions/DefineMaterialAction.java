/*
 * Adds a new material to the current project through an AutoDialog, then shows it selected in the
 * materials table. A listener on the View selection keeps a flag saying whether the material
 * management panel is shown. The action is enabled only when that flag and the inherited project
 * check both hold. On activation it finds an owner window and registers a unit selector editor for
 * the dialog's lifetime. It edits an ExtendedMaterial, whose extra initial price becomes the
 * current price of a plain Material created through the task management service. The table model
 * is then refreshed, the new row selected and focus returned to the table.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.main.MainFrame;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.materials.MaterialManagementPanel;
import com.syrolix.afaire.gui.views.materials.MaterialsTableModel;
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

public class DefineMaterialAction extends AbstractProjectSelectionAction
{
   private JXTable materialsTable;
   
   /**
    * Set by the View selection listener. It is true only when the latest selection set contains
    * the MaterialManagementPanel singleton, and false on a null selection.
    */
   private boolean materialsPanelVisible;
   
   public DefineMaterialAction(JXTable materialsTable)
   {
      super(materialsTable,"New material",IconFactory.getInstance().getIcon("brick_add.png"));
      putValue("CUSTOM_ACCELERATOR",KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0));
      putValue(Action.SHORT_DESCRIPTION,"Define a new material.");
      this.materialsTable = materialsTable;

      SelectionManager.getInstance().addListener(View.class,new SelectionChangeListener()
      {
         public void selectionChanged(Object selection)
         {
            // A null selection means no view is selected, so the action has to end up disabled.
            if (selection == null)
            {
               materialsPanelVisible = false;  
            }
            else
            {
               MaterialManagementPanel panel = MaterialManagementPanel.getInstance();
               // The selection is treated as a raw Set of views, and membership of the panel
               // singleton decides visibility.
               materialsPanelVisible = ((Set) selection).contains(panel);
            }
            // This is recomputed on every view change, so switching away from the materials panel
            // disables the action even while a project stays selected.
            setEnabled(validateActivation());
         }
      });
   }
   @Override
   protected boolean validateActivation()
   {
      // Both the superclass condition and the panel flag must hold.
      return super.validateActivation() && materialsPanelVisible;
   }
   public void actionPerformed(ActionEvent evt)
   {
      // trigger the definition of a new material
      Frame frame = null;
      Dialog dialog = null;
      
      // The owner search starts two levels above getParent() and climbs until it meets a Frame or
      // Dialog. If it runs off the top of the hierarchy the main frame is used, so exactly one of
      // frame and dialog ends up non-null.
      Container container = getParent().getParent();
      while (container != null && !(container instanceof Frame) && !(container instanceof Dialog))
         container  = container.getParent();
      if (container == null)
         container = MainFrame.getInstance();
      if (container instanceof Frame)
         frame = (Frame) container;
      else
         dialog = (Dialog) container;

      try
      {
         // The unit selector factory is registered before the dialog is built so that its Unit
         // property gets that editor. It is unregistered once the modal dialog has returned.
         ValueEditorsRegistry.getInstance().registerValueEditorFactory(Unit.class,AutoUIUnitSelectorEditorFactory.class);
         Map<Class<?>,Object> extraContext = new HashMap<Class<?>,Object>();
         // The project's currency reaches the dialog through the context map, keyed by the
         // Currency class.
         extraContext.put(Currency.class,getProject().getCurrency());
         AutoDialog dlg = (frame == null) ? new AutoDialog(dialog,new ExtendedMaterial(),true,extraContext,"New ") : new AutoDialog(frame,new ExtendedMaterial(),true,extraContext,"New ");
         dlg.setVisible(true);
         ValueEditorsRegistry.getInstance().unregisterValueEditorFactory(Unit.class);
         if (!dlg.wasCanceled())
         {
            
            ExtendedMaterial em = (ExtendedMaterial) dlg.getInstance();
            // A plain Material is filled field by field instead of saving the dialog bean, so the
            // initial price that was entered lands in the current price.
            Material material = new Material();
            material.setName(em.getName());
            material.setMaterialUnit(em.getMaterialUnit());
            material.setCurrentPrice(em.getInitialPrice());
            // The object returned by createMaterial replaces the local one and is the instance
            // used below for the refresh and the row lookup.
            material = ProjectTaskManagementServiceImpl.getInstance().createMaterial(getProject(),material);
            // we want to refresh the materials table
            MaterialsTableModel.getInstance().refresh(material,true);
            // and select the newly created material
            int r = MaterialsTableModel.getInstance().getIndexOfObject(material);
            // The model index is converted to a view index because the table may be sorted or
            // filtered; for example, model row 7 could be shown at view row 0 after sorting.
            r = materialsTable.convertRowIndexToView(r);
            materialsTable.getSelectionModel().setSelectionInterval(r,r);
         }
         
      }
      catch (DataValidationException ex)
      {
         // Nothing after the call that threw runs, so no row is selected when validation fails.
         JOptionPane.showMessageDialog(getParent(),"There was a data validation problem: "+ex.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
      }
      
      // force the focus back on the table
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            // Queued with invokeLater so this runs after events already waiting, such as those
            // from closing the dialog, and it runs whether the dialog was confirmed, canceled or
            // failed.
            materialsTable.requestFocusInWindow();
         }
      });
      
   }
   
   /**
    * Dialog-only bean: it extends Material so the dialog edits the material's properties, and it
    * adds an initial price field.
    */
   @AutoUIEditable(uiName="Material",orderBase=1)
   static class ExtendedMaterial extends Material
   {
      /**
       * The price editor spans the rest of its grid row (REMAINDER), rejects values below 0.01 and
       * is flagged as a currency amount.
       */
      @AutoUIEditorLabel(uiLabel = "Current price: ")
      @AutoUIEditorConstraints(gridwidth = GridBagConstraints.REMAINDER)
      @AutoUINumberEditorHints(min = 0.01, isCurrency = true)
      double initialPrice;

      public double getInitialPrice()
      {
         return initialPrice;
      }

      public void setInitialPrice(double initialPrice)
      {
         this.initialPrice = initialPrice;
      }
      
   }

}
