/*
 * Provides a JXTable base class for rows of type T. Construction sets up editing and focus
 * behaviour and alternating-row and rollover highlighting. It then asks the subclass for its
 * actions through createActions, registers them with ActionsManager and builds a popup menu that
 * wraps each action in PopupAction. Mouse entry and movement pull keyboard focus to the table
 * unless a cell is being edited. selectObject finds a domain object's row through the
 * ObjectTableModel held in tm, and setModel keeps tm in step with the installed model.
 */
package com.syrolix.uitools.tables;

import com.syrolix.uitools.ActionsManager;
import com.syrolix.uitools.SeparatorAction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.decorator.RolloverHighlighter;

public abstract class VersatileTable<T> extends JXTable {

   private Action[] actions; 
   private static final EmptyBorder NO_FOCUS_BORDER = new EmptyBorder(2, 2, 2, 2);
   /**
    * Stays null until an ObjectTableModel reaches the first constructor or setModel; selectObject
    * depends on it.
    */
   private ObjectTableModel<T> tm;

   public VersatileTable(final ObjectTableModel<T> tm) {
      super(tm);
      this.tm = tm;
      initialize();
   }

   public VersatileTable() {
      initialize();
   }
   
   /**
    * <p>
    * Check if the current event occured as a result of JComponent standard input mapping. <br/>
    * This can be used to detect if mouse-gesture detection occured.
    * </p>
    * @return This method returns always false if events are fired manually.
    */
   private boolean isTriggeredByMouseGesture() {
      // Builds a stack trace of the current thread and scans it for a JComponent.processMouseEvent
      // frame.
      final Exception e = new Exception();
      e.fillInStackTrace();

      final StackTraceElement[] stackTrace = e.getStackTrace();
      boolean found = false;
      for (int i = 0; i < stackTrace.length; i++) {
         // Only frames whose class is exactly JComponent count; an override in a subclass is
         // listed under that subclass's name.
         if (stackTrace[i].getClassName().equals(JComponent.class.getName())) {
            if (stackTrace[i].getMethodName().equals("processMouseEvent")) {
               found = true;
               break;
            }
         }
      }
      return found;
   }
   
   public boolean isMacOS() {
      // The match is exact and case-sensitive, so any other os.name value counts as not Mac.
      return System.getProperties().getProperty("os.name").equals("Mac OS X");
    }
   
   public boolean isPopupButtonTrigger(MouseEvent e) {
      // button == 1 && (modifier & 2) für MacOS
      int button = e.getButton();
      if (isMacOS()) {
         // Mask 2 is InputEvent.CTRL_MASK, so on Mac a Control-click with button 1 opens the popup
         // as a button 3 click does.
         if (button == 3 || (button == 1 && (( e.getModifiers() & 2) != 0))) {
            return true;
         }
      } else {
         if (button == 3) {
            return true;
         }
      }
      return false;
   }

