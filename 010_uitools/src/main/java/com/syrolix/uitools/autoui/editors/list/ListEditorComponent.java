/*
 * Shows a list through a ListEditorDataModel with New, Edit and Remove actions, reachable by
 * buttons and by the Insert, Alt+Enter and Delete keys. New creates an instance of the element
 * class and Edit takes the selected element; both open an AutoDialog owned by the nearest
 * enclosing Frame or Dialog and write its result back into the model unless it was canceled.
 * Remove drops all selected indices. Each change sets a dirty flag, and the parameters map is
 * shared with the dialogs and may supply a cell renderer per element class.
 */
package com.syrolix.uitools.autoui.editors.list;

import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ListEditorComponent extends JPanel
{
    private NewElementAction newElementAction;
    private EditElementAction editElementAction;
    private RemoveElementAction removeElementAction;
    private JList listView;
    /**
     * Set to true after an add, edit or remove; nothing in this class sets it back to false.
     */
    private boolean dirthy;
    /**
     * Handed to each AutoDialog when it opens, so a map replaced by setParameters affects later
     * dialogs, while the renderer chosen in the constructor stays.
     */
    private Map parameters;
    private List list;
    private Class containedClass;
    private ListEditorDataModel listEditorDataModel;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;

    public ListEditorComponent(List list, Class containedClass, Map parameters)
    {
        super();

        this.list = list;
        this.containedClass = containedClass;
        this.parameters = parameters;

        this.dirthy = false;

        // The JList and both listening actions observe this model, so changes made through it
        // update the view and the enabled state of Edit and Remove.
        this.listEditorDataModel = new ListEditorDataModel(list);
        this.listView = new JList(this.listEditorDataModel);

        // The parameters map must be non-null here. Renderers are looked up by the exact element
        // class as map key; with no map or no entry the JList keeps its default renderer.
        Map listRenderers = (Map) parameters
                .get("com.syrolix.uitools.autoui.editorFactories.LIST_RENDERERS");
        if (listRenderers != null)
        {
            ListCellRenderer renderer = (ListCellRenderer) listRenderers
                    .get(containedClass);
            if (renderer != null)
                listView.setCellRenderer(renderer);
        }

        // The actions are created only after listView exists, since the Remove and Edit
        // constructors read its model and register on it.
        newElementAction = new NewElementAction();
        editElementAction = new EditElementAction();
        removeElementAction = new RemoveElementAction();
        getActionMap().put("NEW_ELEMENT_ACTION", newElementAction);
        getActionMap().put("EDIT_ELEMENT_ACTION", editElementAction);
        getActionMap().put("REMOVE_ELEMENT_ACTION", removeElementAction);

        // With this condition the keys work while focus is anywhere inside the panel, for example
        // on the list itself.
        InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
                "NEW_ELEMENT_ACTION");
        im.put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                        KeyEvent.ALT_DOWN_MASK), "EDIT_ELEMENT_ACTION");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                "REMOVE_ELEMENT_ACTION");

        // Each button shares its action object, so enabling or disabling an action also enables or
        // greys its button.
        removeButton = new JButton(removeElementAction);
        editButton = new JButton(editElementAction);
        addButton = new JButton(newElementAction);

        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);
        GridBagConstraints cs = new GridBagConstraints();
        cs.gridwidth = 1;
        // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the scrolled list spans every
        // row of column 0 and takes all extra space through its weights.
        cs.gridheight = 0;
        cs.gridx = 0;
        cs.gridy = 0;
        cs.weightx = 1.0;
        cs.weighty = 1.0;
        cs.fill = GridBagConstraints.BOTH;
        this.add(new JScrollPane(listView), cs);

        cs = new GridBagConstraints();
        // The buttons sit in column 1, rows 0 to 2, with zero weight so they keep their preferred
        // size.
        cs.gridwidth = GridBagConstraints.REMAINDER;
        cs.gridheight = 1;
        cs.gridx = 1;
        cs.gridy = 0;
        cs.weightx = 0.0;
        cs.weighty = 0.0;
        cs.fill = GridBagConstraints.BOTH;
        this.add(addButton, cs);

        cs = new GridBagConstraints();
        cs.gridwidth = GridBagConstraints.REMAINDER;
        cs.gridheight = 1;
        cs.gridx = 1;
        cs.gridy = 1;
        cs.weightx = 0.0;
        cs.weighty = 0.0;
        cs.fill = GridBagConstraints.BOTH;
        this.add(editButton, cs);

        cs = new GridBagConstraints();
        cs.gridwidth = GridBagConstraints.REMAINDER;
        cs.gridheight = 1;
        cs.gridx = 1;
        cs.gridy = 2;
        cs.weightx = 0.0;
        cs.weighty = 0.0;
        cs.fill = GridBagConstraints.BOTH;
        this.add(removeButton, cs);

        cs = new GridBagConstraints();
        cs.gridwidth = GridBagConstraints.REMAINDER;
        cs.gridheight = 1;
        cs.gridx = 1;
        cs.gridy = 3;
        cs.weightx = 0.0;
        // This empty filler in row 3 takes all the extra vertical space, which keeps the three
        // buttons packed at the top.
        cs.weighty = 1.0;
        cs.fill = GridBagConstraints.BOTH;
        this.add(new JPanel(), cs);

    }

    public boolean isDirthy()
    {
        return dirthy;
    }

    public void setParameters(Map parameters)
    {
        this.parameters = parameters;
    }

    /**
     * This is the value ListEditor reports as the edited result.
     */
    public Object getElements()
    {
        return this.listEditorDataModel.getElements();
    }

    /**
     * Enabled only while the model holds at least one element, whatever is selected; it re-checks
     * the size on every model event.
     */
    private
    class RemoveElementAction extends AbstractAction implements ListDataListener
    {
        public RemoveElementAction()
        {
            super("Remove");

            setEnabled(listView.getModel().getSize() > 0);
            listView.getModel().addListDataListener(this);
        }

        public void actionPerformed(ActionEvent event)
        {
            int[] selectedIndices = listView.getSelectedIndices();
            // All selected indices are removed in one call; the dirty flag is set whether or not
            // anything was selected.
            listEditorDataModel.removeElements(selectedIndices);
            dirthy = true;
        }

        public void intervalAdded(ListDataEvent e)
        {
            setEnabled(listView.getModel().getSize() > 0);
        }

        public void intervalRemoved(ListDataEvent e)
        {
            setEnabled(listView.getModel().getSize() > 0);
        }

        public void contentsChanged(ListDataEvent e)
        {
            setEnabled(listView.getModel().getSize() > 0);
        }
    }

    /**
     * Follows the same enable rule as Remove, and edits only the index returned by
     * getSelectedIndex, the smallest selected one.
     */
    private
    class EditElementAction extends AbstractAction implements ListDataListener
    {
        public EditElementAction()
        {
            super("Edit");

            setEnabled(listView.getModel().getSize() > 0);
            listView.getModel().addListDataListener(this);
        }

        public void actionPerformed(ActionEvent event)
        {
            try
            {
                int selectedIndex = listView.getSelectedIndex();
                if (selectedIndex == -1)
                    return;

                Object selectedValue = listEditorDataModel
                        .getElementAt(selectedIndex);

                // The dialog owner is the nearest enclosing Frame, else the nearest Dialog, else
                // null, so that a matching AutoDialog constructor is used.
                Frame parentFrame = (Frame) SwingUtilities.getAncestorOfClass(
                        Frame.class, ListEditorComponent.this);
                AutoDialog dialog;
                if (parentFrame != null)
                {
                    dialog = new AutoDialog(parentFrame, selectedValue, false,
                            parameters, "Edit ");
                }
                else
                {
                    Dialog parentDialog = (Dialog) SwingUtilities
                            .getAncestorOfClass(Dialog.class,
                                    ListEditorComponent.this);
                    if (parentDialog != null)
                    {
                        dialog = new AutoDialog(parentDialog, selectedValue,
                                false, parameters, "Edit ");
                    }
                    else
                    {
                        dialog = new AutoDialog((Frame) null, selectedValue, false,
                                parameters, "Edit ");
                    }
                }
                dialog.setVisible(true);
                // A canceled dialog leaves the list and the dirty flag untouched.
                if (dialog.wasCanceled())
                {
                    return;
                }

                Object updatedEditedObject = dialog.getInstance();
                // The result replaces the element at the same index, keeping its position in the
                // list.
                listEditorDataModel
                        .updateElement(selectedIndex, updatedEditedObject);
                dirthy = true;
            }
            catch (DataValidationException e)
            {
                e.printStackTrace();
                // A DataValidationException raised anywhere in the try block is shown with its
                // message, and the element is not updated.
                JOptionPane.showMessageDialog(ListEditorComponent.this,
                        e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        public void intervalAdded(ListDataEvent e)
        {
            setEnabled(listView.getModel().getSize() > 0);
        }

        public void intervalRemoved(ListDataEvent e)
        {
            setEnabled(listView.getModel().getSize() > 0);
        }

        public void contentsChanged(ListDataEvent e)
        {
            setEnabled(listView.getModel().getSize() > 0);
        }

    }

    /**
     * Has no enabled-state logic, so adding stays available even on an empty list.
     */
    private
    class NewElementAction extends AbstractAction
    {
        public NewElementAction()
        {
            super("New");
            this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    KeyEvent.VK_INSERT, 0));
        }

        public void actionPerformed(ActionEvent event)
        {
            try
            {
                // The element class must be instantiable through a no-argument constructor. If it
                // is not, an error is reported and nothing is added.
                Object newElement = containedClass.newInstance();
                Frame parentFrame = (Frame) SwingUtilities.getAncestorOfClass(
                        Frame.class, ListEditorComponent.this);
                AutoDialog dialog;
                if (parentFrame != null)
                {
                    dialog = new AutoDialog(parentFrame, newElement, true,
                            parameters, "Add a new ");
                }
                else
                { // try a dialog
                    Dialog parentDialog = (Dialog) SwingUtilities
                            .getAncestorOfClass(Dialog.class,
                                    ListEditorComponent.this);
                    if (parentDialog != null)
                    {
                        dialog = new AutoDialog(parentDialog, newElement, true,
                                parameters, "Add a new ");
                    }
                    else
                    {
                        dialog = new AutoDialog((Frame) null, newElement, true,
                                parameters, "Add a new ");
                    }
                }
                dialog.setVisible(true);
                if (dialog.wasCanceled())
                {
                    return;
                }

                Object newCreatedObject = dialog.getInstance();
                // An index of -1 means the model did not add the element; then nothing is selected
                // and the dirty flag is left as it was.
                int newElementIndex = listEditorDataModel
                        .addElement(newCreatedObject);
                if (newElementIndex != -1)
                {
                    // Selecting the new element shows the user where it was placed.
                    listView.setSelectedIndex(newElementIndex);
                    dirthy = true;
                }
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
                // Reflection failures from newInstance are shown with toString, which includes the
                // exception class, and nothing is added.
                JOptionPane.showMessageDialog(ListEditorComponent.this,
                        e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(ListEditorComponent.this,
                        e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
            catch (DataValidationException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(ListEditorComponent.this,
                        e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

    }
}
