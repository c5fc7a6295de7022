/*
 * Holds the latest selection for each type and notifies the listeners registered for that type.
 * Publishing stores the value and then calls each listener for the type. A listener added later is
 * called at once with the current value, which may be null. The static helpers read Task and
 * Project selections as sets.
 */
package com.syrolix.afaire.gui.uiservices;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Manager of view selection.
 *
 */
public class SelectionManager {


    private static SelectionManager ourInstance = new SelectionManager();


    public static SelectionManager getInstance() {
        return ourInstance;
    }

    private SelectionManager() {
    }

    /**
     * Keyed by class; publishing again for the same class replaces the previous value.
     */
    private Map<Class, Object> selectionsByType = new HashMap<Class, Object>() ;
    private Map<Class,Set<SelectionChangeListener>> listeners = new HashMap<Class, Set<SelectionChangeListener>>() ;

    public void publishSelection(Class type, Object selection) {
        selectionsByType.put(type,selection) ;
        notifySelectionChange(type,selection);
    }

    public Object getSelection(Class type) {
        return selectionsByType.get(type) ;
    }

    // gère l'enregistrement des listeners
    public void addListener(Class type,SelectionChangeListener l) {
        Set<SelectionChangeListener> set = listeners.get(type) ;
        if (set == null) {
            set = new HashSet<SelectionChangeListener>() ;
            listeners.put(type,set) ;
        }
        set.add(l) ;
        // The new listener is called immediately, so it starts with the current selection instead
        // of waiting for the next publish.
        l.selectionChanged(this.selectionsByType.get(type));
    }

    public void removeListener(Class type,SelectionChangeListener l) {
        Set<SelectionChangeListener> set = listeners.get(type) ;
        if (set == null) {
            return ;
        }
        set.remove(l) ;
    }

    public void notifySelectionChange(Class type, Object o) {
        Set<SelectionChangeListener> set = listeners.get(type) ;
        if (set == null) {
            return ;
        }
        for (SelectionChangeListener sel:set) {
            sel.selectionChanged(o);
        }
    }

    public static Task getCurrentTaskSelection() {
        Set selection = (Set)ourInstance.getSelection(Task.class);
        // Returns null for an absent or empty set, otherwise the first element in the set's
        // iteration order.
        return selection == null ? null : selection.isEmpty() ? null : (Task)selection.toArray()[0];
    }

    public static Set<Task> getFullCurrentTaskSelection() {
        Set selection = (Set)ourInstance.getSelection(Task.class);
        return selection ;
    }

    public static Project getCurrentProjectSelection() {
        Set selection = (Set)ourInstance.getSelection(Project.class);
        return selection == null ? null : selection.isEmpty() ? null : (Project)selection.toArray()[0];
    }

}
