package com.eg.app.configure;

import com.eg.app.SitesModel;
import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Pattern panel.
 * Manage search patterns
 *
 * Table consists of two columns: search operator and search value.
 *
 * @see SitesModel
 */
public class SearchPatternPanel extends JPanel
{
	// Default table row
	public static final String BLANK_ROW[] = { "", "" };

	// Paddings
	public final Insets padNONE = new Insets (0,0,0,0);
	public final Insets padTINY = new Insets (1,1,1,1);
	public final Insets padALL  = new Insets (5,5,5,5);
	public final Insets padW    = new Insets (0,5,0,0);
	public final Insets padEW   = new Insets (0,5,0,5);


	// Aliases
	public final int BOTH = GridBagConstraints.BOTH;
	public final int CENT = GridBagConstraints.CENTER;
	public final int WEST = GridBagConstraints.WEST;
	public final int NONE = GridBagConstraints.NONE;
	public final int HORZ = GridBagConstraints.HORIZONTAL;

	// Classwide const
	public static final String UTF8 = "UTF-8";

	// Resource
	private final Resource resource = new Resource ("resources.configure");

	// Array of colum headings
	private String[] columnNames = null;

	// Table row items
	private String HAS = null;
	private String HAS_NO = null;

    // GUI components
	JTable patternTable = null;

	// Default table model
	private DefaultTableModel tableModel = null;

	// GUI actions
	private AddPatternAction addPatternAction = new AddPatternAction (this);
	EditPatternAction editPatternAction = new EditPatternAction (this);
	private DeletePatternAction deletePatternAction = new DeletePatternAction (this);

	/**
	 * Add action.
	 */
	public static final class AddPatternAction extends CommandAdapter
	{
		private final SearchPatternPanel panel;

		public AddPatternAction (SearchPatternPanel panel)
		{
			this.panel = panel;
			setEnabled (true);
		}

		public void execute()
		{
			// The new row is appended after the rows that existed when the dialog was opened.
			int nRows = panel.patternTable.getModel().getRowCount();

			PatternRecordDialog prd =
				new PatternRecordDialog (AppFrame.getInstance(), true);

			prd.setVisible (true);

			String operatorEntered = prd.getOperator ();
			String valueEntered = prd.getValue ();

			// A null operator or value from the dialog means no row is added.
			if (operatorEntered != null && valueEntered != null) {
				panel.insertRow (nRows, operatorEntered, valueEntered);
			}
		}
	}

	/**
	 * Edit action.
	 */
	public static final class EditPatternAction extends CommandAdapter
	{
		private final SearchPatternPanel panel;

		public EditPatternAction (SearchPatternPanel panel)
		{
			this.panel = panel;
			setEnabled (false); //Initially, no selection
		}

		public void execute()
		{
			// -1 means no row is selected, and then nothing happens.
			int selRow = panel.patternTable.getSelectedRow ();

			if (selRow >= 0) {
				String operatorSelected =
					(String) panel.patternTable.getModel().getValueAt (selRow, 0);

				String valueSelected =
					(String) panel.patternTable.getModel().getValueAt (selRow, 1);

				PatternRecordDialog prd =
					new PatternRecordDialog (AppFrame.getInstance(), true,
											 operatorSelected, valueSelected);

				prd.setVisible (true);

				String operatorEntered = prd.getOperator ();
				String valueEntered = prd.getValue ();

				// The operator is stored exactly as the dialog returns it. getPatternData maps it
				// by comparing with HAS_NO.
				if (operatorEntered != null && valueEntered != null) {
					panel.updateRow (selRow, operatorEntered, valueEntered);
				}
			}
		}
	}

	/**
	 * Delete action.
	 */
	public static final class DeletePatternAction extends CommandAdapter
	{
		private final SearchPatternPanel panel;

		public DeletePatternAction (SearchPatternPanel panel)
		{
			this.panel = panel;
			setEnabled (false); //Initially, no selection
		}

		public void execute()
		{
			int selectedRow = panel.patternTable.getSelectedRow ();

			if (selectedRow >= 0) {
				panel.tableModel.removeRow (selectedRow);
			}
		}
	}

	/**
	 * Default constructor.
	 */
	public SearchPatternPanel()
	{
		// columnNames, HAS and HAS_NO must be loaded before initGUI, because createTableModel
		// reads columnNames.
		super (new GridBagLayout());

		columnNames = new String[] {
			resource.getString ("Table.Operator"),
			resource.getString ("Table.Value")
		};

		HAS    = resource.getString ("Table.HAS");
		HAS_NO = resource.getString ("Table.HAS_NO");

		initGUI ();
		// This must run after initGUI, which creates patternTable.
		updateActions ();
	}

