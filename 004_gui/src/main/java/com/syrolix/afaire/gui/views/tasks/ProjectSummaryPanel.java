/*
 * Shows a row of bold labels under the tasks table, each holding a total for the column directly
 * above it, computed over the rows the table's filters leave visible. configure() lays the labels
 * out by hand: it walks every column, keeps a running x of visible widths, and puts a SummaryCell
 * label at the x and width of each summarized column, with the title label filling the space to
 * the left. The first configure() hooks filter, size, column, selection and project update events.
 * update() sums the rows through getFilteredTotals(), writes formatted text into each cell and
 * ends by calling configure() again.
 */
package com.syrolix.afaire.gui.views.tasks;

import com.syrolix.afaire.datamodel.v1.objects.Project;
import com.syrolix.afaire.datamodel.v1.objects.reports.Totals;
import com.syrolix.afaire.datamodel.v1.services.XtendedTask;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleListener;
import com.syrolix.afaire.datamodelimpl.xml.services.DataLifecycleTracker;
import com.syrolix.afaire.gui.uiservices.SelectionChangeListener;
import com.syrolix.afaire.gui.uiservices.SelectionManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;

/**
 * This class will be used to display project statistics right under the scrollpane tasks table
 */
public class ProjectSummaryPanel extends JXPanel implements SelectionChangeListener, DataLifecycleListener<Project>
{
	/**
	 * Read once at class load from the look and feel; the panel background and the title label
	 * copy the table header look.
	 */
	private final static Font TABLE_HEADER_FONT = UIManager.getFont("TableHeader.font");

	private final static Color TABLE_HEADER_BACKGROUND = UIManager.getColor("TableHeader.background");

	private final static Color TABLE_HEADER_FOREGROUND = UIManager.getColor("TableHeader.foreground");

	/**
	 * Model column identifiers that get a summary cell. configure() walks the table columns in
	 * order and looks up each column's identifier in this array, so the table's column order
	 * does not matter.
	 */
	private final static int[] CELL_COLUMN_MAPPING = { 7, 11, 12, 13, 14, 15, 17, 21, 22, 23, 24 };

	/**
	 * Table whose column geometry the cells follow and whose visible rows are summed.
	 */
	private JXTable tasksTable;

	/**
	 * One cell per CELL_COLUMN_MAPPING entry, at the same index; the same labels are reused on
	 * every layout.
	 */
	private SummaryCell[] summaryCells;

	/**
	 * Parent captured on the first configure(); while it is null, initialize() registers its
	 * listeners.
	 */
	private Container container;
	
	/**
	 * Last figures from getFilteredTotals(), replaced on every update().
	 */
	private Totals totals;
	
	/**
	 * Its currency is reset from the project on each update, so amounts use the selected project's
	 * currency.
	 */
	private final NumberFormat currencyFormatter;
	private final NumberFormat percentFormatter;
	/**
	 * Label height taken from a checkbox's preferred height; the panel is 2 pixels taller so
	 * labels placed at y=1 leave the top border visible.
	 */
	private int preferedHeight;
	private JXLabel label;
	
	/**
	 * Builds the cells and the title label without placing them; nothing appears until configure()
	 * runs once the table has a size.
	 */
	public ProjectSummaryPanel( JXTable tasksTable)
	{
		this.tasksTable = tasksTable;
		setBackgroundPainter(new MattePainter(TABLE_HEADER_BACKGROUND));
		// Grey line on the top and right edges only.
		setBorder(new MatteBorder(1, 0, 0, 1, Color.GRAY));
		summaryCells = new SummaryCell[CELL_COLUMN_MAPPING.length];
		for ( int i=0; i<CELL_COLUMN_MAPPING.length; i++)
			summaryCells[i] = new SummaryCell( CELL_COLUMN_MAPPING[i]);
		currencyFormatter = NumberFormat.getCurrencyInstance();
		percentFormatter = NumberFormat.getPercentInstance();
		
		label = new JXLabel( "Project figures:   ");
		// Bold variant of the header font at the same size.
		label.setFont( new Font( TABLE_HEADER_FONT.getName(), Font.BOLD, TABLE_HEADER_FONT.getSize()));
		label.setBackground(TABLE_HEADER_BACKGROUND);
		label.setForeground(TABLE_HEADER_FOREGROUND);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setOpaque(true);
	}


