/*
 * Supplies the units of the current project as table rows and writes edits back. fetchContent
 * reads them through ProjectTaskManagementServiceImpl and gives an empty list when there is no
 * project or the read fails. setPrj changes the project and refreshes. Edits to the four visible
 * columns update the unit in the project and notify DataLifecycleTracker.
 */
package com.syrolix.afaire.gui.views.units;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.Unit;
import com.syrolix.afaire.datamodel.v1.services.UnableToReadProjectException;
import com.syrolix.afaire.datamodel.v1.services.UnableToUpdateProjectException;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.List;

public class ProjectUnitsTableModel extends ObjectTableModel <Unit>
{	
	/**
	 * Column indices shared with ProjectUnitsTable and its filter; COLUMN_CUSTOM is read by the
	 * filter, and updateBackendData rejects it with IllegalStateException.
	 */
	public static final int COLUMN_LABEL = 0;
	public static final int COLUMN_SHORT_LABEL = 1;
	public static final int COLUMN_MESURE = 2;
	public static final int COLUMN_SYSTEM = 3;
	public static final int COLUMN_CUSTOM = 4;


	private Project prj;

	public ProjectUnitsTableModel()
	{
		super(Unit.class);
	}

	@Override
	public List <Unit> fetchContent()
	{
		if (prj == null)
			return new ArrayList<Unit>();

		try
		{
			return ProjectTaskManagementServiceImpl.getInstance().getProjectUnits(prj);
		}
		catch (UnableToReadProjectException e)
		{
			return new ArrayList<Unit>();
		}
	}

	/**
	 * Default units stay read-only, whatever the base class allows.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		Unit unit = (Unit) getContent().get(rowIndex);
		return super.isCellEditable(rowIndex, columnIndex) && !unit.isDefaultUnit();
	}	

	/**
	 * Returns false when the project cannot be updated, and in that case no change notification is
	 * sent.
	 */
	protected boolean updateBackendData(Unit unit, int col)
	{
		try
		{
			switch (col)
			{
				case COLUMN_LABEL :
				case COLUMN_SHORT_LABEL :					
				case COLUMN_MESURE :																	
				case COLUMN_SYSTEM :
					ProjectTaskManagementServiceImpl.getInstance().updateProjectUnit(prj, unit);
					DataLifecycleTracker.getInstance().objectUpdated(Unit.class, unit, false);
					break;
				default :
					throw new IllegalStateException();
			}
			return true;
		}
		catch (UnableToUpdateProjectException e)
		{
			return false;
		}
	}

	public void setPrj(Project prj)
	{
		this.prj = prj;
		refresh(null, true);
	}
}