   private void initialize() {
      // Only a look and feel that reads this client property is affected by it.
      putClientProperty("Quaqua.Table.style", "stripped");
      // Edits are committed when focus leaves the table, and a keystroke that starts editing
      // passes focus into the editor.
      setTerminateEditOnFocusLost(true);
      setSurrendersFocusOnKeystroke(true);
      if (!isMacOS()) {
         // for windows and linux launch the first editor with a default keystroke
         setAutoStartEditOnKeyStroke(true);
      } else {
         // for mac os we manually overwrite this mac behaviour
         setAutoStartEditOnKeyStroke(false);
      }

      // set highlighters
      this.setHighlighters(new HighlighterPipeline(new Highlighter[] { new AlternateRowHighlighter(), new RolloverHighlighter(null, Color.BLUE) }));

      // This runs inside the constructor, so subclass fields have not been initialised yet when
      // createActions is called.
      actions = createActions();
      // With no actions, the method returns before any mouse listener is added, so the popup and
      // the focus-follows-mouse behaviour are both absent.
      if (actions.length == 0) {
         return;
      }
      
      ActionsManager.getInstance().registerActions(this, actions);
      final JPopupMenu popupMenu = new JPopupMenu();
      for (final Action action : actions) {
         if (action instanceof SeparatorAction) {
            popupMenu.addSeparator();
         } else {
            // Each wrapper shares its enabled state and property listeners with the original
            // action, so the menu item tracks it.
            popupMenu.add(new PopupAction(action));
         }
      }
      addMouseListener(new MouseAdapter() {

         public void mousePressed(final MouseEvent e) {
            if (isPopupButtonTrigger(e)) {
               popupMenu.show(VersatileTable.this, e.getX(), e.getY());
            }
         }

         @Override
         public void mouseEntered(MouseEvent e) {
            if (!VersatileTable.this.isEditing()) {
               VersatileTable.this.requestFocusInWindow();
            }
         }

         @Override
         public void mouseExited(MouseEvent e) {
            // do nothing
         }
      });

      addMouseMotionListener(new MouseMotionListener() {

         @Override
         public void mouseDragged(MouseEvent e) {
            // do nothing
         }

         @Override
         public void mouseMoved(MouseEvent e) {
            // Hovering repeatedly requests focus, but never while a cell editor is active, so an
            // edit in progress is not interrupted.
            if (!hasFocus()) {
               if (!isEditing()) {
                  VersatileTable.this.requestFocusInWindow();
               }
            }
         }
      });
   }

   protected abstract Action[] createActions();


   public void selectObject(T selectedObject) {
      if (tm.getRowCount() == 0) {
         return;
      }
      // A null object selects model row 0, which after sorting may show at a different view
      // position.
      int selected = 0;
      if (selectedObject == null) {
         selected = 0;
      } else {
         selected = tm.getIndexOfObject(selectedObject);
      }
      // When the row cannot be mapped to the view (-1), it stays -1. The range check below then
      // skips selection.
      int viewIndex = convertRowIndexToView(selected);
      if (viewIndex >= 0 && viewIndex < getRowCount()) {
         this.setRowSelectionInterval(viewIndex, viewIndex);
      }
      // Focus is requested even when no row was selected.
      requestFocus();
   }

   /**
    * Menu-item wrapper that uses its own values first and otherwise defers to the wrapped action.
    */
   public class PopupAction extends AbstractAction {

      Action underlying;

      public PopupAction(final Action action) {
         underlying = action;
         // No local value exists yet, so this copies the wrapped action's CUSTOM_ACCELERATOR into
         // ACCELERATOR_KEY, letting the menu show the shortcut.
         putValue(ACCELERATOR_KEY, getValue("CUSTOM_ACCELERATOR"));
      }

      public Object getValue(final String name) {
         final Object value = super.getValue(name);
         // Keys never set locally, such as the name or icon, come from the wrapped action.
         if (value == null) {
            return underlying.getValue(name);
         }
         return value;
      }

      public void setEnabled(final boolean state) {
         underlying.setEnabled(state);
      }

      public boolean isEnabled() {
         return underlying.isEnabled();
      }

      public void addPropertyChangeListener(PropertyChangeListener listener) {
         underlying.addPropertyChangeListener(listener);
      }

      public void removePropertyChangeListener(PropertyChangeListener listener) {
         underlying.removePropertyChangeListener(listener);
      }

      public void actionPerformed(ActionEvent e) {
         underlying.actionPerformed(e);
         // Focus is requested later on the event thread, after the menu has closed, so the closing
         // popup does not keep it.
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
               VersatileTable.this.requestFocusInWindow();
            }
         });
      }
   }

   @Override
   public void setModel(TableModel dataModel) {
      super.setModel(dataModel);
      // Any other model type leaves tm pointing at the previous ObjectTableModel.
      if (dataModel instanceof ObjectTableModel) {
         tm = (ObjectTableModel<T>) dataModel;
      }
   }
}
