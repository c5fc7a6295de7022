/*
 * Builds the materials view with GridBagLayout: a toolbar of material and price actions, a
 * materials table beside a price history table, and a chart fed from the price table model. It
 * exists as one eagerly created static instance. It listens to project selection to point the
 * materials table model at the chosen project. It also listens to project removal, so the model is
 * cleared when the shown project disappears.
 */
package com.syrolix.afaire.gui.views.materials;

import com.jidesoft.swing.JideSplitButton;
import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.gui.main.Afaire;
import com.syrolix.afaire.gui.uiservices.IconFactory;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;
import com.syrolix.afaire.gui.uiservices.View;
import com.syrolix.afaire.gui.views.TableModelTimeTableXYDataset;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartPanel;

/**
 * The material and pricing panel
 */
public class MaterialManagementPanel extends View implements SelectionChangeListener, DataLifecycleListener<Project> {

	private JideSplitButton materialsManagementButton;
	private JideSplitButton materialPricesButton;
	private MaterialsTable materialsTable;
	private MaterialPricesTable materialPricesTable;
	private JComponent toolBar;

	// singleton instance
	public static final MaterialManagementPanel instance = new MaterialManagementPanel();

	public static MaterialManagementPanel getInstance() {
		return instance;
	}

	// project management
	private Project project;
	// listener managment
	private SelectionChangeListener materialUsageSelectionChangeListener;

	/**
	 * Builds the toolbar, the material and price tables and the price chart
	 */
	private MaterialManagementPanel() {
		super();
		materialsTable = MaterialsTable.getInstance();
		// This must come before the no-argument MaterialPricesTableModel.getInstance() below.
		// Creating the prices table is what initializes that model, and the no-argument call
		// throws IllegalStateException until that has happened.
		materialPricesTable = MaterialPricesTable.getInstance();

		setLayout(new GridBagLayout());
		// add the menus
		JComponent toolBar = null;
		// The four actions come from the two tables' getters, which return whatever each table's
		// createActions stored.
		toolBar = Afaire.makeToolBar(materialsTable.getDefineMaterialAction(), materialsTable.getRemoveMaterialAction(), null, materialPricesTable.getDefineMaterialPriceAction(), materialPricesTable.getDeleteMaterialPriceAction());
		this.toolBar = toolBar;

		/**
		 * build the chart
		 */
		MaterialPricesTableModel tm = MaterialPricesTableModel.getInstance();
		// The chart dataset is built over the date and price columns of the same model the prices
		// table displays.
		TableModelTimeTableXYDataset support = new TableModelTimeTableXYDataset(tm, MaterialPricesTableModel.COLUMN_DATE, MaterialPricesTableModel.COLUMN_PRICE);
		ChartPanel chartPanel = support.getChartPanel();
		
		// CONTENT BEGINS
		GridBagConstraints c = null;
		c = new GridBagConstraints();
		// REMAINDER ends the row, so the toolbar spans the full width, and weighty 0 keeps it at
		// its preferred height.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.BOTH;
		add(toolBar, c);

		c = new GridBagConstraints();
		c.gridwidth = 1;
		c.gridheight = 1;
		// The headings row splits extra width 0.8 to 0.2, the same weights as the tables below, so
		// each heading lines up over its table.
		c.weightx = 0.8;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.BOTH;
		add(new JLabel("Materials"), c);
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.weightx = 0.2;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.BOTH;
		add(new JLabel("Prices"), c);

		c = new GridBagConstraints();
		c.gridwidth = 1;
		// A gridheight of REMAINDER lets the materials table occupy the rows below as well, so the
		// chart added afterwards sits under the prices table in the right-hand column.
		c.gridheight = GridBagConstraints.REMAINDER;
		c.weightx = 0.8;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(materialsTable), c);
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.weightx = 0.2;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(materialPricesTable), c);
		
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.weightx = 0.2;
		// With weighty 0 the chart gets no extra height, and all vertical growth goes to the two
		// tables.
		c.weighty = 0;
		c.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(chartPanel), c);

		SelectionManager.getInstance().addListener(Project.class, this);
		DataLifecycleTracker.getInstance().addDataLifeCycleListener(Project.class, this);
	}

	public String getName() {
		return "Materials";
	}

	public Icon getIcon() {
		return IconFactory.getInstance().getIcon("bricks.png");
	}

	@Override
	public JTable getTableToPrint() {
		return getMaterialsTable();
	}

	public int getPreferedWidth() {
		// The width is the toolbar's preferred width plus a 25 pixel margin; for example, a 400
		// pixel toolbar gives 425.
		return 25 + toolBar.getPreferredSize().width;
	}

	public JXTable getMaterialsTable() {
		return materialsTable;
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// - listener part below -
	// ---------------------------------------------------------------------------------------------------------------------

	@Override
	public void selectionChanged(Object val) {
		if (val == null)
			return;
		// The value is cast straight to a Set. A null or empty selection returns early, so the
		// previously selected project stays shown instead of being cleared.
		Set<Object> selections = (Set<Object>) val;
		if (selections.size() == 0)
			return;
		// With several projects selected, only the first in the set's iteration order is used.
		project = (Project) selections.toArray()[0];
		MaterialsTableModel.getInstance().setPrj(project);
	}

	@Override
	public void objectCreated(Project resource, boolean confirmedByBackend) {
	}

	@Override
	public void objectRemoved(Project resource, boolean confirmedByBackend) {
		if (project == null)
			return;
		// Removal of any other project is ignored; only removal of the displayed one clears the
		// materials table model.
		if (project.equals(resource)) {
			project = null;
			MaterialsTableModel.getInstance().setPrj(null);
		}
	}

	@Override
	public void objectUpdated(Project resource, boolean confirmedByBackend) {
	}

	public void allObjectsChanged() {
	}

}