	/**
	 * Get a string representation of the current list of search patterns.
	 *
	 * Search pattern is is URL argument-list string format as
	 * Operator0=Value0&Operator1=Value1&...&Operatorn=Valuen
	 *
	 * @return	URL argument-list string of search patterns
	 */
	public String getPatternData()
	{
		String pStr = "";

		int tableRows = patternTable.getModel().getRowCount ();

		for (int i = 0; i < tableRows; i++) {
			try {
				String opSelected = null;
				String opShown = (String) patternTable.getModel().getValueAt (i, 0);
				// Any shown operator other than HAS_NO is saved as SEARCH_OP[0], so a blank or
				// unknown cell counts as a "has" pattern.
				if (opShown.equals (HAS_NO)) {
					opSelected = SitesModel.SEARCH_OP[1];
				} else {
					opSelected = SitesModel.SEARCH_OP[0];
				}

				String valSelected = (String) patternTable.getModel().getValueAt (i, 1);

				// Chain operator value pairs with "&"
				if (pStr.length () > 0) {
					pStr += "&";
				}

				// Run URL encoding to avoid conflicts with url parsing routines called
				// elsewhere.
				// For example the "&" char will conflict if encoding not run.
				pStr += URLEncoder.encode (opSelected, UTF8) + "=" +
					URLEncoder.encode (valSelected, UTF8);
			}
			catch (Exception e) {
				e.printStackTrace ();
			}
		}

		return pStr;
	}

	/**
	 * Parse string of the URL argument-list format.
	 *
	 * This format is  Operator0=Value0&Operator1=Value1&...&OperatorN=ValueN
	 * Tries to determine search pattern (operator/value) and adds it to the
	 * table.
	 */
	public void parsePatternData (String searchPatternStr)
	{
		boolean done = false;
		int index = 0;
		int delimLoc_1 = 0;
		int delimLoc_2 = 0;

		// Clear table
		clearAll ();

		while (searchPatternStr != null && searchPatternStr.length () > 0
			   && !done) {
			try {
				// The blank row is inserted first so that setValueAt below has a row at this
				// index.
				tableModel.insertRow (index, BLANK_ROW);

				// Locate "=" and "&"
				delimLoc_1 = searchPatternStr.indexOf ("=");
				delimLoc_2 = searchPatternStr.indexOf ("&");
				// With no "&" left, this pair runs to the end of the string and is the last one.
				// For example, "A=x&B=y" gives A/x, is cut to "B=y", and then gives B/y.
				if (delimLoc_2 == -1) {
					delimLoc_2 = searchPatternStr.length ();
					done = true;
				}

				// Extract operator value pair
				String operator = URLDecoder.decode
					(searchPatternStr.substring (0, delimLoc_1),	UTF8);

				String value = URLDecoder.decode
					(searchPatternStr.substring (delimLoc_1 + 1, delimLoc_2), UTF8);

				// Set values to table
				if (operator.equals (SitesModel.SEARCH_OP[0])) {
					patternTable.getModel().setValueAt (HAS, index, 0);
				} else {
					patternTable.getModel().setValueAt (HAS_NO, index, 0);
				}
				patternTable.getModel().setValueAt (value, index, 1);
			}
			catch (Exception e) {
				e.printStackTrace ();
				done = true;
			}

			if (! done) {
				// Truncate
				searchPatternStr = searchPatternStr.substring
					(delimLoc_2 + 1, searchPatternStr.length ());

				// Increment table row
				index++;
			}
		}
	}

	/**
	 * Enable/Disable panel's components.
	 */
	public void setEnabled (boolean enable)
	{
		super.setEnabled (enable);
		patternTable.setEnabled (enable);

		if (enable) {
			updateActions ();
		} else {
			// Disabling turns off Add as well. Enabling recomputes Edit and Delete from the
			// current selection.
			addPatternAction.setEnabled (false);
			editPatternAction.setEnabled (false);
			deletePatternAction.setEnabled (false);
		}
	}


	/**
	 * Update actions.
	 *
	 * @see #setEnabled(boolean)
	 * @see #initGUI()
	 */
	private void updateActions ()
	{
		// Get selected table row
		int selRow = patternTable.getSelectedRow ();

		// Add button is available regardless
		addPatternAction.setEnabled (true);

		//  Enable/Disable edit/delete actions
		if (selRow == -1) {
			editPatternAction.setEnabled (false);
			deletePatternAction.setEnabled (false);
		} else {
			editPatternAction.setEnabled (true);
			deletePatternAction.setEnabled (true);
		}
	}

	/**
	 * Initialize GUI components
	 *
	 */
	private void initGUI()
	{
		// Get AppFrame instance
		AppFrame topFrm = AppFrame.getInstance ();

		// Setup pattern actions
		topFrm.initAction (addPatternAction, resource,
						   "AddPattern.name", "AddPattern.mnemonic",
						   "AddPattern.short_desc", "AddPattern.long_desc",
						   KeyStroke.getKeyStroke (KeyEvent.VK_A,
												   InputEvent.CTRL_MASK),
						   null);

		topFrm.initAction (editPatternAction, resource,
						   "EditPattern.name", "EditPattern.mnemonic",
						   "EditPattern.short_desc", "EditPattern.long_desc",
						   KeyStroke.getKeyStroke (KeyEvent.VK_E,
												   InputEvent.CTRL_MASK),
						   null);

		topFrm.initAction (deletePatternAction, resource,
						   "DelPattern.name", "DelPattern.mnemonic",
						   "DelPattern.short_desc", "DelPattern.long_desc",
						   null, null);

		// Table
		patternTable = new JTable (createTableModel ());
		patternTable.getTableHeader ().setReorderingAllowed (false);
		patternTable.setRowSelectionAllowed (true);

		patternTable.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);
		patternTable.setSelectionMode
			(ListSelectionModel.SINGLE_SELECTION);

