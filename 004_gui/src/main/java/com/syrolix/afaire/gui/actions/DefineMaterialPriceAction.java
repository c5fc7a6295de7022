/*
 * Records a new price for the selected material. The action is enabled whenever the Material
 * selection is a non-empty set and disabled otherwise. On activation it opens a modal AutoDialog
 * on a fresh MaterialPrice, with the current project's currency as context. On confirmation the
 * edited price goes to the shared prices table model, is selected in the table and focus returns
 * to the table. A validation failure is reported in a message box instead.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialPrice;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.materials.MaterialPriceWrapper;
import com.syrolix.afaire.gui.views.materials.MaterialPricesTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.validators.DataValidationException;
import com.syrolix.uitools.tables.VersatileTable;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DefineMaterialPriceAction extends AbstractAction
{
   /**
    * The prices table. It is the starting point for finding the dialog owner and is also the
    * component that receives the selection and the focus.
    */
   private VersatileTable parent;
   
   public DefineMaterialPriceAction(VersatileTable parent)
   {
      super("New price",IconFactory.getInstance().getIcon("money_add.png"));
      this.parent = parent;
      putValue(Action.SHORT_DESCRIPTION,"Enter a new price for this material");
      putValue("CUSTOM_ACCELERATOR",KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0));
      
      SelectionManager.getInstance().addListener(Material.class,new SelectionChangeListener()
      {
         public void selectionChanged(Object selection)
         {
            if (selection == null)
               setEnabled(false);
            else
            {
               // A non-empty set enables the action, while an empty set or null disables it; the
               // selected materials themselves are not stored here.
               Set selections = (Set) selection;
               if (selections.size() == 0)
                  setEnabled(false);
               else
                  setEnabled(true);
            }
         }
      });
   }
   @Override
   public void actionPerformed(ActionEvent evt)
   {
      Frame frame = null;
      Dialog dialog = null;
      
      Container container = parent.getParent();
      // Climbs from the table's parent to the nearest Frame or Dialog, and whichever is found
      // first owns the dialog.
      while (!(container instanceof Frame) && !(container instanceof Dialog))
         container  = container.getParent();
      if (container instanceof Frame)
         frame = (Frame) container;
      else
         dialog = (Dialog) container;
      
      MaterialPrice newPrice = new MaterialPrice();
      
      Map<Class<?>,Object> extraContext = new HashMap<Class<?>,Object>();
      // The currency comes from the globally selected project.
      extraContext.put(Currency.class,SelectionManager.getCurrentProjectSelection().getCurrency());
      
      AutoDialog dlg = (frame == null) ? new AutoDialog(dialog,newPrice,true,extraContext,"Add ") : new AutoDialog(frame,newPrice,true,extraContext,"Add ");
      dlg.setVisible(true);
      if (!dlg.wasCanceled())
      {
         try
         {
            // getInstance sits inside the try, so a DataValidationException it throws skips both
            // adding and selecting the price.
            MaterialPrice addedPrice = (MaterialPrice) dlg.getInstance();
            MaterialPricesTableModel.getInstance().addNewPrice(addedPrice);
            // The table is handed a new MaterialPriceWrapper around the added price, not the price
            // itself.
            parent.selectObject(new MaterialPriceWrapper(addedPrice));
         }
         catch (DataValidationException ex)
         {
            // On a validation failure no price is added and the user is shown the reason.
            JOptionPane.showMessageDialog(parent,ex.getMessage(),"New price",JOptionPane.ERROR_MESSAGE);
         }
      }
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            // Runs after the closed dialog's queued events, whether the price was added, rejected
            // or the dialog canceled.
            parent.requestFocusInWindow();
         }
      });
   }

}
