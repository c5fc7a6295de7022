/*
 * Provides a project picker whose list follows project create, update and remove events from the
 * data lifecycle tracker. The list starts empty. Creating a project adds and selects it, while
 * removing one selects the first remaining project or clears the selection and publishes a null
 * project. Each change fires one contents-changed event over the whole list.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@SuppressWarnings("unchecked")
public class ProjectSelectorCombo extends JComboBox
{
	public ProjectSelectorCombo()
	{
		setModel(new ProjectChooserModel());
		setRenderer(new Renderer());
		// Selects only when the list has items, because index 0 on an empty model throws.
		if (getModel().getSize() > 0)
			setSelectedIndex(0);
		
	    setPreferredSize(new Dimension(200, getPreferredSize().height));
	}

	private class ProjectChooserModel implements ComboBoxModel, DataLifecycleListener< Project >
	{
		List<ListDataListener> listeners = new ArrayList<ListDataListener>();
		List< Project > items = new ArrayList< Project >();
		Object selectedItem;

		public ProjectChooserModel()
		{
			refresh();
			DataLifecycleTracker.getInstance().addDataLifeCycleListener(Project.class, this);
		}
		
		public void setSelectedItem(Object anItem)
		{
			selectedItem = anItem;
		}

		public Object getSelectedItem()
		{
			return selectedItem;
		}

		public int getSize()
		{
			return items.size();
		}

		public Object getElementAt(int i)
		{
			return items.get(i);
		}

		public void addListDataListener(ListDataListener ltlstnr)
		{
			listeners.add(ltlstnr);
		}

		public void removeListDataListener(ListDataListener ltlstnr)
		{
			listeners.remove(ltlstnr);
		}

		private void addProject(Project obj)
		{
			items.add(obj);
			notifyChange();
		}

		private void removeProject(Project obj)
		{
			items.remove(obj);
			notifyChange();
		}

		private void updateProeject(Project obj)
		{
			// Swapping in the new instance when it equals the selection keeps the selection
			// pointing at the latest project data.
			if (obj.equals(selectedItem))
				selectedItem = obj;
			// Removal matches by equals, and the updated project is appended, so an edited project
			// moves to the end of the list.
			items.remove(obj);
			items.add(obj);
			notifyChange();
		}
		
		private void notifyChange()
		{
			for (ListDataListener ltl : listeners)
			{
				ltl.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, items.size() -1));
			}
		}
		
		private void refresh()
		{
			// Only empties the list and fires nothing; it runs before the model is registered with
			// the tracker and again on allObjectsChanged.
			items.clear();
		}
		
		public void objectCreated(Project created, boolean confirm)
		{
			addProject(created);
			// Selected through the enclosing combo so the new project becomes the shown choice.
			ProjectSelectorCombo.this.setSelectedItem(created);
		}

		public void objectRemoved(Project event, boolean confirm)
		{
			removeProject(event);
			if (items.size() > 0)
				setSelectedIndex(0);
			else
			{
				setSelectedIndex(-1);
				// With no projects left, the selection manager's listeners are told that no
				// project is selected.
				SelectionManager.getInstance().publishSelection(Project.class, null);
			}
		}

		public void objectUpdated(Project updated, boolean confirm)
		{
			updateProeject(updated);
		}

		public void allObjectsChanged()
		{
			refresh();
		}

	}
	
	private static class Renderer extends DefaultListCellRenderer
	{
		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// A null value, meaning no selection, goes straight to the default renderer.
			if (value == null)
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// pad the name to at least 25 characters
			String txt = value instanceof Project ? ((Project)value).getName() : (String)value;
			// Appends spaces until the length is 25, so a 5-character name gets 20; longer names
			// are left as they are.
			for (int length = txt.length(); length<25; length++)
				txt = txt + " ";
			return super.getListCellRendererComponent(list, txt, index, isSelected, cellHasFocus);
		}
	}	

}