		patternTable.getSelectionModel ().addListSelectionListener (
			new ListSelectionListener () {
				public void valueChanged (ListSelectionEvent e)
				{
					updateActions ();
				}
			});

		patternTable.addMouseListener (
			new MouseAdapter () {
				public void mouseClicked (MouseEvent me) {
					// The first click of the pair selects the row, and edit works on that
					// selection. A double click on empty space or on a disabled table does
					// nothing.
					if (me.getClickCount () == 2 && patternTable.isEnabled ()
						&& patternTable.rowAtPoint (me.getPoint ()) != -1) {
						editPatternAction.execute ();
					}
				}
			});

		// Size columns
		TableColumn column = null;
		// Preferred widths 150 + 315 = 465 fit inside the 600-wide panel. With AUTO_RESIZE_OFF,
		// wider columns scroll instead of shrinking.
		column = patternTable.getColumnModel ().getColumn (0);
		column.setMinWidth (50);
		column.setMaxWidth (500);
		column.setPreferredWidth (150);

		column = patternTable.getColumnModel ().getColumn (1);
		column.setMinWidth (100);
		column.setMaxWidth (5000);
		column.setPreferredWidth (315);

		// Set GUI size
		setPreferredSize (new Dimension (600, 100));

		// Set border
		setBorder (BorderFactory.createTitledBorder
				   (BorderFactory.createEtchedBorder (),
					resource.getString ("PatternBorder")));

		// Set layout
		add (new JScrollPane (patternTable),
			 new GridBagConstraints (0, 0, 1, 3, .9, .4,
									 CENT, BOTH, padALL, 0, 0));

		// The scroll pane spans three grid rows, one for each button in column 1.
		add (new JButton (addPatternAction),
			 new GridBagConstraints (1, 0, 1, 1, .1, .1,
									 CENT, NONE, padTINY, 0, 0));

		add (new JButton (editPatternAction),
			 new GridBagConstraints (1, 1, 1, 1, .1, .1,
									 CENT, NONE, padTINY, 0, 0));

		add (new JButton (deletePatternAction),
			 new GridBagConstraints (1, 2, 1, 1, .1, .1,
									 CENT, NONE, padTINY, 0, 0));
	}

	/**
	 * Create default table model
	 */
	private DefaultTableModel createTableModel ()
	{
		// This also sets the tableModel field, which delete, insert, update and clear use
		// directly.
		tableModel = new DefaultTableModel (columnNames, 0) {
			public boolean isCellEditable (int rowIndex, int mColIndex) {
				// Cells change only through the Add and Edit dialogs.
				return false; // Disallow all cell editing
			}
		};

		return tableModel;
	}

	/**
	 * Update row values
	 *
	 * @return	true if rows updates successfully
	 * @return	false otherwise
	 */
	private boolean updateRow (int index, String operatorEntered,
								String valueEntered)
	{
		boolean found = false;

		synchronized (tableModel) {
			try {
				tableModel.setValueAt (operatorEntered, index, 0);
				tableModel.setValueAt (valueEntered, index, 1);

				found = true;
			}
			catch (Exception e) {
				System.out.println ("ERROR: Failed to update row " + index
									+ " of table...");
				e.printStackTrace ();
			}
		}

		return found;
	}

	/**
	 * Insert new row
	 *
	 * @return	true if row insert successful
	 * @return	false otherwise
	 */
	private boolean insertRow (int index, String operatorEntered,
								String valueEntered)
	{
		boolean found = false;

		synchronized (tableModel) {
			tableModel.insertRow (index, BLANK_ROW);

			// Capture user data
			try {
				tableModel.setValueAt (operatorEntered, index, 0);
				tableModel.setValueAt (valueEntered, index, 1);

				found = true;
			}
			catch (Exception e) {
				System.out.println ("ERROR: Failed to insert row " + index
									+ " into table...");
				e.printStackTrace ();

				// remove if problems
				tableModel.removeRow (index);
			}
		}

		return found;
	}

	/**
	 * Clear table!
	 */
	public void clearAll()
	{
		synchronized (tableModel) {
			// Clear old items
			int rowCount = tableModel.getRowCount ();
			// Rows are removed from the last index down, so the remaining indices stay valid.
			while (rowCount > 0) {
				rowCount--;
				Debug.message (this,"Removing table row " + rowCount);
				tableModel.removeRow (rowCount);
			}
		}
	}

	/**
	 * Set the selected table row.
	 *
	 * @param rowIndex	index of row to be selected
	 */
	public void setSelectedRow (int rowIndex)
	{
		ListSelectionModel selModel = patternTable.getSelectionModel ();
		// Earlier selection is cleared before the single requested row is selected.
		selModel.removeSelectionInterval (0, patternTable.getRowCount () - 1);

		selModel.setSelectionInterval (rowIndex, rowIndex);
	}
}
