/*
 * Table model for the price history of one selected profile, with a current-price flag, a date and
 * a rate per row. Profile selections set the profile. `addNewPrices` and cell edits change the
 * profile's date-keyed price map, persist the profile for the current project, and call `refresh`.
 * `refresh` rebuilds the sorted `prices` array on the event thread, then selects a row in the
 * bound table. That row is the last inserted price if there is one, otherwise row 0. There is one
 * instance, created by `getInstance(JXTable)` before any call to `getInstance()`.
 */
package com.syrolix.afaire.gui.views.profiles;

import com.syrolix.afaire.datamodel.v1.objects.Profile;
import com.syrolix.afaire.datamodel.v1.objects.ProfilePrice;
import com.syrolix.afaire.datamodelimpl.xml.services.ProjectTaskManagementServiceImpl;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * the table model for profile prices
 * 
 */
public class ProfilePricesTableModel extends AbstractTableModel implements
		SelectionChangeListener {

	/**
	 * Set once by `getInstance(JXTable)`. Every later access goes through `getInstance()`.
	 */
	private static ProfilePricesTableModel ourInstance;

	public static final int COLUMN_CURRENT = 0;

	public static final int COLUMN_DATE = 1;

	public static final int COLUMN_RATE = 2;

	public static final String[] COLUMN_NAMES = new String[] { " ", "Date",
			"Rate" };

	/**
	 * A snapshot of the profile's price history, sorted with `Arrays.sort`, so each element must
	 * be `Comparable`. It is null until the first refresh, and it is indexed by model row.
	 */
	private Object[] prices;

	private JXTable table;

	/**
	 * Remembered only between `addNewPrices` and the selection step of the next refresh, which
	 * clears it.
	 */
	private ProfilePrice lastInsertedProfilePrice;

	private Profile profile;

	/**
	 * creates a ProfilePricesTableModel. Call this method once
	 * 
	 * @param table
	 * @return
	 */
	public static ProfilePricesTableModel getInstance(JXTable table) {
		// A second initialization throws, so only one table can ever be bound to the model.
		if (ourInstance != null)
			throw new IllegalStateException(
					"ProfilePricesTableModel was already initialized");
		ourInstance = new ProfilePricesTableModel(table);
		return ourInstance;
	}

	public static ProfilePricesTableModel getInstance() {
		// Calling this before the table has created the model fails with this exception.
		if (ourInstance == null)
			throw new IllegalStateException(
					"ProfilePricesTableModel must be initialized first");
		return ourInstance;
	}

	private ProfilePricesTableModel(JXTable table) {
		super();
		this.table = table;
		// The model listens to profile selections. An empty selection clears the table, while a
		// null selection object is ignored.
		SelectionManager.getInstance().addListener(Profile.class, this);
	}

	/**
	 * @{inheritDoc
	 */
	public void selectionChanged(Object obj) {
		if (obj == null)
			return;
		Set<Profile> o = (Set<Profile>) obj;
		Profile profile = null;
		if (o.size() == 0)
			profile = null;
		else
			profile = (Profile) o.toArray()[0];
		setProfile(profile);

	}

	/**
	 * Setter for property 'profile'.
	 * 
	 * @param profile
	 *            Value to set for property 'profile'.
	 */
	public void setProfile(Profile profile) {
		this.profile = profile;
		refresh();
	}

	/**
	 * Creates new prices under the current profile
	 * 
	 * @param lastInsertedProfilePrice
	 */
	public void addNewPrices(ProfilePrice lastInsertedProfilePrice) {
		// A profile must be selected first. The price is stored under its date, so an existing
		// price with the same date is replaced.
		if (profile == null)
			throw new IllegalStateException();
		this.lastInsertedProfilePrice = lastInsertedProfilePrice;
		profile.getPriceHistory().put(lastInsertedProfilePrice.getDate(),
				lastInsertedProfilePrice);
		ProjectTaskManagementServiceImpl.getInstance().updateProfile(
				SelectionManager.getCurrentProjectSelection(), profile);
		refresh();
	}

	/**
	 * Refresh the complete table model.
	 */
	public void refresh() {
		// The `prices` array and the change event are always produced on the event dispatch
		// thread: immediately if already there, otherwise queued.
		Runnable refreshRunnable = new Runnable() {
			/**
			 * {@inheritDoc}
			 */
			public void run() {
				prices = profile == null ? new Object[0] : profile
						.getPriceHistory().values().toArray();
				Arrays.sort(prices);
				fireTableChanged(new TableModelEvent(
						ProfilePricesTableModel.this));
			}
		};
		if (EventQueue.isDispatchThread()) {
			refreshRunnable.run();
		} else {
			EventQueue.invokeLater(refreshRunnable);
		}

		// This selection step is always queued, so it runs after the rebuild. If the rebuild was
		// queued too, it was queued first. The default is row 0. A price whose date equals the
		// last inserted one is mapped from model row to view row, because sorting or filtering can
		// reorder the view. For example, if it sits at model row 2, the table's view index for row
		// 2 is selected.
		EventQueue.invokeLater(new Runnable() {
			/**
			 * @{inheritDoc
			 */
			public void run() {
				// select the last inserted profile price if any
				int rowToSelect = 0;
				if (lastInsertedProfilePrice != null) {
					for (int idx = 0; idx < prices.length; idx++) {
						if (((ProfilePrice) prices[idx]).getDate().equals(
								lastInsertedProfilePrice.getDate()))
							// find the view index
							rowToSelect = table.convertRowIndexToView(idx);
					}
				}
				if (prices.length > 0)
					table.getSelectionModel().setSelectionInterval(rowToSelect,
							rowToSelect);
				// Cleared so that later refreshes, such as after a cell edit, fall back to row 0.
				lastInsertedProfilePrice = null;
			}
		});
	}

	/**
	 * @{inheritDoc
	 */
	public int getRowCount() {
		// Before the first refresh has run, `prices` is null and the table has no rows.
		return prices == null ? 0 : prices.length;
	}

	/**
	 * @{inheritDoc
	 */
	@Override
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	/**
	 * @{inheritDoc
	 */
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/**
	 * @{inheritDoc
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell accepts edits. `setValueAt` changes only the date or the rate. For the
		// current column, the price is put back under its unchanged date and still persisted.
		return true;
	}

	/**
	 * Returns the profile price for the given table row
	 * 
	 * @param row
	 * @return
	 */
	public ProfilePrice getProfilePrice(int row) {
		return (ProfilePrice) prices[row];
	}

	/**
	 * @{inheritDoc
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (profile == null)
			return null;
		// `rowIndex` is a model row and indexes the sorted `prices` snapshot directly.
		ProfilePrice pp = (ProfilePrice) prices[rowIndex];
		switch (columnIndex) {
		case COLUMN_CURRENT: {
			// The current-price flag is decided by the profile, not stored on the price.
			return profile.isCurrentPrice(pp);
		}
		case COLUMN_DATE: {
			return pp.getDate();
		}
		case COLUMN_RATE: {
			return pp.getRate();
		}
		}
		throw new IllegalStateException();
	}

	/**
	 * @{inheritDoc
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (profile == null)
			return;

		// The price history is keyed by date. The entry must be removed under the old date before
		// the date changes, or the old key would stay. For example, editing a date from A to B
		// removes A, sets B and puts the price under B. Any other price already dated B is then
		// replaced.
		ProfilePrice pp = (ProfilePrice) prices[rowIndex];

		// get the old date to remove the price from the map before storing
		// under the new profileprice date
		Date ppdate = pp.getDate();
		profile.getPriceHistory().remove(ppdate);

		switch (columnIndex) {
		case COLUMN_DATE: {
			pp.setDate((Date) aValue);
			break;
		}
		case COLUMN_RATE: {
			pp.setRate((Double) aValue);
			break;
		}
		}

		ppdate = pp.getDate();

		profile.getPriceHistory().put(ppdate, pp);
		// The profile is persisted for the project currently selected in the `SelectionManager`.
		// The refresh then re-sorts, so the edited row may move.
		ProjectTaskManagementServiceImpl.getInstance().updateProfile(
				SelectionManager.getCurrentProjectSelection(), profile);
		refresh();

	}

}
