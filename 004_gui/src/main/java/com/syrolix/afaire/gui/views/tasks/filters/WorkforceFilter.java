/*
 * Builds filters over a task's collection of HumanResource entries in three kinds: any, none, or
 * one given worker. When no worker is held, testTarget matches a null or empty collection;
 * otherwise it matches when the collection holds an element equal to the worker.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.gui.views.hr.AnyAndAllManagersComboModel;

import java.util.Collection;

public class WorkforceFilter extends FieldFilter <Collection<HumanResource>>
{

	private HumanResource worker;

	public static WorkforceFilter any()
	{
		return new WorkforceFilter(FilterType.ANY);
	}

	public static WorkforceFilter nil()
	{
		return new WorkforceFilter(FilterType.NIL);
	}

	public static WorkforceFilter value(HumanResource worker)
	{
		return new WorkforceFilter(FilterType.VALUE, worker);
	}

	
	/**
	 * Maps a combo-box choice to a filter: a String starting with the ANY marker gives any(), one
	 * starting with the NONE marker gives nil(), and anything else is cast to HumanResource and
	 * wrapped by value().
	 */
	public static WorkforceFilter build(Object o)
	{
		if (o instanceof String && ((String)o).startsWith(AnyAndAllManagersComboModel.MANAGER_ANY))
		{
			return WorkforceFilter.any();
		}
		else if (o instanceof String && ((String)o).startsWith(AnyAndAllManagersComboModel.MANAGER_NONE))
		{
			return WorkforceFilter.nil();
		}
		else
		{
			return WorkforceFilter.value((HumanResource) o);
		}
	}
	
	
	
	private WorkforceFilter(FilterType type, HumanResource worker)
	{
		super(type);
		this.worker=worker;
	}

	private WorkforceFilter(FilterType type)
	{
		this(type,null);
	}

	@Override
	protected boolean testTarget(Collection<HumanResource> managers)
	{
		if (worker==null)
		{
			if (managers==null || managers.isEmpty())
				return true;
			else
				return false;
		}
		else
		{
			for (HumanResource resource:managers)
			{
				if (worker.equals(resource))
				{
					return true;
				}
			}
			return false;
		}			
	}
}