	/**
	 * Configure the columns of the summary panel
	 */
	public void configure()
	{
		// Registers the listeners on the first call only; later calls fall through.
		initialize();
		// Clears all labels so cells of columns that became hidden drop out; visible ones are
		// added again below.
		removeAll();
		// No layout manager: every child is placed with setBounds from the column widths.
		setLayout(null);

		// Panel width follows the table width so the strip spans the same columns.
		int w = tasksTable.getSize().width;
		preferedHeight = new JCheckBox("ABC").getPreferredSize().height;
		setMinimumSize( new Dimension( w, preferedHeight+2));
		setPreferredSize( new Dimension( w, preferedHeight+2));

		// Running left edge in pixels, grown by the width of every visible column, summarized or
		// not. Example: visible columns 120 and 80 wide before column 7 put its cell at x=200.
		int x=0;
		int index=0;
		TableColumnModelExt colModel = (TableColumnModelExt)tasksTable.getColumnModel(); 
		
		// Passing true includes hidden columns, so a hidden summarized column still gets its cell
		// reset to x=-1.
		int nb= colModel.getColumnCount(true);
		 
		List columns = colModel.getColumns(true); 
		for ( int i=0; i<nb; i++)
		{
			TableColumnExt col = (TableColumnExt)columns.get(i);
			index = indexOfColumn( col.getIdentifier());
			// Columns without a summary only advance x when visible.
			if ( index < 0)
			{
				if ( col.isVisible())
					x += col.getWidth();
				continue;
			}
			int colId = CELL_COLUMN_MAPPING[index];
			String toolTip;
			// Tooltip text is picked by model column id and explains how each figure is computed.
			switch ( colId)
			{
			case 7:
				toolTip = "<html>Project completion percentage<hr>It is calculated as the average task completion percentage</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 11:
				toolTip = "<html>Total estimated cost of the work<hr>It is calculated as the sum of each task's estimated cost of work</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 12:
				toolTip = "<html>Total estimated cost of the materials.<hr>It is calculated as the sum of each task's estimated cost of materials</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 13:
				toolTip = "<html>Total estimated expenses.<hr>It is calculated as the sum of each task's estimated expenses</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 14:
				toolTip = "<html>Estimated project cost<hr>It is calculated as the sum of each task's total cost</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 15:
				toolTip = "<html>The project's start date</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 17:
				toolTip = "<html>The project's estimated completion date</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 21:
				toolTip = "<html>Real project cost of the work<hr>it is calculated as the sum of each task's real cost of work</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 22:
				toolTip = "<html>Real project cost of the materials<hr>it is calculated as the sum of each task's real cost of meterials</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 23:
				toolTip = "<html>Real project expenses<hr>it is calculated as the sum of each task's real expenses</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			case 24:
				toolTip = "<html>Real project cost<hr>it is calculated as the sum of each task's total cost</html>";
				summaryCells[index].setToolTip( toolTip);
				break;
			}
			// A visible column gets its cell at the current x with the column's width, and the
			// label is added back; a hidden one gets x=-1 and, after removeAll(), stays off the
			// panel.
			if ( col.getIdentifier().equals( colId))
			{
				if ( col.isVisible())
				{
					summaryCells[index].setX( x, col.getWidth());
					summaryCells[index].applyToContainer( this);
				}
				else
					summaryCells[index].setX( -1, -1);
				index++;
			}
			// x advances only after the cell is placed, so each cell starts at its column's left
			// edge.
			if ( col.isVisible())
				x += col.getWidth();
		}
		add( label);
		// Title runs from the left edge to one pixel before the cell of the first mapping entry,
		// column 7, and is right-aligned so its text ends next to that cell.
		label.setBounds( 0, 1, summaryCells[0].getX()-1, preferedHeight);
		// Children changed under a null layout, so the panel is revalidated and repainted
		// explicitly.
		revalidate();
		repaint();
	}

	/**
	 * Linear search of CELL_COLUMN_MAPPING; the int is boxed for equals(), so only Integer
	 * identifiers can match and anything else yields -1.
	 */
	private static int indexOfColumn( Object identifier)
	{
		for ( int k=0; k<CELL_COLUMN_MAPPING.length; k++)
			if ( identifier.equals( CELL_COLUMN_MAPPING[k]))
				return k;
		return -1;
	}

