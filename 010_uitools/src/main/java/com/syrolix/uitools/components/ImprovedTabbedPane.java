/*
 * Keeps a list of tab components in tab order beside JTabbedPane's own pages. When a component is
 * shown or hidden, its tab index is looked up there and passed to every registered
 * TabbedPaneListener. Each added component gets its own component listener that shares the pane's
 * listener list, so listeners registered later are still notified.
 */
package com.syrolix.uitools.components;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A JTabbedPane with some extra listener support
 *
 */
public class ImprovedTabbedPane extends JTabbedPane {

    /**
     * uh uh... we need to keep track of the components represented by the tabs...
     */
    private List<Component> tabs;

    /**
     * Shared by reference with every TabbedComponentListener. ArrayList allows duplicates, so a
     * listener added twice is notified twice.
     */
    private List<TabbedPaneListener> listeners;

    public ImprovedTabbedPane() {
        tabs = new ArrayList<Component>();
        listeners = new ArrayList<TabbedPaneListener>();
    }

    public ImprovedTabbedPane(int tabPlacement) {
        super(tabPlacement);
        tabs = new ArrayList<Component>();
        listeners = new ArrayList<TabbedPaneListener>();
    }

    public ImprovedTabbedPane(int tabPlacement, int tabLayoutPolicy) {
        super(tabPlacement, tabLayoutPolicy);
        tabs = new ArrayList<Component>();
        listeners = new ArrayList<TabbedPaneListener>();
    }

    /**
     * Calls super.insertTab directly instead of super.addTab, so this class's insertTab override
     * does not also run and record the component twice. The index is the current tab count, which
     * appends the tab.
     */
    @Override
    public void addTab(String title, Icon icon, Component component, String tip) {
        super.insertTab(title, icon, component, tip, getTabCount());
        tabAdded(component);
    }

    @Override
    public void addTab(String title, Icon icon, Component component) {
        super.insertTab(title, icon, component, null, getTabCount());
        tabAdded(component);
    }

    @Override
    public void addTab(String title, Component component) {
        super.insertTab(title, null, component, null, getTabCount());
        tabAdded(component);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        tabInserted(index, component);
    }

    /**
     * Removes the same index from tabs so that positions keep matching tab indexes; the component
     * listener stays attached.
     */
    @Override
    public void removeTabAt(int index) {
        super.removeTabAt(index);
        tabs.remove(index);
    }

    private void tabAdded(Component component) {
        component.addComponentListener(new TabbedComponentListener(component, listeners));
        tabs.add(component);
    }

    /**
     * Inserts at the same index as the pane, shifting later entries so that positions still match
     * tab indexes.
     */
    private void tabInserted(int index, Component component) {
        component.addComponentListener(new TabbedComponentListener(component, listeners));
        tabs.add(index, component);
    }

    public void addTabListener(TabbedPaneListener l) {
        listeners.add(l);
    }

    /**
     * Removes only the first matching entry, as List.remove does.
     */
    public void removeTabListener(TabbedPaneListener l) {
        listeners.remove(l);
    }

    /**
     * Turns component visibility events into tab-index events; resize and move events are ignored.
     */
    private class TabbedComponentListener implements ComponentListener {

        private Component component;

        private List<TabbedPaneListener> listeners;


        public TabbedComponentListener(Component component, List<TabbedPaneListener> listeners) {
            this.component = component;
            this.listeners = listeners;
        }

        @Override
        public void componentResized(ComponentEvent e) {
        }

        @Override
        public void componentMoved(ComponentEvent e) {
        }

        /**
         * Called when a tab's component is shown
         * @param e The ComponentEvent indicating the show
         */
        @Override
        public void componentShown(ComponentEvent e) {
            // indexOf gives -1 once the component has left tabs, and the listeners then receive
            // -1.
            int tab = tabs.indexOf(component);

            for (TabbedPaneListener l : listeners) {
                l.tabShown(tab);
            }
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            int tab = tabs.indexOf(component);

            for (TabbedPaneListener l : listeners) {
                l.tabHidden(tab);
            }
        }
    }
}
