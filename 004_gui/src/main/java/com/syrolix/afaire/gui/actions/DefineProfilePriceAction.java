/*
 * Adds a new rate for the selected work type. The action follows the Profile selection: it is
 * enabled for a non-empty set and disabled for an empty set or null. When triggered it opens a
 * modal AutoDialog on a fresh ProfilePrice, with the current project's currency in the context
 * map. On confirmation the result goes to the shared profile prices table model. Validation errors
 * are shown in a message box, and focus returns to the table afterwards.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.ProfilePrice;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.views.profiles.ProfilePricesTableModel;
import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.validators.DataValidationException;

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

import org.jdesktop.swingx.JXTable;

public class DefineProfilePriceAction extends AbstractAction
{
   /**
    * The rates table, used to locate the owning window and to take the focus back.
    */
   private JXTable parent;
   
   public DefineProfilePriceAction(JXTable parent)
   {
      super("New rate",IconFactory.getInstance().getIcon("money_add.png"));
      this.parent = parent;
      putValue(Action.SHORT_DESCRIPTION,"Enter a new rate for this work type");
      putValue("CUSTOM_ACCELERATOR",KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0));

      SelectionManager.getInstance().addListener(Profile.class,new SelectionChangeListener()
      {
         public void selectionChanged(Object selection)
         {
            if (selection == null)
               setEnabled(false);
            else
            {
               Set selections = (Set) selection;
               // Only emptiness matters here; this action does not keep the selected profiles.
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
      // Walks up from the table's parent until it reaches a Frame or Dialog, which then owns the
      // dialog.
      while (!(container instanceof Frame) && !(container instanceof Dialog))
         container  = container.getParent();
      if (container instanceof Frame)
         frame = (Frame) container;
      else
         dialog = (Dialog) container;

      ProfilePrice newPrice = new ProfilePrice();
      Map<Class<?>,Object> extraContext = new HashMap<Class<?>,Object>();
      // Uses the currency of the globally selected project.
      extraContext.put(Currency.class,SelectionManager.getCurrentProjectSelection().getCurrency());

      AutoDialog dlg = (frame == null) ? new AutoDialog(dialog,newPrice,true,extraContext,"Add ") : new AutoDialog(frame,newPrice,true,extraContext,"Add ");
      dlg.setVisible(true);
      if (!dlg.wasCanceled())
      {
         try
         {
            // The cast and the add both sit in the try, so a DataValidationException skips adding
            // the rate.
            ProfilePrice addedPrice = (ProfilePrice) dlg.getInstance();
            ProfilePricesTableModel.getInstance().addNewPrices(addedPrice);
         }
         catch (DataValidationException ex)
         {
            // A validation failure adds no rate; the user is told why.
            JOptionPane.showMessageDialog(parent,ex.getMessage(),"New rate",JOptionPane.ERROR_MESSAGE);
         }
      }
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            // Queued so it runs after pending events, whether the dialog was confirmed, canceled
            // or failed.
            parent.requestFocusInWindow();
         }
      });
   }

}