	/**
	 * Hooks everything that should refresh the strip; the container check keeps the listeners from
	 * being added again on later configure() calls.
	 */
	private void initialize()
	{
		if ( container == null)
		{
			container = getParent();
			tasksTable.getFilters().addPipelineListener(new PipelineListener()
					{
				public void contentsChanged(PipelineEvent event) 
				{
					// Pipeline events whose type is 1 are skipped; every other filter change
					// recomputes the totals.
					if ( event.getType() == 1)
						return;
					// Runs later on the event thread and reads the project selection current at
					// that time rather than a captured value.
					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							update( (Project)SelectionManager.getCurrentProjectSelection());
						}
					});
				}
					});
			// Any resize, move, show or hide of the table lays the cells out again.
			tasksTable.addComponentListener( new ComponentListener()
			{
				public void componentResized(ComponentEvent event) { configure();}
				public void componentMoved(ComponentEvent event) {configure();	}
				public void componentShown(ComponentEvent event) {configure();}
				public void componentHidden(ComponentEvent event) {configure();}
			});
			// Column add, remove, move and width changes trigger a new layout; selection changes
			// do not affect geometry and are ignored.
			tasksTable.getColumnModel().addColumnModelListener( new TableColumnModelListener()
			{
				public void columnAdded(TableColumnModelEvent event) { configure();}
				public void columnRemoved(TableColumnModelEvent event) { configure();}
				public void columnMoved(TableColumnModelEvent event) { configure();}
				public void columnMarginChanged(ChangeEvent event) { configure(); }
				public void columnSelectionChanged(ListSelectionEvent event) {}
			});
			// Selection and lifecycle events for Project objects reach selectionChanged() and
			// objectUpdated().
			SelectionManager.getInstance().addListener( Project.class, this);
			DataLifecycleTracker.getInstance().addDataLifeCycleListener( Project.class, this);
		}
	}


	public void objectCreated(Project obj, boolean local){}

	public void objectRemoved(Project obj, boolean local) {}

	/**
	 * Only updates marked non-local refresh the figures; local ones return at once.
	 */
	public void objectUpdated(Project obj, boolean local)
	{
		if ( local)
			return;
		update( obj);
	}

	public void allObjectsChanged(){}

	@SuppressWarnings("unchecked")
	public void selectionChanged(Object selection)
	{
		// The selection arrives as a Set; null means nothing to show and is ignored.
		Set selectionSet = (Set)selection;
		if ( selectionSet == null)
			return;
		// Uses the first element in the set's iteration order as the project.
		Project p = (Project)selectionSet.toArray()[0];
		update( p);
	}

	/**
	 * Recomputes the totals, sets the currency, writes each cell's text according to its column
	 * id, then calls configure() so layout and painting follow the new text. A null project leaves
	 * the cells unchanged.
	 */
	private void update( Project p)
	{
		if ( p ==  null)
			return;
		// The sums come from the project held by SelectionManager and the visible rows, not from p
		// itself.
		totals = getFilteredTotals();
		currencyFormatter.setCurrency( p.getCurrency());
		
		for ( SummaryCell summaryCell : summaryCells)
		{
			switch( summaryCell.getColumnId())
			{
			case 7:
				summaryCell.setLabelText( percentFormatter.format( totals.getPercentage() )); 
				break;
			case 11:
				summaryCell.setLabelText( currencyFormatter.format( totals.getEstimatedCostOfWork())); 
				break;
			case 12:
				summaryCell.setLabelText( currencyFormatter.format( totals.getEstimatedCostOfMaterials()));
				break;
			case 13:
				summaryCell.setLabelText( currencyFormatter.format( totals.getEstimatedExpenses()));
				break;
			case 14:
				summaryCell.setLabelText( currencyFormatter.format( totals.getEstimatedTotalCost()));
				break;
			case 15:
				// Start date comes from the project, in the default locale's short date style.
				summaryCell.setLabelText( DateFormat.getDateInstance( DateFormat.SHORT).format( p.getStartDate()));
				break;
			case 17:
				Date d = totals.getEndDate();
				// End date is the latest task end date from the totals; a null date gives empty
				// text.
				summaryCell.setLabelText( d == null ? "" : DateFormat.getDateInstance( DateFormat.SHORT).format( d));
				break;
			case 21:
				summaryCell.setLabelText( currencyFormatter.format( totals.getRealCostOfWork()));
				break;
			case 22:
				summaryCell.setLabelText( currencyFormatter.format( totals.getRealCostOfMaterials()));
				break;
			case 23:
				summaryCell.setLabelText( currencyFormatter.format( totals.getRealExpenses()));
				break;
			case 24:
				summaryCell.setLabelText( currencyFormatter.format( totals.getRealTotalCost()));
				break;
			}
		}
		
		configure();
	}

	/**
	 * Refresh the total values according to the filtering
	 */
	private Totals getFilteredTotals()
	{
		// One accumulator per figure, each summed over the filtered rows below.
		double estimatedCostOfWork=0;
		double estimatedCostOfMaterials=0;
		double estimatedExpenses=0;
		double estimatedTotalCost=0;

		double realCostOfWork=0;
		double realCostOfMaterials=0;
		double realExpenses=0;
		double realTotalCost=0;

		double completion = 0;
		double duration = 0;
		// Project read from the selection manager, independently of the project passed to
		// update().
		Project p = SelectionManager.getCurrentProjectSelection();
		// The end date starts at the project start date and can only move later. Example: a start
		// on day 1 with tasks ending on days 10 and 30 gives day 30.
		Date d = p == null ? null : p.getStartDate();
		XecutiveTableModel tableModel = (XecutiveTableModel)tasksTable.getModel(); 
		
		// calculate the totals over the rows left visible by the filters
		int nb = tableModel == null ? 0 : tasksTable.getRowCount();
		// getRowCount() counts view rows after filtering, so filtered-out rows add nothing.
		for ( int i=0; i<nb; i++)
		{
			// Each view row is mapped to its model row before the task is read, since sorting and
			// filtering reorder the view.
			final int modelIndex = tasksTable.convertRowIndexToModel( i);
			XtendedTask task = (XtendedTask)tableModel.getObjectAt( modelIndex);
			// Rows with no task are skipped.
			if ( task == null)
				continue;
			// get the latest date
			if ( task.getEndDate().after( d))
				d = task.getEndDate();
			// Completion is weighted by estimated duration. Example: one task at 1.0 over an
			// amount of 2 and one at 0.0 over 6 give (2+0)/8 = 0.25, which the percent formatter
			// shows as 25%. With a total duration of 0 the division is skipped.
			completion += task.getCompletion() * task.getEstimatedDuration().getAmount();
			duration += task.getEstimatedDuration().getAmount();
			estimatedCostOfWork += task.getEstimatedWorkCost();
			estimatedCostOfMaterials += task.getEstimatedMaterialCost();
			estimatedExpenses += task.getEstimatedExpenses();
			estimatedTotalCost += task.getEstimatedTotalCost();
			realCostOfWork += task.getRealWorkCost();
			realCostOfMaterials += task.getRealMaterialCost();
			realExpenses += task.getRealExpenses();
			realTotalCost += task.getRealTotalCost();
		}
		// calculate the average percentage of completion
		if ( duration > 0)
			completion /= duration;
		return new Totals(0, completion, estimatedCostOfWork, estimatedCostOfMaterials, estimatedExpenses, 
				estimatedTotalCost, realCostOfWork, realCostOfMaterials, realExpenses, realTotalCost, d);
	}
	
	/**
	 * Label for one summarized column, holding its model column id, its placement and its text; x
	 * stays -1 until configure() places it.
	 */
	class SummaryCell
	{
		int x, width;
		JXLabel label;
		private int columnId;

		public SummaryCell( int columnId)
		{
			// Columns 7, 11, 15, 17 and 21 get a grey left line marking the start of a group;
			// every cell has a right line.
			boolean showLeftBorder = columnId == 7
					|| columnId == 11
					|| columnId == 15
					|| columnId == 17
					|| columnId == 21;
			this.columnId = columnId;
			label = new JXLabel( " ");
			Font font = tasksTable.getFont();
			label.setFont( new Font( font.getName(), Font.BOLD, font.getSize()));
			label.setBackground(Color.WHITE);
			label.setOpaque( true);
			label.setBorder( new MatteBorder( 0, showLeftBorder ? 1 : 0, 0, 1, Color.GRAY));
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			x=-1;
			width=0;
		}
		
		public void setX( int x, int w){ this.x = x; this.width     = w;}

		public JXLabel getLabel() {	return label;	}

		/**
		 * True only for a positive x, so both an unplaced cell (-1) and one at 0 report false.
		 */
		boolean isVisible() { return x>0; }
		
		public void setLabelText( String labelText){ label.setText(labelText);	}

		public void applyToContainer( Container container)
		{
			container.add( label);
			// y=1 keeps the panel's top border line uncovered; the height matches preferedHeight.
			label.setBounds( x, 1, width, preferedHeight);
		}

		public int getX() { return x; }

		public int getColumnId() { return columnId;}
		
		public void setToolTip( String toolTip) { label.setToolTipText( toolTip); }
	}
}
