/*
 * Supplies the rows of the price history table. When a material is selected through
 * SelectionManager, it loads that material's price history, wraps each price, flags the current
 * one and indexes the wrappers by primary key. Edits and new prices are written into the
 * material's date-keyed history and saved through ProjectTaskManagementServiceImpl against the
 * currently selected project. The singleton must first be created with the table, which is later
 * used to select the first row.
 */
package com.syrolix.afaire.gui.views.materials;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialPrice;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.uitools.tables.ObjectTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.jdesktop.swingx.JXTable;

/**
 * A table model to display prices for a material
 */
public class MaterialPricesTableModel extends ObjectTableModel<MaterialPriceWrapper> implements SelectionChangeListener {
	// singleton construct
	private static MaterialPricesTableModel ourInstance = null;

	/**
	 * This table-taking variant is the only way to create the instance, and it may run once; a
	 * second call throws IllegalStateException.
	 */
	public static MaterialPricesTableModel getInstance(JXTable table) {
		if (ourInstance != null)
			throw new IllegalStateException("MaterialPricesTableModel has already been initialized");
		ourInstance = new MaterialPricesTableModel(table);
		return ourInstance;
	}

	public static MaterialPricesTableModel getInstance() {
		if (ourInstance == null)
			throw new IllegalStateException("MaterialPricesTableModel must be initialized first");
		return ourInstance;
	}

	/**
	 * Column indices
	 */

	public static final int COLUMN_CURRENT = 0;
	public static final int COLUMN_DATE = 1;
	public static final int COLUMN_PRICE = 2;

	private JXTable table;
	private Material material;
	private Map<String, MaterialPriceWrapper> pricesByPk;

	private MaterialPricesTableModel(JXTable table) {
		super(MaterialPriceWrapper.class);
		this.table = table;
		pricesByPk = new HashMap<String, MaterialPriceWrapper>();

		// follow the material selection
		SelectionManager.getInstance().addListener(Material.class, this);

	}

	protected Object getObjectKey(MaterialPriceWrapper object) {
		// Each row's key is its price's date, the same key the material's price history is sorted
		// by.
		return object.getDate();
	}

	public void selectionChanged(Object val) {
		if (val == null)
			setMaterial(null);
		else if (val instanceof Set && ((Set) val).size() == 0)
			setMaterial(null);
		else {
			setMaterial((Material) ((Set) val).toArray()[0]);
			// select default price item
			if(getRowCount() > 0) {
				table.getSelectionModel().clearSelection();
				table.getSelectionModel().addSelectionInterval(0, 0);
			}
				
		}
	}

	public void setMaterial(Material material) {
		this.material = material;
		refresh(null, true);
	}

	public List<MaterialPriceWrapper> fetchContent() {
		if (material == null)
			return Collections.emptyList();
		SortedMap<Date, MaterialPrice> prices = material.getPriceHistory();
		List<MaterialPriceWrapper> rend = new ArrayList<MaterialPriceWrapper>();
		// SortedMap values come in ascending date order, so the first row holds the earliest
		// price.
		for (MaterialPrice p : prices.values()) {
			MaterialPriceWrapper wp = new MaterialPriceWrapper(p);
			boolean current = material.isCurrentPrice(p);
			wp.setCurrent(current);
			// A wrapper stored under a pk replaces any earlier wrapper for that pk.
			getPricesByPk().put(p.getPk(), wp);
			rend.add(wp);
		}
		return rend;
	}

	@Override
	protected boolean updateBackendData(MaterialPriceWrapper object, int columnNdx) {
		// Needs a selected material. The history entry holding the same pk is replaced by a new
		// price under the edited date.
		// update model
		for (Iterator<MaterialPrice> it = material.getPriceHistory().values().iterator(); it.hasNext();)
			if (object.getPk().equals(it.next().getPk()))
				it.remove();
		material.getPriceHistory().put(object.getDate(), new MaterialPrice(object.getMaterialPrice()));
		// update backend
		ProjectTaskManagementServiceImpl.getInstance().updateMaterial(SelectionManager.getCurrentProjectSelection(), material);
		refresh(object, false);
		return true;
	}

	public Map<String, MaterialPriceWrapper> getPricesByPk() {
		if (pricesByPk == null)
			pricesByPk = new HashMap<String, MaterialPriceWrapper>();
		return pricesByPk;
	}

	/**
	 * Requires a selected material. Because the history is keyed by date, a new price whose date
	 * is already present replaces that entry.
	 */
	public void addNewPrice(MaterialPrice materialPrice) {
		material.getPriceHistory().put(materialPrice.getDate(), materialPrice);
		ProjectTaskManagementServiceImpl.getInstance().updateMaterial(SelectionManager.getCurrentProjectSelection(), material);
		refresh(new MaterialPriceWrapper(materialPrice), true);
	}

}
