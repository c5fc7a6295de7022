/*
 * Backs a Swing list with the tasks of one project, read through the task management service.
 * reload replaces the whole contents and sends one contents-changed event to each registered
 * listener. getTaskIndex finds a task's row by its primary key.
 */
package com.syrolix.afaire.gui.views.admin.lists.models;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Task;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadTaskException;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class TaskListModel implements ListModel {
	/**
	 * Holds the rows in display order; getSize and getElementAt read this list directly, and only
	 * reload changes it.
	 */
	private List<Task> tasks  = new ArrayList<Task>();
	private List<Project> projects  = new ArrayList<Project>();	
	private List<ListDataListener> listeners = new ArrayList<ListDataListener>();	
	
	/**
	 * The model loads at once; no listener can be registered yet, so this first notification
	 * reaches nobody.
	 */
	public TaskListModel(Project project) {
		super();
		reload(project);
	}

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	@Override
	public int getSize() {
		return tasks.size();
	}

	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	@Override
	public Object getElementAt(int index) {
		return tasks.get(index);
	}

	/**
	 * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
	 */
	@Override
	public void addListDataListener(ListDataListener l) {
		listeners.add(l);
		
	}

	/**
	 * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener)
	 */
	@Override
	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
		
	}
	
	public void reload(Project project)
	{
		// Tasks are cleared before the read. If the read fails, the list stays empty, an error
		// dialog is shown, and listeners are notified of the now empty list.
		tasks.clear();
		try {
			List<Task> datas = ProjectTaskManagementServiceImpl.getInstance().getAllTasks(project);
			tasks.addAll(datas);
			notifyListChanges();
		} catch (UnableToReadTaskException e) {
			notifyListChanges();
			JOptionPane.showMessageDialog(null, e.getMessage(), "An error has occured", JOptionPane.ERROR_MESSAGE);
		}	
	}
	
	private void notifyListChanges()
	{
		Iterator<ListDataListener> iter = listeners.iterator();
		while (iter.hasNext())
		{
			ListDataListener l = iter.next();
			// The event range covers the whole list, for example rows 0 to 4 for five tasks; with
			// no tasks the range is 0 to -1.
			ListDataEvent lde = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, tasks.size()-1);
			l.contentsChanged(lde);
		}
	}
	/**
	 * Scans in order and returns the first row whose primary key equals the given task's, or -1 if
	 * none matches; a match in row 2 returns 2.
	 */
	public int getTaskIndex(Task aTask)
	{
		int index=-1;
		boolean stop=false;
		Iterator<Task> iter = tasks.iterator();
		int i=0;
		while (iter.hasNext() && !stop)
		{
			Task aT = iter.next();
			if (aT.getPk().equals(aTask.getPk()))
			{
				index=i;
				stop=true;
			}
			i++;
		}
		return index;
	}

}
