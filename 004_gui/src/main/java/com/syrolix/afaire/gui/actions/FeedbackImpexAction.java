/*
 * Base class for actions that can only be used while the tasks view is showing and a project is
 * selected. The constructor registers two SelectionManager listeners. A Project selection change
 * re-evaluates whether the action is enabled. A View selection change sets tasksPanelVisible
 * according to whether the TasksView singleton is in the selected set. validateActivation combines
 * that flag with the current project selection, and subclasses supply actionPerformed.
 */
package com.syrolix.afaire.gui.actions;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.tasks.TasksView;

import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Abstract class that handles enabling and disabling logic.
 */
public abstract class FeedbackImpexAction extends AbstractAction {
    /**
     * Written only by the View listener, and false until a View selection containing the tasks
     * view arrives.
     */
    private boolean tasksPanelVisible = false;

    public FeedbackImpexAction(String label, Icon icon) {
        super(label, icon);
        // This is false at construction, because tasksPanelVisible still holds its initial false.
        setEnabled(validateActivation());
        SelectionManager.getInstance().addListener(Project.class, new SelectionChangeListener() {
            @Override
            public void selectionChanged(Object selection) {
                Set selectionSet = (Set) selection;
                // A null or empty project set disables the action without consulting the view
                // flag.
                if (selectionSet == null || selectionSet.size() == 0) {
                    setEnabled(false);
                } else {
                    setEnabled(validateActivation());
                }
            }
        });
        SelectionManager.getInstance().addListener(View.class, new SelectionChangeListener() {
            @Override
            public void selectionChanged(Object selection) {
                if (selection == null) {
                    tasksPanelVisible = false;
                } else {
                    TasksView taskspanel = TasksView.getInstance();
                    tasksPanelVisible = ((Set) selection).contains(taskspanel);
                }
                setEnabled(validateActivation());
            }
        });
    }

    private boolean validateActivation() {
        if (!tasksPanelVisible) {
            return false;
        }
        Project selectedProject = SelectionManager.getCurrentProjectSelection();
        if (selectedProject == null)
            return false;
        return true;
    }
}
