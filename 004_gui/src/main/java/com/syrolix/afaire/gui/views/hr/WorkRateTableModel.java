/*
 * Lists the work rates of the selected human resource, sorted by date with the earliest first,
 * each wrapped and flagged when it is the resource's current rate. It is created eagerly as a
 * singleton and reloads when the HumanResource selection changes or a HumanResource is updated.
 * Any edit adds the wrapped rate back to the resource and saves the whole resource through
 * updateHumanResource for the current project.
 */
package com.syrolix.afaire.gui.views.hr;

import com.syrolix.afaire.datamodel.v1.objects.HumanResource;
import com.syrolix.afaire.datamodel.v1.objects.WorkRate;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * <code>WorkRateTableModel</code> is the table model for working rates of a human resource.
 */
@SuppressWarnings("serial")
public class WorkRateTableModel extends ObjectTableModel<WorkRateWrapper> {

	private static final WorkRateTableModel INSTANCE = new WorkRateTableModel();
	
	/**
	 * Singleton pattern.
	 * 
	 * @return the singleton instance
	 */
	public static WorkRateTableModel getInstance() {
		return INSTANCE;
	}
	
	private WorkRateTableModel() {
		super(WorkRateWrapper.class);
		SelectionManager.getInstance().addListener(HumanResource.class, new SelectionChangeListener() {
			public void selectionChanged(Object selection) {
				refresh(null, false);
			}
		});
		// Only update events trigger a reload; creation, removal and all-objects-changed events
		// are ignored.
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(HumanResource.class, new DataLifecycleListener<HumanResource>() {
			public void allObjectsChanged() {};
			public void objectCreated(HumanResource resource, boolean local) {}
			public void objectRemoved(HumanResource resource, boolean local) {}
			public void objectUpdated(HumanResource resource, boolean local) {
				refresh(null, false);
			}
		});
	}
	
	
	public List<WorkRateWrapper> fetchContent() {
		HumanResource hr = getCurrentHumanResource();
		if ( hr == null ) {
			// With no selected resource, the table shows an empty, immutable list.
			return Collections.emptyList();
		}
		List<WorkRateWrapper> ratesDesc = new ArrayList<WorkRateWrapper>();
		// The raw double cast treats every value of the rates map as a WorkRate.
		for (WorkRate rate: (Collection<WorkRate>) (Collection) hr.getRates().values() ) {
			WorkRateWrapper rateWrapper= new WorkRateWrapper(rate) ;
			// The current flag is decided by the resource, not the rate, and is stored on the
			// wrapper for column 0.
			rateWrapper.setCurrent(hr.isCurrent(rate));
			ratesDesc.add(rateWrapper);
		}
		Collections.sort(ratesDesc, new Comparator<WorkRateWrapper>() {
			public int compare(WorkRateWrapper o1, WorkRateWrapper o2) {
				// The sort is ascending by date; a rate without a date would make compareTo throw
				// NullPointerException.
				return o1.getDate().compareTo(o2.getDate());
			}
		});
		return ratesDesc;
	}
	private HumanResource getCurrentHumanResource() {
		Object sel = SelectionManager.getInstance().getSelection(HumanResource.class);
		HumanResource hr;
		// A Set selection yields its first iterated element, or null when the set is empty. Any
		// other selection is cast directly, and a non-HumanResource value throws
		// ClassCastException.
		if (sel instanceof Set<?> ) {
			hr = ((Set<?>) sel).size() > 0 ? (HumanResource) ((Set<?>) sel).iterator().next() : (HumanResource) null;
		} else {
			hr = (HumanResource) sel;
		}
		return hr;
	}

	/**
	 * This requires a selected human resource. The edited rate object is re-added under whatever
	 * key addRate uses, then the entire resource is saved.
	 */
	protected boolean updateBackendData(WorkRateWrapper value, int columnNdx) {
		HumanResource hr = getCurrentHumanResource();
		hr.addRate(value.getWorkRate());
		ProjectTaskManagementServiceImpl.getInstance().updateHumanResource(SelectionManager.getCurrentProjectSelection(), hr);
		return true;
	}
	
	
}
